/*
 * Robolectric tests drive the JAMB study screens the way a user would: start on welcome, download
 * the question bank, then open past questions by year or by keyword, texts and their summaries,
 * and check the lists, dialogs and toasts shown. The helpers chain together: downloaded() yields a
 * welcome screen on its JAMB tab after the download, and pastQuestions() opens the
 * subject-and-year screen. press() confirms the top dialog and returns the intent it started,
 * open() checks that intent's target class before building that activity, and list() lays out a
 * RecyclerView so its cards exist. Calling insertCode("1") on JambRepository switches the app from
 * the limited view to the full one, so tests place it before the screens or adapters whose counts
 * they check.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.activities.Update;
import com.renrebex.jamboss.activities.jamb_pq_detail;
import com.renrebex.jamboss.activities.jamb_pq_set_subject_and_year;
import com.renrebex.jamboss.activities.jamb_text_list;
import com.renrebex.jamboss.activities.jamb_text_summary_detail;
import com.renrebex.jamboss.activities.jamb_text_summary_list;
import com.renrebex.jamboss.activities.jamb_text_summary_possible_questons_list;
import com.renrebex.jamboss.activities.welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.database.JambRepository;
import app.model.ExamConfig;
import app.quiz.adapters.QuestionCardAdapter;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.renrebex.jamboss.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JAMB study jobs: the download gate, past questions by year and by topic, texts. */
@RunWith(RobolectricTestRunner.class)
public class JambStudyTest {
    /**
     * Used as the spinner item, the repository query argument and the "subject" extra, so all
     * three must match exactly.
     */
    static final String ENGLISH = "English Language";

    /**
     * Robolectric queues every intent an activity starts; each call removes and returns the
     * oldest, or null once the queue is empty, so repeated calls drain it.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Presses the latest dialog's button and returns the screen it started, if any. */
    static Intent press(Activity a, String label) {
        // The label is checked before clicking so a test fails if the wrong dialog is on top, e.g.
        // the activation dialog's positive button reads "Cancel" rather than "Proceed".
        assertEquals(label, dialog().getButton(BUTTON_POSITIVE).getText().toString());
        dialog().getButton(BUTTON_POSITIVE).performClick();
        // Click handlers may post work to the main looper; idling runs it so any startActivity
        // call has happened before next() reads the queue.
        ShadowLooper.idleMainLooper();
        return next(a);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once when a click started some other screen, instead of building the expected
        // activity from an unrelated intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views and
        // adapters exist when the test inspects them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Cards are counted and inspected only after this call, since no children exist before measure
     * and layout.
     */
    static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Without an explicit size, the RecyclerView would lay out no children under Robolectric
        // and getChildCount() would be 0; the 20000 px height leaves room for every card these
        // tests count (at most eight).
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    static void select(Spinner s, int position) {
        // The spinner's selection listener runs through the main looper, so idling lets it refill
        // dependent spinners and switch view visibility before the test asserts.
        s.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the picture (placeholder first) is replaced by the bitmap the server sent. */
    static void assertPictureLoads(ImageView picture) throws Exception {
        // Up to 300 rounds, each advancing the main looper's clock by 50 ms and sleeping 20 ms of
        // real time so a background load can deliver its bitmap; that is at most about six seconds
        // of real waiting.
        for (int i = 0; i < 300 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    /** Welcome on its JAMB tab (the exam type is kept across screens). */
    static welcome home(Activity started) {
        // The cast assumes the launched activity is the welcome screen; anything else fails with
        // ClassCastException.
        welcome home = (welcome) started;
        ((TabLayout) home.findViewById(R.id.exam_tabs)).getTabAt(0).select();
        return home;
    }

    /** Downloads the question bank as a user does, then comes back to welcome. */
    static welcome downloaded() throws Exception {
        // Any screens the download activity queued are drained on the next line, so later next()
        // calls only see intents from the new welcome screen.
        Activity update = ServerStandIn.download();
        while (next(update) != null) ;
        // A freshly built welcome screen reads the bank that now exists, unlike one launched
        // before the download.
        return home(Robolectric.buildActivity(welcome.class).setup().get());
    }

    static jamb_pq_set_subject_and_year pastQuestions(welcome home) {
        // Calls the layout's click handler directly, with no view, rather than clicking a button.
        home.jamb_pq_clicked(null);
        return open(jamb_pq_set_subject_and_year.class, next(home));
    }

    @Test
    public void beforeTheDownloadJambButtonsAndDrawerItemsOfferTheUpdate() throws Exception {
        // No download has happened here, so every gated entry must answer with the download
        // prompt.
        welcome home = home(StartApp.launch());
        ViewGroup buttons = home.findViewById(R.id.jamb_welcome_interface);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Child indexes within jamb_welcome_interface; children 3 and 4 are not exercised by this
        // test.
        int[] gated = {0, 1, 2, 5, 6};
        int[] items = {R.id.jamb_pq, R.id.jamb_text, R.id.jamb_cbt, R.id.download_diagrams, R.id.delete_diagrams};
        // Rounds 0 to 4 click buttons and rounds 5 to 9 fire drawer items through items[k - 5];
        // for example, k = 7 fires R.id.jamb_cbt.
        for (int k = 0; k < 10; k++) {
            if (k < 5) buttons.getChildAt(gated[k]).performClick();
            else drawer.getMenu().performIdentifierAction(items[k - 5], 0);
            assertTrue(message().contains("you have to download the questions the first time"));
            assertEquals(Update.class.getName(), press(home, "Update").getComponent().getClassName());
            // After the Update intent is consumed, nothing else may have been started, and the
            // queue is empty for the next round.
            assertNull(next(home));
        }
    }

    @Test
    public void pastQuestionsByYearShowFiveCardsWithPassageAnswerAndPicture() throws Exception {
        jamb_pq_set_subject_and_year set = pastQuestions(downloaded());
        Spinner subjects = spinner(set.getWindow().getDecorView(), R.id.set_subject_spinner_layout);
        Spinner criteria = spinner(set.getWindow().getDecorView(), R.id.set_criteria_spinner_layout);
        Spinner years = spinner(set.getWindow().getDecorView(), R.id.set_year_spinner_layout);
        View yearBox = set.findViewById(R.id.set_year_spinner_layout);
        View keywordBox = set.findViewById(R.id.study_keyword_et);
        // Subjects are listed alphabetically, and each one offers 2020 before 2019.
        assertEquals("[Biology, English Language, Mathematics]", items(subjects));
        for (int k = 0; k < 3; k++) {
            select(subjects, k);
            assertEquals("[2020, 2019]", items(years));
        }
        assertEquals("[By Year, By Topic (Keyword)]", items(criteria));
        assertEquals(View.VISIBLE, yearBox.getVisibility());
        assertEquals(View.GONE, keywordBox.getVisibility());
        // Choosing the keyword criterion hides the year spinner and shows the keyword field; the
        // next select restores By Year before proceeding.
        select(criteria, 1);
        assertEquals(View.GONE, yearBox.getVisibility());
        assertEquals(View.VISIBLE, keywordBox.getVisibility());
        select(criteria, 0);

        // Index 1 is English Language and year index 1 is 2019, matching the extras checked after
        // Proceed.
        select(subjects, 1);
        select(years, 1);
        set.on_click_proceed(null);
        assertTrue(message().contains("You can only view five questions"));
        Intent intent = press(set, "Proceed");
        assertEquals(ENGLISH, intent.getStringExtra("subject"));
        assertEquals("2019", intent.getStringExtra("year"));
        RecyclerView cards = list(open(jamb_pq_detail.class, intent), R.id.jamb_pq_list);
        // Five cards are shown because no activation code has been stored yet.
        assertEquals(5, cards.getChildCount());
        View first = cards.getChildAt(0);
        assertEquals("1. According to the passage, Ada woke early because", shown(first.findViewById(R.id.card_question_wv)));
        assertEquals("A. she liked the stream<br/>B. it was market day<br/>C. her teacher asked her to<br/>"
                + "D. the cocks were noisy<br/>", shown(first.findViewById(R.id.card_options_tv)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.card_passage_tv).getVisibility());
        assertTrue(shown(first.findViewById(R.id.card_passage_tv)).startsWith("Every market day, Ada woke before the cocks crowed."));
        assertEquals("2. Why did Ada never complain about the long walk?", shown(cards.getChildAt(1).findViewById(R.id.card_question_wv)));
        View answer = first.findViewById(R.id.card_answer_tv);
        // The answer starts hidden; each expand_more click toggles it, so two clicks return it to
        // GONE.
        assertEquals(View.GONE, answer.getVisibility());
        first.findViewById(R.id.expand_more).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(shown(first.findViewById(R.id.card_answer_tv)).startsWith(
                "ANSWER <br/>B. it was market day<br/> <br/> Explanation <br/>The first sentence"));
        first.findViewById(R.id.expand_more).performClick();
        assertEquals(View.GONE, answer.getVisibility());

        // Mathematics 2019, where only the fourth card (index 3) carries a picture.
        select(subjects, 2);
        select(years, 1);
        set.on_click_proceed(null);
        cards = list(open(jamb_pq_detail.class, press(set, "Proceed")), R.id.jamb_pq_list);
        for (int k = 0; k < 5; k++) {
            ImageView picture = cards.getChildAt(k).findViewById(R.id.card_question_iv);
            assertEquals(k == 3 ? View.VISIBLE : View.GONE, picture.getVisibility());
        }
        assertPictureLoads((ImageView) cards.getChildAt(3).findViewById(R.id.card_question_iv));
    }

    @Test
    public void pastQuestionsByTopicFindTheKeywordOnlyWhenActivated() throws Exception {
        jamb_pq_set_subject_and_year set = pastQuestions(downloaded());
        // Index 1 is By Topic (Keyword); the subject spinner stays at index 0, Biology, which the
        // no-result message below names.
        select(spinner(set.getWindow().getDecorView(), R.id.set_criteria_spinner_layout), 1);
        set.on_click_proceed(null);
        assertTrue(message().contains("Activate now to view the questions by topic"));
        // Pressing Cancel starts no screen.
        assertNull(press(set, "Cancel"));

        new JambRepository(set).insertCode("1");
        set.on_click_proceed(null);
        // An empty keyword gets a toast and opens nothing.
        assertEquals("please, enter topic (keyword) you want to study", ShadowToast.getTextOfLatestToast());
        assertNull(next(set));

        EditText keyword = set.findViewById(R.id.study_keyword_et);
        keyword.setText("photosynthesis");
        set.on_click_proceed(null);
        jamb_pq_detail detail = open(jamb_pq_detail.class, next(set));
        RecyclerView cards = list(detail, R.id.jamb_pq_list);
        // Two Biology questions contain "photosynthesis", matching the repository search in the
        // activation test.
        assertEquals(2, cards.getChildCount());
        assertEquals("1. Which organelle is the site of photosynthesis?", shown(cards.getChildAt(0).findViewById(R.id.card_question_wv)));
        assertEquals(View.GONE, detail.findViewById(R.id.no_result_tv).getVisibility());

        keyword.setText("zebra");
        set.on_click_proceed(null);
        detail = open(jamb_pq_detail.class, next(set));
        assertEquals(0, list(detail, R.id.jamb_pq_list).getChildCount());
        TextView none = detail.findViewById(R.id.no_result_tv);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No question with the word 'zebra' in subject:Biology", none.getText().toString());
    }

    @Test
    public void textsOpenSummariesAndTheirPossibleQuestions() throws Exception {
        welcome home = downloaded();
        home.jamb_text_clicked(null);
        jamb_text_list texts = open(jamb_text_list.class, next(home));
        RecyclerView cards = list(texts, R.id.jamb_text_list);
        assertEquals(2, cards.getChildCount());
        assertEquals("The Harvest Drum", ((TextView) cards.getChildAt(0).findViewById(R.id.card_text)).getText().toString());
        assertEquals("A Lamp by the River", ((TextView) cards.getChildAt(1).findViewById(R.id.card_text)).getText().toString());
        assertPictureLoads((ImageView) cards.getChildAt(0).findViewById(R.id.card_image));
        assertPictureLoads((ImageView) cards.getChildAt(1).findViewById(R.id.card_image));

        cards.getChildAt(1).performClick();
        jamb_text_summary_list summaries = open(jamb_text_summary_list.class, next(texts));
        assertEquals("A Lamp by the River", ((TextView) summaries.findViewById(R.id.toolbar_title)).getText().toString());
        cards = list(summaries, R.id.jamb_text_summary_list);
        assertEquals(3, cards.getChildCount());
        assertEquals("Chapter 2: The Flood", ((TextView) cards.getChildAt(1).findViewById(R.id.card_text)).getText().toString());
        // Before activation the third summary is refused with a dialog and starts nothing.
        cards.getChildAt(2).performClick();
        assertTrue(message().contains("You can't view this summary"));
        assertNull(next(summaries));
        cards.getChildAt(0).performClick();
        // The first summary's intent is only checked and consumed here, not opened.
        assertEquals(jamb_text_summary_detail.class.getName(), next(summaries).getComponent().getClassName());
        cards.getChildAt(1).performClick();
        jamb_text_summary_detail detail = open(jamb_text_summary_detail.class, next(summaries));
        assertTrue(shown(detail.findViewById(R.id.jamb_text_summary_detail_wv))
                .startsWith("Chapter 2: The Flood (A Lamp by the River)<br><br>Heavy rain floods the river."));

        // Possible questions are limited to five until activation, so a warning dialog comes
        // first.
        detail.on_click_possible_questions(null);
        assertTrue(message().contains("You can only view five questions"));
        jamb_text_summary_possible_questons_list questions =
                open(jamb_text_summary_possible_questons_list.class, press(detail, "Proceed"));
        cards = list(questions, R.id.jamb_text_summary_possible_ques_list);
        assertEquals(5, cards.getChildCount());
        assertEquals("1. What caused the flood?", shown(cards.getChildAt(0).findViewById(R.id.card_question_wv)));
        assertEquals("A. a broken dam<br/>B. heavy rain<br/>C. melting snow<br/>D. a burst pipe<br/>",
                shown(cards.getChildAt(0).findViewById(R.id.card_options_tv)));
    }

    @Test
    public void activationLiftsTheFiveQuestionAndTwoSummaryLimits() throws Exception {
        welcome home = downloaded();
        JambRepository repository = new JambRepository(home);
        ArrayList<ExamConfig> eight = repository.getQuestions("Biology", "2019");
        ArrayList<ExamConfig> two = repository.searchQuestions("Biology", "photosynthesis");
        // Before activation the adapter caps the eight Biology 2019 questions at five, while a
        // list of two stays at two.
        assertEquals(5, new QuestionCardAdapter(home, eight, "jamb_past_questions").getItemCount());
        assertEquals(2, new QuestionCardAdapter(home, two, "jamb_past_questions").getItemCount());

        repository.insertCode("1");
        // After insertCode the same eight-question list yields all eight.
        assertEquals(8, new QuestionCardAdapter(home, eight, "jamb_past_questions").getItemCount());
        jamb_pq_set_subject_and_year set = pastQuestions(home);
        // Once activated, Proceed starts the detail screen directly, without a dialog, so
        // next(set) gets the intent.
        set.on_click_proceed(null);
        assertEquals(8, list(open(jamb_pq_detail.class, next(set)), R.id.jamb_pq_list).getChildCount());

        home.jamb_text_clicked(null);
        jamb_text_list texts = open(jamb_text_list.class, next(home));
        list(texts, R.id.jamb_text_list).getChildAt(0).performClick();
        jamb_text_summary_list summaries = open(jamb_text_summary_list.class, next(texts));
        // The third summary, refused before activation, now opens.
        list(summaries, R.id.jamb_text_summary_list).getChildAt(2).performClick();
        jamb_text_summary_detail detail = open(jamb_text_summary_detail.class, next(summaries));
        assertTrue(shown(detail.findViewById(R.id.jamb_text_summary_detail_wv))
                .startsWith("Chapter 3: The Drum Speaks Again (The Harvest Drum)"));
        detail.on_click_possible_questions(null);
        Intent intent = next(detail);
        assertEquals("3", intent.getStringExtra("jamb_text_summary_id"));
        // Six possible questions appear, which is more than the five allowed before activation.
        assertEquals(6, list(open(jamb_text_summary_possible_questons_list.class, intent),
                R.id.jamb_text_summary_possible_ques_list).getChildCount());
    }

    @Test
    public void keywordSearchMatchesTheWordAnywhereInTheSubjectsQuestions() throws Exception {
        JambRepository repository = new JambRepository(downloaded());
        ArrayList<ExamConfig> blood = repository.searchQuestions("Biology", "blood");
        // The search is per subject: "blood" finds four Biology questions and none in English.
        assertEquals(4, blood.size());
        assertEquals("Blood is pumped round the body by the", blood.get(0).getQuestion());
        assertEquals(0, repository.searchQuestions(ENGLISH, "blood").size());
        assertEquals(0, repository.searchQuestions("Biology", "zebra").size());
        // A found question carries the same fields as the question read by year.
        ArrayList<ExamConfig> found = repository.searchQuestions(ENGLISH, "Ada");
        found.addAll(repository.searchQuestions("Mathematics", "triangle"));
        ArrayList<ExamConfig> byYear = repository.getQuestions(ENGLISH, "2019");
        byYear.addAll(repository.getQuestions("Mathematics", "2019"));
        assertEquals(3, found.size());
        for (ExamConfig q : found) {
            ExamConfig same = null;
            // Questions are paired by id; a found id missing from the by-year lists leaves same
            // null and the next line throws.
            for (ExamConfig y : byYear) if (y.getId() == q.getId()) same = y;
            // Concatenating the fields compares all six in one assertion.
            assertEquals(same.getQuestion() + same.getChoices() + same.getAnswerIndex() + same.getExplanation() + same.getPassageId()
                    + same.getImage(), q.getQuestion() + q.getChoices() + q.getAnswerIndex() + q.getExplanation()
                    + q.getPassageId() + q.getImage());
        }
    }

    @Test
    public void aPassageShowsOnlyOnTheFirstQuestionThatUsesItAlsoAfterScrollingBack() throws Exception {
        welcome home = downloaded();
        JambRepository repository = new JambRepository(home);
        // English 2019 then 2020 gives sixteen questions, and positions 0 and 8 are the first to
        // use each passage.
        ArrayList<ExamConfig> questions = repository.getQuestions(ENGLISH, "2019");
        questions.addAll(repository.getQuestions(ENGLISH, "2020"));
        // Activation comes before the adapter is built so all sixteen positions can be bound
        // instead of five.
        repository.insertCode("1");
        QuestionCardAdapter adapter = new QuestionCardAdapter(home, questions, "jamb_past_questions");
        // One holder is rebound for every position, as recycling does while scrolling, so a
        // passage left visible by an earlier bind would be caught.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(home), 0);
        View passage = holder.itemView.findViewById(R.id.card_passage_tv);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 16; i++) {
                // The first pass binds forward and the second backward; for example, pass 1 with i
                // = 0 binds position 15.
                int position = pass == 0 ? i : 15 - i;
                adapter.onBindViewHolder((QuestionCardAdapter.QuestionViewHolder) holder, position);
                boolean owner = position == 0 || position == 8;
                assertEquals(owner ? View.VISIBLE : View.GONE, passage.getVisibility());
                if (owner) assertTrue(shown(holder.itemView.findViewById(R.id.card_passage_tv))
                        .startsWith(position == 0 ? "Every market day" : "The village council"));
            }
        }
    }
}
