package app.model;

public class Timer {
    int minutes, seconds;
    String label;

    public int getMinutes() { return minutes; }
    public void setMinutes(int minutes) { this.minutes = minutes; }
    public int getSeconds() { return seconds; }
    public void setSeconds(int seconds) { this.seconds = seconds; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
