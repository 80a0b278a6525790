/*
 * A mutable record of an id, a textId, an order value, a heading and a summary, reachable only
 * through paired getters and setters. Until they are set, the ints read 0 and the strings null.
 */
package app.model;

public class Result {
    int id, textId, order;
    String heading, summary;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getTextId() { return textId; }
    public void setTextId(int textId) { this.textId = textId; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getHeading() { return heading; }
    public void setHeading(String heading) { this.heading = heading; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
}
