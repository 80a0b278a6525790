package app.model;

public class ExamSummary {
    int maxScore, minScore, rank, timeLeft;
    String heading, detail, summary;

    public int getMaxScore() { return maxScore; }
    public void setMaxScore(int maxScore) { this.maxScore = maxScore; }
    public int getMinScore() { return minScore; }
    public void setMinScore(int minScore) { this.minScore = minScore; }
    public int getRank() { return rank; }
    public void setRank(int rank) { this.rank = rank; }
    public String getHeading() { return heading; }
    public void setHeading(String heading) { this.heading = heading; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public int getTimeLeft() { return timeLeft; }
    public void setTimeLeft(int timeLeft) { this.timeLeft = timeLeft; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
}
