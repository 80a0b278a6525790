package app.model;

import android.content.Context;

import app.database.JambRepository;
import app.database.MySchoolDao;

import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

/**
 * One question. passageId is the passage (JAMB) or reference (WAEC/NECO) id, answerIndex the
 * 1-based answer and selectedIndex the 1-based option the user picked.
 */
public class ExamConfig {
    int id, answerIndex, passageId, representerId, questionNumber, selectedIndex;
    String question, choices, explanation, image;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getChoices() { return choices; }
    public void setChoices(String choices) { this.choices = choices; }
    public int getAnswerIndex() { return answerIndex; }
    public void setAnswerIndex(int answerIndex) { this.answerIndex = answerIndex; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public int getPassageId() { return passageId; }
    public void setPassageId(int passageId) { this.passageId = passageId; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public int getRepresenterId() { return representerId; }
    public void setRepresenterId(int representerId) { this.representerId = representerId; }
    public int getQuestionNumber() { return questionNumber; }
    public void setQuestionNumber(int questionNumber) { this.questionNumber = questionNumber; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }

    /**
     * Options are stored as one text with the slots joined by "~". Blank slots are kept so each
     * slot keeps its label.
     */
    public String[] splitChoices() {
        return choices.split("~", -1);
    }

    /**
     * A, B, C, ... one per slot, and never fewer than the seven answer letters a to g.
     */
    public String[] getOptionLabels() {
        String[] labels = new String[Math.max(7, splitChoices().length)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf((char) ('A' + i));
        }
        return labels;
    }

    /**
     * The text shown above the question for a non-zero passageId: WAEC and NECO questions come from
     * MySchoolDao, whose passageId is a ref_id; the others hold a jamb_passage_id.
     */
    public String buildQuestion(Context context) {
        String type = SubjectStatsCalculator.examType;
        if (!type.equals("JAMB") && !type.equals("POST-UTME")) {
            return new MySchoolDao(context).getRefContent(String.valueOf(passageId));
        }
        return new JambRepository(context).getPassage(String.valueOf(passageId));
    }
}
