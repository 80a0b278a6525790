/*
 * Drives the POST-UTME and WAEC/NECO screens with Robolectric the way a user would. home() opens
 * welcome on an exam tab, next() follows the intent the current screen last started and builds
 * that screen from it, and pick() chooses a spinner entry by its text. Tests chain these helpers,
 * so each screen is reached only from the one that launched it. Activation is switched on by
 * storing a code through JambRepository. After a screen proceeds, the tests read
 * SubjectStatsCalculator's static exam type, subject names and question lists.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.activities.activate_menu;
import com.renrebex.jamboss.activities.jamb_cbt_main;
import com.renrebex.jamboss.activities.jamb_pq_detail;
import com.renrebex.jamboss.activities.putme_selection;
import com.renrebex.jamboss.activities.waec_neco_objectives_selection;
import com.renrebex.jamboss.activities.waec_neco_theory_practical;
import com.renrebex.jamboss.activities.waec_neco_theory_practical_subject_selection;
import com.renrebex.jamboss.activities.welcome;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.database.JambRepository;
import app.database.MySchoolDao;
import app.database.PutmeDao;
import app.model.ExamConfig;

import static com.renrebex.jamboss.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PutmeWaecNecoTest {
    /**
     * Text the English Language passage must contain. It is checked in the exam's passage view, in
     * a question built by ExamConfig and on the first study card.
     */
    static final String REF = "In the village of Ilora the rains came late that year.";

    /**
     * examType is static, so it keeps its value between tests in the same JVM. The WAEC tests
     * leave it at "WAEC", and this resets it so later tests start from the JAMB default.
     */
    @After
    public void backToJamb() {
        SubjectStatsCalculator.examType = "JAMB";
    }

    /** Starts the app at welcome and selects the exam tab, as a user does. */
    static welcome home(int tab) throws Exception {
        // The cast requires launch() to return the welcome screen; any other activity fails here
        // with a ClassCastException.
        welcome w = (welcome) StartApp.launch();
        ((TabLayout) w.findViewById(R.id.exam_tabs)).getTabAt(tab).select();
        // The tab listener's work runs through the main looper, so idling here lets the cards
        // update before the test reads them.
        ShadowLooper.idleMainLooper();
        return w;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the most recent start request off the shadow's queue, so each intent can be
        // followed only once. If nothing was started the result is null, and the next line fails
        // with a NullPointerException rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras to the new screen; setup() takes it
        // through create, start and resume.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Compares by equals(), so spinner items must be Strings equal to the given text; the first
     * match is chosen.
     */
    static void pick(Activity a, int layout, String item) {
        Spinner s = spinner(a.getWindow().getDecorView(), layout);
        int i = 0;
        while (!item.equals(s.getItemAtPosition(i))) i++;
        s.setSelection(i);
        // The selection listener runs through the looper, and that is what refills dependent
        // spinners and changes visibilities before the next step.
        ShadowLooper.idleMainLooper();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void putmeSchoolCardAsksForActivationThenOpensItsSelection() throws Exception {
        // No code has been stored yet, so the app is not activated when the card is clicked.
        welcome w = home(1);
        LinearLayout cards = w.findViewById(R.id.putme_welcome_interface);
        // The card at index 1 asks for activation; the dialog's positive button leads to
        // activate_menu.
        cards.getChildAt(1).performClick();
        assertTrue(message().startsWith("Your app is not activated. You can only study POST-UTME"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activate_menu.class.getName(),
                shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        // With a stored code the same click skips the dialog and opens putme_selection directly.
        new JambRepository(w).insertCode("1");
        cards.getChildAt(1).performClick();
        putme_selection p = next(w, putme_selection.class);
        // The school and subject spinners come up preselected from the card that was clicked.
        assertEquals("Riverside State University", spinner(p.getWindow().getDecorView(), R.id.select_school_spinner_layout).getSelectedItem());
        assertEquals("Biology", spinner(p.getWindow().getDecorView(), R.id.select_subject_spinner_layout).getSelectedItem());
    }

    @Test
    public void putmeExamTakesTwentyQuestionsForFifteenMinutesAndStudyOpensTheChosenYear() throws Exception {
        welcome w = home(1);
        new JambRepository(w).insertCode("1");
        ((LinearLayout) w.findViewById(R.id.putme_welcome_interface)).getChildAt(1).performClick();
        putme_selection p = next(w, putme_selection.class);

        // In the default exam mode, the year spinner and randomize switch are hidden.
        assertEquals(View.GONE, p.findViewById(R.id.select_year_spinner_layout).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.randomize_switch).getVisibility());
        p.on_proceed_button_clicked(null);
        jamb_cbt_main exam = next(p, jamb_cbt_main.class);
        // The exam holds 20 questions, while putmeRules finds 24 for this school and subject, so
        // the exam takes a subset.
        assertEquals(20, SubjectStatsCalculator.subjectQuestions.get(0).size());
        assertEquals("Biology", SubjectStatsCalculator.subjectNames.get(0));
        // Either 15:00 or 14:59 is accepted, because the countdown may already have ticked once
        // when the text is read.
        assertTrue(((TextView) exam.findViewById(R.id.timer_tv)).getText().toString().matches("00:1(5:00|4:59)"));
        // The navigation grid has one cell per question, so its 20 children match the question
        // count.
        assertEquals(20, ((android.widget.GridLayout) exam.findViewById(R.id.myGrid)).getChildCount());

        ((TabLayout) p.findViewById(R.id.mode_tabs)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The study tab shows the year and randomize controls that the exam tab hid.
        assertEquals(View.VISIBLE, p.findViewById(R.id.select_year_spinner_layout).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.randomize_switch).getVisibility());
        pick(p, R.id.select_year_spinner_layout, "2019/2020");
        p.on_proceed_button_clicked(null);
        jamb_pq_detail study = next(p, jamb_pq_detail.class);
        assertEquals("Biology (2019/2020)", title(study));
        // The chosen year has 8 questions, so study mode lists that year only, not the school's
        // full set.
        assertEquals(8, ((RecyclerView) study.findViewById(R.id.jamb_pq_list)).getAdapter().getItemCount());
    }

    @Test
    public void putmeRules() throws Exception {
        welcome w = home(1);
        new JambRepository(w).insertCode("1");
        ((LinearLayout) w.findViewById(R.id.putme_welcome_interface)).getChildAt(0).performClick();
        putme_selection p = next(w, putme_selection.class);
        ((TabLayout) p.findViewById(R.id.mode_tabs)).getTabAt(1).select();
        pick(p, R.id.select_school_spinner_layout, "Riverside State University");
        pick(p, R.id.select_subject_spinner_layout, "Biology");
        assertEquals(View.VISIBLE, p.findViewById(R.id.select_year_spinner_layout).getVisibility());
        pick(p, R.id.select_subject_spinner_layout, "English Language");
        // English Language hides the year spinner again, so its visibility depends on the chosen
        // subject.
        assertEquals(View.GONE, p.findViewById(R.id.select_year_spinner_layout).getVisibility());
        pick(p, R.id.select_school_spinner_layout, "Northfield Federal University");
        pick(p, R.id.select_subject_spinner_layout, "Mathematics");
        // Mathematics here has two year tags and yet the spinner stays hidden, so having year tags
        // alone does not show it.
        assertEquals(2, new PutmeDao(p).getYearTags("Northfield Federal University", "Mathematics").size());
        assertEquals(View.GONE, p.findViewById(R.id.select_year_spinner_layout).getVisibility());

        PutmeDao dao = new PutmeDao(p);
        // With the fourth argument true the result is capped at 20 of the 24 returned when it is
        // false. English Language gives 4 under the same flag because it has fewer questions than
        // the cap.
        assertEquals(20, dao.getQuestions("Riverside State University", "Biology", "", true, "random()").size());
        assertEquals(24, dao.getQuestions("Riverside State University", "Biology", "", false, null).size());
        assertEquals(4, dao.getQuestions("Riverside State University", "English Language", "", true, null).size());
    }

    @Test
    public void waecObjectivesExamShowsTheReferenceAndTheChosenTimeAfterTheDialog() throws Exception {
        // No code is stored here, so proceeding brings up the limited-access dialog.
        welcome w = home(2);
        w.waec_neco_objectives_clicked(null);
        waec_neco_objectives_selection o = next(w, waec_neco_objectives_selection.class);
        assertEquals("WAEC", spinner(o.getWindow().getDecorView(), R.id.select_exam_spinner_layout).getSelectedItem());
        pick(o, R.id.select_title_spinner_layout, "English Language");
        // English Language has two years, with 2020 listed first.
        assertEquals("2020", spinner(o.getWindow().getDecorView(), R.id.select_year_spinner_layout).getItemAtPosition(0));
        assertEquals(2, spinner(o.getWindow().getDecorView(), R.id.select_year_spinner_layout).getCount());
        pick(o, R.id.select_time_spinner_layout, "45 min");

        o.on_proceed_button(null);
        // Here the positive button carries on to the exam rather than to activation.
        assertTrue(message().startsWith("Your app is not activated. You can only view five questions"));
        press(DialogInterface.BUTTON_POSITIVE);
        jamb_cbt_main exam = next(o, jamb_cbt_main.class);
        assertTrue(((TextView) exam.findViewById(R.id.timer_tv)).getText().toString().matches("00:4(5:00|4:59)"));
        // The limited exam holds 3 questions, and the 45-minute choice sets the timer to 00:45:00.
        assertEquals(3, SubjectStatsCalculator.subjectQuestions.get(0).size());
        // The first question is tied to a passage, so the passage view is shown and carries REF.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.passage).getVisibility());
        assertTrue(shown(exam.findViewById(R.id.passage)).contains(REF));
        assertTrue(shown(exam.findViewById(R.id.question_wv)).contains("why did the farmers dig ponds"));
        // Two presses reach the third question, which has no passage, so the passage view is
        // hidden.
        exam.onNextPressed(null);
        exam.onNextPressed(null);
        assertEquals(View.GONE, exam.findViewById(R.id.passage).getVisibility());
    }

    @Test
    public void necoTabPicksNecoAndStudyModeFollowsTheExamSpinner() throws Exception {
        // Tab 3 makes the objectives screen preselect NECO in the exam spinner.
        welcome w = home(3);
        new JambRepository(w).insertCode("1");
        w.waec_neco_objectives_clicked(null);
        waec_neco_objectives_selection o = next(w, waec_neco_objectives_selection.class);
        assertEquals("NECO", spinner(o.getWindow().getDecorView(), R.id.select_exam_spinner_layout).getSelectedItem());
        pick(o, R.id.select_title_spinner_layout, "Mathematics");
        pick(o, R.id.select_mode_spinner_layout, "STUDY MODE");
        pick(o, R.id.select_year_spinner_layout, "2019");
        o.on_proceed_button(null);
        jamb_pq_detail study = next(o, jamb_pq_detail.class);
        // The title uses the short subject name, "Maths" for Mathematics, followed by the year.
        assertEquals("Maths (2019)", title(study));
        assertEquals(2, ((RecyclerView) study.findViewById(R.id.jamb_pq_list)).getAdapter().getItemCount());

        // The same selection screen is used again: changing the exam spinner refills the title and
        // year choices for WAEC.
        pick(o, R.id.select_exam_spinner_layout, "WAEC");
        pick(o, R.id.select_title_spinner_layout, "English Language");
        pick(o, R.id.select_year_spinner_layout, "2020");
        o.on_proceed_button(null);
        study = next(o, jamb_pq_detail.class);
        // Proceeding leaves the static exam type set to WAEC, which @After resets.
        assertEquals("WAEC", SubjectStatsCalculator.examType);
        assertEquals("English (2020)", title(study));
        RecyclerView list = study.findViewById(R.id.jamb_pq_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // A ViewHolder exists only for laid-out rows; setup() and the idle in next() have already
        // laid out the first one.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(shown(first.findViewById(R.id.card_passage_tv)).contains(REF));
        // The answer card shows the option letter before the answer text.
        assertTrue(shown(first.findViewById(R.id.card_answer_tv)).contains("B. To store rain water for the dry season"));
    }

    @Test
    public void waecNecoRules() throws Exception {
        // The app is launched only so the database is in place before the DAO reads it.
        StartApp.launch();
        MySchoolDao dao = new MySchoolDao(app());
        ArrayList<ExamConfig> biology = dao.getQuestions("waec", "Biology", "2019");
        // These are the answer indices of the seven 2019 Biology questions, in the order
        // getQuestions returns them.
        int[] statuses = {2, 2, 2, 2, 1, 3, 4};
        assertEquals(statuses.length, biology.size());
        for (int i = 0; i < statuses.length; i++) assertEquals(statuses[i], biology.get(i).getAnswerIndex());

        ExamConfig withRef = dao.getQuestions("waec", "English Language", "2020").get(0);
        // Passage id 1 links this question to the passage that holds REF.
        assertEquals(1, withRef.getPassageId());
        // The exam type is set the same way the WAEC screens leave it before the question is
        // built; @After restores it.
        SubjectStatsCalculator.examType = "WAEC";
        assertTrue(withRef.buildQuestion(app()).contains(REF));
        assertEquals("English", dao.getCategoryShortTitle("English Language"));
    }

    @Test
    public void theoryAndPracticalCardsToggleAskForActivationAndOpenTheSubjectPage() throws Exception {
        welcome w = home(2);
        w.waec_neco_practical_clicked(null);
        waec_neco_theory_practical_subject_selection s = next(w, waec_neco_theory_practical_subject_selection.class);
        LinearLayout list = s.findViewById(R.id.subjects_layout);
        // Each of the 27 subjects adds three children in order: its card, its theory button and
        // its practical button.
        assertEquals(27 * 3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i += 3) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.card_image)).getDrawable());
        }
        // Physics is the ninth subject (index 8), so its card is child 24, theory is 25 and
        // practical is 26.
        assertEquals("Physics", ((TextView) list.getChildAt(8 * 3).findViewById(R.id.card_text)).getText().toString());
        View theory = list.getChildAt(8 * 3 + 1), practical = list.getChildAt(8 * 3 + 2);
        assertEquals(View.GONE, theory.getVisibility());
        // Clicking the card shows both buttons; a second click at the end of the test hides them
        // again.
        list.getChildAt(8 * 3).performClick();
        assertEquals(View.VISIBLE, theory.getVisibility());
        assertEquals(View.VISIBLE, practical.getVisibility());

        theory.performClick();
        // Theory and practical share the same not-activated dialog, whose positive button leads to
        // activate_menu.
        assertTrue(message().startsWith("Your app is not activated. You can only view Theory and Practical"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activate_menu.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        new JambRepository(s).insertCode("1");
        practical.performClick();
        waec_neco_theory_practical page = next(s, waec_neco_theory_practical.class);
        WebView web = page.findViewById(R.id.waec_neco_practical_webView);
        // The page URL is built from the lowercased subject, the exam type set by the tab, an
        // empty year and the button's type.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/classroom/physics?exam_type=waec&exam_year=&type=practical"));
        // Loading state at this point: the wait indicator is visible and the WebView is invisible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tool_bar_wait).getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // Refresh reloads the same WebView exactly once.
        page.onclick_refresh(null);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device offline. The button then shows the internet
        // message and starts nothing, so the queue stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        theory.performClick();
        assertEquals("Jamb news requires Internet connection!", message());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
        list.getChildAt(8 * 3).performClick();
        assertEquals(View.GONE, theory.getVisibility());
    }
}
