/*
 * Builds a per-subject score summary from static lists that callers fill before calling
 * computeSubjectSummaries. It saves each subject's percentage through JambRepository when the exam
 * type is JAMB. subjectNames and subjectQuestions are parallel lists: the name at index i pairs
 * with the question list at index i.
 */
package com.renrebex.jamboss.helpers;

import android.content.Context;

import app.database.JambRepository;
import app.model.ExamConfig;

import java.util.ArrayList;

public class SubjectStatsCalculator {
    public static String[][] subjectRows;
    public static ArrayList<ArrayList<ExamConfig>> subjectQuestions;
    public static ArrayList<String> subjectNames;
    public static ArrayList<String[]> subjectSummaries;
    public static String examType = "JAMB";
    public static String[] subjectTitles;

    public static void computeSubjectSummaries(Context context) {
        JambRepository repo = new JambRepository(context);
        subjectSummaries = new ArrayList<>();
        int counter = 0;
        for (String subjectName : subjectNames) {
            // Summary layout: name, total, answered, correct, and the percentage truncated to a
            // whole number.
            String[] summary = new String[5];
            summary[0] = subjectName;
            int totalQuestions = subjectQuestions.get(counter).size();
            int answeredQuestions = 0;
            int correctAnswers = 0;
            double percentageScore = 0;
            for (ExamConfig question : subjectQuestions.get(counter)) {
                // A selected index of zero counts as unanswered. A question is correct when its
                // selected index equals its answer index.
                if (question.getSelectedIndex() != 0) {
                    answeredQuestions++;
                    if (question.getSelectedIndex() == question.getAnswerIndex()) {
                        correctAnswers++;
                    }
                }
            }

            // 7 correct out of 40 gives 17.5, stored as "17". With no questions the division is
            // 0.0/0, which is NaN, and the int cast turns it into 0.
            percentageScore = ((double) correctAnswers / totalQuestions) * 100;

            summary[1] = String.valueOf(totalQuestions);
            summary[2] = String.valueOf(answeredQuestions);
            summary[3] = String.valueOf(correctAnswers);
            summary[4] = String.valueOf((int) percentageScore);

            // Scores are saved only for the JAMB exam type, which is examType's default.
            if(examType.equals("JAMB"))
                repo.saveScore(subjectName, String.valueOf((int)percentageScore));
            subjectSummaries.add(summary);
            counter++;
        }
    }
}
