package app.model;

public class Answer {
    int score;
    String text;

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
