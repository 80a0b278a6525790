/*
 * Robolectric tests that walk the JAMB computer-based test from welcome's CBT button onward:
 * choosing subjects, years, counts and time, then the timed exam, submission, results, corrections
 * and saved performance. Questions are loaded by ServerStandIn.download. follow chains screens by
 * building each started activity from its own intent, and pass moves the main looper clock so exam
 * timers run. Exam state lives in SubjectStatsCalculator's static fields, which Start fills and
 * which hold each question's selection, so tests check or seed them directly. Unless a code is
 * stored, the exam shows only five questions.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.activities.*;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.calculator.CalculatorFragment;
import app.database.JambRepository;
import app.model.ExamConfig;

import static com.renrebex.jamboss.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The JAMB CBT exam (issue 5), run from welcome's CBT button with the downloaded questions. */
@RunWith(RobolectricTestRunner.class)
public class JambCbtTest {
    /**
     * Dialog button ids passed to press to answer yes or no.
     */
    static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // Takes and clears the queued start, then builds the target with that same intent so its
        // extras, such as correctionMode, reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        shadowOf(from).clearNextStartedActivities();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String next(Activity from) {
        // Clearing after reading keeps later checks from seeing older starts.
        String name = shadowOf(from).getNextStartedActivity().getComponent().getClassName();
        shadowOf(from).clearNextStartedActivities();
        return name;
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        // A missing view fails with the text as the message instead of a NullPointerException.
        assertNotNull(text, v);
        v.performClick();
        // Idling runs what the click posted to the main looper before the next check.
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Clicks every shown view that has a click handler, as a user tapping around would. */
    static void tapAll(View v) {
        // Hidden subtrees are skipped whole, so views inside a hidden parent are never clicked.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.hasOnClickListeners()) v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tapAll(((ViewGroup) v).getChildAt(i));
    }

    /** A finger tap just inside the view's top-left corner, sent through the window. */
    static void touch(Activity a, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        // A down and an up 50 ms apart, at the same point 2 px inside the corner, make a tap
        // delivered through the decor view's normal touch dispatch.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        ShadowLooper.idleMainLooper();
    }

    static void pass(Duration time) {
        // Advances the main looper's clock, running every runnable due within time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static String grid(Activity a) {
        ViewGroup g = a.findViewById(R.id.myGrid);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Gives one character per cell: R for a red background, G for green, and . for any
            // other colour or a background that is not a ColorDrawable. An 8-cell grid reads like
            // GR.......
            int c = g.getChildAt(i).getBackground() instanceof ColorDrawable
                    ? ((ColorDrawable) g.getChildAt(i).getBackground()).getColor() : 0;
            b.append(c == Color.RED ? 'R' : c == Color.GREEN ? 'G' : '.');
        }
        return b.toString();
    }

    static ViewGroup optionRow(Activity a, int i) {
        return (ViewGroup) ((LinearLayout) a.findViewById(R.id.answerGroup)).getChildAt(i);
    }

    static RadioButton option(Activity a, int i) {
        ViewGroup row = optionRow(a, i);
        // The radio button is the second-to-last child of its row.
        return (RadioButton) row.getChildAt(row.getChildCount() - 2);
    }

    static Integer mark(Activity a, int i) {
        ImageView mark = (ImageView) optionRow(a, i).getChildAt(0);
        // The mark is the row's first child. The result is the resource id its drawable was
        // created from, or null when it has none.
        return mark.getDrawable() == null ? null : shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    static jamb_cbt_select_subjects subjects() throws Exception {
        ServerStandIn.download();
        welcome home = Robolectric.buildActivity(welcome.class).setup().get();
        ((TabLayout) home.findViewById(R.id.exam_tabs)).getTabAt(0).select();
        tap(home, "CBT practice");
        return follow(home);
    }

    static jamb_cbt_select_year_and_time years(String... ticked) throws Exception {
        jamb_cbt_select_subjects pick = subjects();
        for (String subject : ticked) tap(pick, subject);
        tap(pick, "Proceed");
        return follow(pick);
    }

    /** Starts the exam as a user of an app that is not activated: Start, then Proceed. */
    static jamb_cbt_main exam(String... ticked) throws Exception {
        jamb_cbt_select_year_and_time years = years(ticked);
        Spinner time = spinner(years.getWindow().getDecorView(), R.id.set_timer_spinner_layout);
        // Timer item 7 is 5 min in the list the year test checks, so these exams run for five
        // minutes.
        time.setSelection(7);
        tap(years, "Start");
        // Yes on the not-activated prompt goes on to the exam.
        press(YES);
        jamb_cbt_main exam = follow(years);
        ShadowLooper.idleMainLooper();
        return exam;
    }

    /** English Language q1 answered right (B), q2 wrong (A), Mathematics untouched, submitted. */
    static jamb_cbt_result submitted(jamb_cbt_main exam) throws Exception {
        option(exam, 1).performClick();
        tap(exam, "Next");
        option(exam, 0).performClick();
        tap(exam, "Submit");
        assertEquals("Are you sure you want to submit?", message());
        press(YES);
        return follow(exam);
    }

    @Test
    public void selectSubjectsListsTheDownloadedOnesAndNeedsOneTicked() throws Exception {
        jamb_cbt_select_subjects pick = subjects();
        LinearLayout table = pick.findViewById(R.id.select_subject_layout);
        assertEquals(3, table.getChildCount());
        assertNotNull(find(table, "Biology"));
        // Proceed with nothing ticked only shows a toast and starts nothing.
        tap(pick, "Proceed");
        assertEquals("Select at least one subject to proceed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        // Tapping Biology twice unticks it. The extra keeps tick order, with Mathematics before
        // English Language.
        tap(pick, "Mathematics");
        tap(pick, "Biology");
        tap(pick, "English Language");
        tap(pick, "Biology");
        tap(pick, "Proceed");
        Intent intent = shadowOf(pick).getNextStartedActivity();
        assertEquals(jamb_cbt_select_year_and_time.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"Mathematics", "English Language"},
                intent.getStringArrayExtra("selected_subjects_array"));

        // A ticked subject survives recreate, as after a rotation.
        ActivityController<jamb_cbt_select_subjects> turned = Robolectric.buildActivity(jamb_cbt_select_subjects.class).setup();
        tap(turned.get(), "Biology");
        turned.recreate();
        tap(turned.get(), "Proceed");
        assertArrayEquals(new String[]{"Biology"},
                shadowOf(turned.get()).getNextStartedActivity().getStringArrayExtra("selected_subjects_array"));
    }

    @Test
    public void yearsCountsAndTimeThenProceedCachesAtMostTheChosenCounts() throws Exception {
        jamb_cbt_select_subjects pick = subjects();
        // 64 questions for both 2020 papers, so the counts reach 50; 2019 keeps its 8
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app().getDatabasePath("renrebexCbt.db").getPath(), null, 0);
        // Each pass copies all current rows of representers 2 and 4, doubling them: 8, 16, 32,
        // then 64.
        for (int i = 0; i < 3; i++) {
            db.execSQL("INSERT INTO jamb_questions (jamb_question_representer_id, question_number, question,"
                    + " options, answer_index, explanation, Img, jamb_passage_id) SELECT jamb_question_representer_id,"
                    + " question_number, question, options, answer_index, explanation, Img, jamb_passage_id"
                    + " FROM jamb_questions WHERE jamb_question_representer_id IN (2, 4)");
        }
        db.close();
        tap(pick, "Mathematics");
        tap(pick, "English Language");
        tap(pick, "Proceed");
        jamb_cbt_select_year_and_time years = follow(pick);
        ShadowLooper.idleMainLooper();
        LinearLayout cards = years.findViewById(R.id.subject_data_card_layout);
        assertEquals(2, cards.getChildCount());
        View math = cards.getChildAt(0);
        View english = cards.getChildAt(1);
        assertEquals("Mathematics", ((TextView) math.findViewById(R.id.subject_name)).getText().toString());
        Spinner mathYear = spinner(math, R.id.set_year_spinner_layout);
        Spinner mathCount = spinner(math, R.id.set_number_spinner_layout);
        Spinner englishCount = spinner(english, R.id.set_number_spinner_layout);
        assertEquals("[2020, 2019]", items(mathYear));
        // Counts list the total, then each multiple of 10 below it down to 10. Mathematics starts
        // on 50 and English Language on its full 64.
        assertEquals("[64, 60, 50, 40, 30, 20, 10]", items(mathCount));
        assertEquals("50", mathCount.getSelectedItem());
        assertEquals("64", englishCount.getSelectedItem());

        // Switching Mathematics to 2019 reloads its counts as just [8]. Switching back restores 50
        // as the choice, and item 5 then picks 20.
        mathYear.setSelection(1);
        pass(Duration.ofSeconds(1));
        assertEquals("[8]", items(mathCount));
        mathYear.setSelection(0);
        pass(Duration.ofSeconds(1));
        assertEquals("50", mathCount.getSelectedItem());
        mathCount.setSelection(5);

        Spinner time = spinner(years.getWindow().getDecorView(), R.id.set_timer_spinner_layout);
        assertEquals("[3 hours, 2 hours, 1 hour, 45 min, 30 min, 15 min, 10 min, 5 min]", items(time));
        // Time item 3 is 45 min, stored as 2,700,000 ms (45 × 60,000).
        time.setSelection(3);
        tap(years, "Start");
        // Start first warns of the five-question limit, and nothing starts until yes.
        assertTrue(message().startsWith("Your app is not activated. You can only view five questions"));
        assertNull(shadowOf(years).getNextStartedActivity());
        press(YES);
        // Yes stores one row per subject holding name, year and chosen count, and caches that many
        // questions for each subject.
        assertEquals("[[Mathematics, 2020, 20], [English Language, 2020, 64]]",
                Arrays.deepToString(SubjectStatsCalculator.subjectRows));
        assertEquals("[45 min, 2700000]", Arrays.toString(SubjectStatsCalculator.subjectTitles));
        assertEquals(20, SubjectStatsCalculator.subjectQuestions.get(0).size());
        assertEquals(64, SubjectStatsCalculator.subjectQuestions.get(1).size());
        assertEquals(401, SubjectStatsCalculator.subjectQuestions.get(0).get(0).getId());
        Intent intent = shadowOf(years).getNextStartedActivity();
        assertEquals(jamb_cbt_main.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("correctionMode", true));
    }

    @Test
    public void examScreenTabsGridAnswersLimitTimerPassageImageAndBack() throws Exception {
        jamb_cbt_main exam = exam("English Language", "Mathematics");
        TabLayout tabs = exam.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Mathematics", tabs.getTabAt(1).getText().toString());
        // A 5 minute exam shows 00:04 or 00:05 right after it starts.
        assertTrue(((TextView) exam.findViewById(R.id.timer_tv)).getText().toString().matches("00:0[45]:\\d\\d"));
        assertTrue(shown(exam.findViewById(R.id.question_wv)).startsWith("1. Where did the council meet?"));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.passage).getVisibility());
        assertTrue(shown(exam.findViewById(R.id.passage)).startsWith("The village council met"));
        // After answering q1 and moving on, its cell turns green and the new current cell is red.
        assertEquals("R.......", grid(exam));

        option(exam, 1).performClick();
        assertTrue(option(exam, 1).isChecked());
        // Next clears the radio group for the new question, and Previous restores the saved choice
        // of B.
        tap(exam, "Next");
        assertEquals("GR......", grid(exam));
        assertFalse(option(exam, 1).isChecked());
        tap(exam, "Previous");
        assertTrue(option(exam, 1).isChecked());
        assertFalse(option(exam, 0).isChecked());

        // Cell 6 lies past the five-question limit, so the prompt appears and yes leaves the exam
        // on question 1. Going past 5 with Next gives the same prompt, where no opens
        // activate_menu and the exam stays on question 5.
        tap(exam.findViewById(R.id.myGrid), "6");
        assertTrue(message().startsWith("Your app is not activated"));
        press(YES);
        assertTrue(shown(exam.findViewById(R.id.question_wv)).startsWith("1. "));
        tap(exam.findViewById(R.id.myGrid), "5");
        tap(exam, "Next");
        assertTrue(message().startsWith("Your app is not activated"));
        press(NO);
        assertEquals("com.renrebex.jamboss.activities.activate_menu", next(exam));
        assertTrue(shown(exam.findViewById(R.id.question_wv)).startsWith("5. "));

        // The Mathematics tab restarts numbering, hides the passage and has its own grid, and its
        // question 4 shows an image.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(exam.findViewById(R.id.question_wv)).startsWith("1. Evaluate"));
        assertEquals(View.GONE, exam.findViewById(R.id.passage).getVisibility());
        assertEquals("R.......", grid(exam));
        tap(exam.findViewById(R.id.myGrid), "4");
        assertEquals(View.VISIBLE, exam.findViewById(R.id.question_imageView).getVisibility());

        // After 2 more minutes the clock reads 00:02 or 00:03.
        pass(Duration.ofMinutes(2));
        assertTrue(((TextView) exam.findViewById(R.id.timer_tv)).getText().toString().matches("00:0[23]:\\d\\d"));
        exam.onBackPressed();
        assertEquals("Quit exam without submitting?", message());
        // Quitting opens welcome and stops the timer: 4 more minutes, past the 5 minute limit,
        // bring no time-up dialog.
        press(YES);
        assertEquals(welcome.class.getName(), next(exam));
        int dialogs = ShadowDialog.getShownDialogs().size();
        pass(Duration.ofMinutes(4));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void afterARotationOneTimerEndsTheExamAndOpensTheResult() throws Exception {
        jamb_cbt_main first = exam("English Language", "Mathematics");
        // A second exam is built from the first one's intent. The first is then quit, and the
        // second is recreated as on a rotation.
        ActivityController<jamb_cbt_main> exam = Robolectric.buildActivity(jamb_cbt_main.class, first.getIntent()).setup();
        first.onBackPressed();
        press(YES);
        exam.recreate();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Six minutes later exactly one dialog, time up, has appeared, so recreating left a single
        // running timer.
        pass(Duration.ofMinutes(6));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(message().startsWith("Your time is up"));
        press(YES);
        jamb_cbt_result result = follow(exam.get());
        assertEquals(2, ((LinearLayout) result.findViewById(R.id.result_parent_layout)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void calculatorShowsOverTheExamComputesAndHides() throws Exception {
        jamb_cbt_main exam = exam("Mathematics");
        tap(exam, "Calculator");
        // The Calculator button shows CalculatorFragment in fragment_layout over the exam.
        assertTrue(exam.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof CalculatorFragment);
        View keys = exam.findViewById(R.id.calc_keys);
        TextView display = exam.findViewById(R.id.calc_display);
        // Each sum starts after C. 2 + 3 × 4 gives 20 because operators apply left to right, .5 +
        // 0.25 gives 0.75, and 1 ÷ 0 shows Error.
        String[][] sums = {{"1", "2", "\u00d7", "3", "="}, {"7", "\u00f7", "2", "="}, {"2", "+", "3", "\u00d7", "4", "="},
                {"9", "\u2212", "1", "2", "="}, {".", "5", "+", "0", ".", "2", "5", "="}, {"1", "\u00f7", "0", "="}};
        String[] shown = {"36", "3.5", "20", "-3", "0.75", "Error"};
        for (int i = 0; i < sums.length; i++) {
            tap(keys, "C");
            for (String key : sums[i]) tap(keys, key);
            assertEquals(shown[i], display.getText().toString());
        }

        // The button toggles, so a second tap removes the fragment.
        tap(exam, "Calculator");
        assertNull(exam.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
        tap(exam, "Calculator");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With the calculator open, back only closes it and shows no quit dialog.
        exam.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(exam.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        tap(exam, "Calculator");
        // A tap on the question area outside the calculator also closes it.
        touch(exam, (View) exam.findViewById(R.id.question_wv).getParent());
        assertNull(exam.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
    }

    @Test
    public void submitAsksThenResultShowsEachSubjectAndSavesTheScore() throws Exception {
        jamb_cbt_main exam = exam("English Language", "Mathematics");
        tap(exam, "Submit");
        // No on the submit dialog keeps the exam open.
        press(NO);
        assertNull(shadowOf(exam).getNextStartedActivity());
        jamb_cbt_result result = submitted(exam);
        LinearLayout cards = result.findViewById(R.id.result_parent_layout);
        assertEquals(2, cards.getChildCount());
        assertEquals("English Language", ((TextView) cards.getChildAt(0).findViewById(R.id.result_head)).getText().toString());
        // English Language has 8 questions, with q1 and q2 answered and only q1 right. 1 of 8 is
        // 12.5%, shown as 12.
        assertEquals("Number of Questions: 8\n\nNumber of answered Questions: 2\n\n"
                        + "Number of correctly answered Questions: 1\n\nPercentage: 12%",
                ((TextView) cards.getChildAt(0).findViewById(R.id.result_body)).getText().toString());
        assertTrue(((TextView) cards.getChildAt(1).findViewById(R.id.result_body)).getText().toString()
                .endsWith("answered Questions: 0\n\nPercentage: 0%"));
        JambRepository repository = new JambRepository(result);
        // Each subject's saved summary reads [attempts, average]: one attempt at 12 and one at 0.
        assertArrayEquals(new String[]{"1", "12"}, repository.getScoreSummary("English Language"));
        assertArrayEquals(new String[]{"1", "0"}, repository.getScoreSummary("Mathematics"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // No time-up dialog appears in the six minutes after submitting, so submit stops the
        // timer.
        pass(Duration.ofMinutes(6));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void correctionsMarkTheAnswersWithoutTimerOrChanges() throws Exception {
        jamb_cbt_result result = submitted(exam("English Language", "Mathematics"));
        // View correction reopens jamb_cbt_main in correction mode. After three seconds the timer
        // text is still empty.
        tap(result, "View correction");
        jamb_cbt_main review = follow(result);
        pass(Duration.ofSeconds(3));
        assertEquals("Exit", ((Button) review.findViewById(R.id.submitButton)).getText().toString());
        assertEquals("", ((TextView) review.findViewById(R.id.timer_tv)).getText().toString());
        // Question 1 was answered right, so only option B, the answer, carries a check.
        assertEquals(Integer.valueOf(R.drawable.check), mark(review, 1));
        assertNull(mark(review, 0));
        assertEquals(View.VISIBLE, review.findViewById(R.id.answer).getVisibility());
        assertEquals("Answer: B. under the iroko tree", shown(review.findViewById(R.id.answer)));
        assertEquals(View.GONE, review.findViewById(R.id.showExp).getVisibility());

        tap(review, "Next");
        // Question 2 was answered A, so A gets an x and the right option B gets a check.
        assertEquals(Integer.valueOf(R.drawable.x), mark(review, 0));
        assertEquals(Integer.valueOf(R.drawable.check), mark(review, 1));
        // Choices are locked: clicking option C leaves A checked and selectedIndex at 1, which is
        // 1-based.
        option(review, 2).performClick();
        assertTrue(option(review, 0).isChecked());
        assertFalse(option(review, 2).isChecked());
        assertEquals(1, SubjectStatsCalculator.subjectQuestions.get(0).get(1).getSelectedIndex());

        ((TabLayout) review.findViewById(R.id.tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // On the Mathematics tab the explanation opens with that question's explanation text and
        // closes again.
        tap(review, "SHOW EXPLANATION");
        assertEquals(View.VISIBLE, review.findViewById(R.id.explanation).getVisibility());
        assertEquals(SubjectStatsCalculator.subjectQuestions.get(1).get(0).getExplanation(), shown(review.findViewById(R.id.explanation)));
        tap(review, "HIDE EXPLANATION");
        assertEquals(View.GONE, review.findViewById(R.id.explanation).getVisibility());

        // In correction mode the submit button reads Exit, which asks before returning to welcome.
        tap(review, "Exit");
        assertEquals("Are you sure you want to exit?", message());
        press(YES);
        assertEquals(welcome.class.getName(), next(review));
    }

    @Test
    public void performanceListsAveragesAndClears() throws Exception {
        ServerStandIn.download();
        welcome home = Robolectric.buildActivity(welcome.class).setup().get();
        JambRepository repository = new JambRepository(home);
        // English Language averages 60 and 90 to 75 over 2 trials, and the list has one row per
        // subject.
        repository.saveScore("English Language", "60");
        repository.saveScore("English Language", "90");
        repository.saveScore("Mathematics", "40");
        tap(home, "Performance");
        jamb_score_stats stats = follow(home);
        RecyclerView list = stats.findViewById(R.id.jamb_score_list);
        TextView empty = stats.findViewById(R.id.no_records_tv);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("English Language", ((TextView) first.findViewById(R.id.subject_tv)).getText().toString());
        assertEquals("Average Score: 75%", ((TextView) first.findViewById(R.id.score_tv)).getText().toString());
        assertEquals("Trials: 2", ((TextView) first.findViewById(R.id.trials_tv)).getText().toString());

        // Clearing asks first, then empties the scores. A second later the empty message replaces
        // the list in the same parent, with the list's height and a background.
        tap(stats, "Clear performance");
        assertEquals("Are you sure you want to clear performance records?", message());
        press(YES);
        assertEquals("Scores Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, repository.getScores().size());
        pass(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNull(list.getAdapter());
        assertEquals(list.getParent(), empty.getParent());
        assertEquals(list.getHeight(), empty.getHeight());
        assertNotNull(empty.getBackground());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // With no scores left, clear shows a toast and no dialog.
        tap(stats, "Clear performance");
        assertEquals("No records to clear", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginScreensOpenTheirNextScreens() throws Exception {
        jamb_cbt_login login = ServerStandIn.open(jamb_cbt_login.class);
        // tapAll taps each toolbar control, checking only that none throws.
        tapAll(login.findViewById(R.id.toolbar));
        tap(login, "Login");
        jamb_cbt_login_detail detail = follow(login);
        tapAll(detail.findViewById(R.id.toolbar));
        // Start exam opens jamb_cbt_main out of correction mode, and Logout returns to welcome.
        tap(detail, "Start exam");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(jamb_cbt_main.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("correctionMode", true));
        tap(detail, "Logout");
        assertEquals(welcome.class.getName(), next(detail));

        // Show result on the submit screen opens jamb_cbt_result.
        jamb_cbt_submit submit = ServerStandIn.open(jamb_cbt_submit.class);
        tap(submit, "Show result");
        assertEquals(jamb_cbt_result.class.getName(), next(submit));
        tapAll(submit.findViewById(R.id.toolbar));
    }

    @Test
    public void rulesOfCountsMeanAndSummaries() throws Exception {
        jamb_cbt_select_year_and_time years = new jamb_cbt_select_year_and_time();
        // The total comes first, then each multiple of 10 below it down to 10. Zero questions give
        // just [0].
        assertEquals("[50, 40, 30, 20, 10]", years.buildQuestionCounts(50).toString());
        assertEquals("[35, 30, 20, 10]", years.buildQuestionCounts(35).toString());
        assertEquals("[0]", years.buildQuestionCounts(0).toString());

        Activity home = ServerStandIn.download();
        JambRepository repository = new JambRepository(home);
        repository.saveScore("Biology", "60");
        repository.saveScore("Biology", "62");
        // Summaries read [attempts, average], with the average cut to a whole number. 60 and 62
        // give 61; adding 90 gives 212 / 3 = 70.67, shown as 70.
        assertArrayEquals(new String[]{"2", "61"}, repository.getScoreSummary("Biology"));
        repository.saveScore("Biology", "90");
        assertArrayEquals(new String[]{"3", "70"}, repository.getScoreSummary("Biology"));

        // 40 questions: 3 right, 2 wrong, the rest unanswered; 3 of 40 is 7.5%, shown as 7
        ArrayList<ExamConfig> questions = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            ExamConfig q = new ExamConfig();
            q.setAnswerIndex(2);
            // Every question's answerIndex is 2. selectedIndex is 2 for 3 of them (right), 1 for 2
            // (wrong) and 0 for the other 35, which count as unanswered.
            q.setSelectedIndex(i < 3 ? 2 : i < 5 ? 1 : 0);
            questions.add(q);
        }
        SubjectStatsCalculator.subjectNames = new ArrayList<>(Arrays.asList("Mathematics", "Physics"));
        SubjectStatsCalculator.subjectQuestions = new ArrayList<>(Arrays.asList(questions, new ArrayList<ExamConfig>()));
        SubjectStatsCalculator.examType = "WAEC";
        SubjectStatsCalculator.computeSubjectSummaries(home);
        // Each summary reads [name, total, answered, correct, percent]. An empty subject gives
        // zeros, not a division by zero.
        assertEquals("[Mathematics, 40, 5, 3, 7]", Arrays.toString(SubjectStatsCalculator.subjectSummaries.get(0)));
        assertEquals("[Physics, 0, 0, 0, 0]", Arrays.toString(SubjectStatsCalculator.subjectSummaries.get(1)));
        // The WAEC run saved no Mathematics score, since the JAMB run below leaves exactly one
        // attempt.
        assertEquals(1, repository.getScores().size());
        SubjectStatsCalculator.examType = "JAMB";
        // A JAMB run saves the percentage, so Mathematics gets one attempt at 7.
        SubjectStatsCalculator.computeSubjectSummaries(home);
        assertArrayEquals(new String[]{"1", "7"}, repository.getScoreSummary("Mathematics"));
    }

    @Test
    public void activatedExamStartsWithoutPromptAndOpensQuestionsPastFive() throws Exception {
        jamb_cbt_select_year_and_time years = years("Biology");
        // With a code stored, Start shows no prompt and the exam is not limited to five questions.
        new JambRepository(years).insertCode("1");
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(years, "Start");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        jamb_cbt_main exam = follow(years);
        // Five taps on Next reach question 6, and cell 8 opens question 8, both without a dialog.
        for (int i = 0; i < 5; i++) tap(exam, "Next");
        assertTrue(shown(exam.findViewById(R.id.question_wv)).startsWith("6. "));
        tap(exam.findViewById(R.id.myGrid), "8");
        assertTrue(shown(exam.findViewById(R.id.question_wv)).startsWith("8. "));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
