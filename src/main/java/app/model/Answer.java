/*
 * A mutable record of an int id and a passage string, read and set through accessors.
 */
package app.model;

public class Answer {
    int id;
    String passage;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPassage() { return passage; }
    public void setPassage(String passage) { this.passage = passage; }
}
