package app.model;

public class Stats {
    int correct, wrong, skipped;

    public int getCorrect() { return correct; }
    public void setCorrect(int correct) { this.correct = correct; }
    public int getWrong() { return wrong; }
    public void setWrong(int wrong) { this.wrong = wrong; }
    public int getSkipped() { return skipped; }
    public void setSkipped(int skipped) { this.skipped = skipped; }
}
