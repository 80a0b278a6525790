/*
 * A mutable record of one stored question: its ids, number, question text, options, answer index
 * and explanation, reachable only through getters and setters.
 */
package app.model;

public class ExamSummary {
    /**
     * Nothing here initializes the fields, so the ints read 0 and the strings null until their
     * setters run.
     */
    int id, summaryId, questionNumber, answerIndex;
    String question, options, explanation;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getSummaryId() { return summaryId; }
    public void setSummaryId(int summaryId) { this.summaryId = summaryId; }
    public int getQuestionNumber() { return questionNumber; }
    public void setQuestionNumber(int questionNumber) { this.questionNumber = questionNumber; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }
    public int getAnswerIndex() { return answerIndex; }
    public void setAnswerIndex(int answerIndex) { this.answerIndex = answerIndex; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
}
