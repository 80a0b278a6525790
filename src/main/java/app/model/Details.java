/*
 * A mutable record of three strings for a subject, its attempts and its score; the counts are kept
 * as text, not as numbers.
 */
package app.model;

public class Details {
    String subject, attempts, score;

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getAttempts() { return attempts; }
    public void setAttempts(String attempts) { this.attempts = attempts; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
}
