package app.model;

import android.content.Context;

import app.database.JambRepository;
import app.database.MySchoolDao;

import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

/**
 * One question. The fields are reused by the DAOs: level is the row id, status the 1-based answer,
 * index the passage (JAMB) or reference (WAEC/NECO) id, explanation the picture name and points the
 * 1-based option the user picked.
 */
public class ExamConfig {
    int level, status, index, count, total, points;
    String question, choices, hint, explanation;

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getChoices() { return choices; }
    public void setChoices(String choices) { this.choices = choices; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public int getPoints() { return points; }
    public void setPoints(int points) { this.points = points; }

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
     * The text shown above the question for a non-zero index: WAEC and NECO questions come from
     * MySchoolDao, whose index is a ref_id; the others hold a jamb_passage_id.
     */
    public String buildQuestion(Context context) {
        String type = SubjectStatsCalculator.examType;
        if (!type.equals("JAMB") && !type.equals("POST-UTME")) {
            return new MySchoolDao(context).getRefContent(String.valueOf(index));
        }
        return new JambRepository(context).getPassage(String.valueOf(index));
    }
}
