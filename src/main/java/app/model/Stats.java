/*
 * A mutable record of three int ids, each with a getter and setter and 0 until set.
 */
package app.model;

public class Stats {
    int id, yearId, subjectId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getYearId() { return yearId; }
    public void setYearId(int yearId) { this.yearId = yearId; }
    public int getSubjectId() { return subjectId; }
    public void setSubjectId(int subjectId) { this.subjectId = subjectId; }
}
