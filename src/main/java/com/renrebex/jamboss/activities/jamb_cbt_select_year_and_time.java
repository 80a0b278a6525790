/*
 * Second setup step of the CBT. For each subject received from the previous screen, it builds a
 * card with two spinners. One picks a year from the repository. The other picks a question count
 * derived from how many questions that subject and year hold. A separate spinner picks the exam
 * duration. subjects, yearSpinners and questionSpinners are parallel: index i in each refers to
 * the same subject, and every lookup relies on this. On start, the selections are written into
 * SubjectStatsCalculator's static fields, questions are cached through the repository, and
 * jamb_cbt_main opens with correctionMode false. When the repository reports no data, a dialog
 * first offers activation or proceeding anyway.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import java.util.ArrayList;
import java.util.Collections;

public class jamb_cbt_select_year_and_time extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Created in onCreate before the cards are built, because buildSubjectCards and
     * updateQuestionCounts query it.
     */
    JambRepository helper;
    /**
     * Parallel to timeValues: the label at index k names the duration stored at index k. It is
     * null until setupTimerSpinner runs.
     */
    ArrayList<String> timeLabels;

    /**
     * Durations in milliseconds, kept as strings. Multiplication runs before division, so each
     * value is exact. For example, 3 hours is 3,600,000 × 3 = 10,800,000, and 45 min is 3,600,000
     * × 45 / 60 = 2,700,000. The largest intermediate is 162,000,000, which fits in an int.
     */
    String[] timeValues = {
        String.valueOf(60 * 60 * 1000 * 3),
        String.valueOf(60 * 60 * 1000 * 2),
        String.valueOf(60 * 60 * 1000),
        String.valueOf(60 * 60 * 1000 * 45 / 60),
        String.valueOf(60 * 60 * 1000 * 30 / 60),
        String.valueOf(60 * 60 * 1000 * 15 / 60),
        String.valueOf(60 * 60 * 1000 * 10 / 60),
        String.valueOf(60 * 60 * 1000 * 5 / 60)};

    /**
     * Filled in buildSubjectCards in the same order as subjects.
     */
    ArrayList<Spinner> yearSpinners = new ArrayList<>();
    ArrayList<Spinner> questionSpinners = new ArrayList<>();

    Spinner timerSpinner;
    String[] subjects;

    /**
     * Sets the label text and binds the values with the platform's simple spinner layouts. In this
     * class it is used for the timer spinner.
     */
    public void setupSpinner(Spinner thisSpinner, TextView spinnerLabel, String labelText, ArrayList<String> spinnerValues){
        spinnerLabel.setText(labelText);
        //set the spinner value, and any other configuration required
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thisSpinner.setAdapter(adapter);
    }

    /**
     * Builds the multiples of 10 below maxQuestions, adds maxQuestions itself, then reverses the
     * list so the full count comes first and is the default. For 45 this gives [45, 40, 30, 20,
     * 10]. For 50 it gives [50, 40, 30, 20, 10]; the strict < stops 50 appearing twice. For any
     * value of 10 or less, such as 7 or 0, the list holds only that value.
     */
    public ArrayList<String> buildQuestionCounts(int maxQuestions) {
        ArrayList<String> counts = new ArrayList<String>();
        for (int i = 10; i < maxQuestions; i += 10){
            counts.add(String.valueOf(i));
        }
        counts.add(String.valueOf(maxQuestions));
        Collections.reverse(counts);
        return counts;
    }

    /**
     * subjectIndex must be a valid position in subjects and in both spinner lists. The question
     * spinner gets a new adapter on each call, so any earlier count selection is lost when the
     * year changes.
     */
    public void updateQuestionCounts(int subjectIndex) {
        String subjectName = subjects[subjectIndex];
        String year = (String) yearSpinners.get(subjectIndex).getSelectedItem();

        int countQuestions = helper.countQuestions(subjectName, year);

        ArrayList<String> questionCounts = buildQuestionCounts(countQuestions);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, questionCounts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinners.get(subjectIndex).setAdapter(adapter);

        //set 50 for all questions apart from English Language
        if (!subjectName.equals("English Language")) {
            // "50" is only present when the count is exactly 50 or above 50. For example, 60 gives
            // [60, 50, ...] and 50 is selected. 45 has no "50", so 45 stays selected.
            if (questionCounts.contains("50"))
                questionSpinners.get(subjectIndex).setSelection(questionCounts.indexOf("50"));
        }
    }

    /**
     * Returns one row per subject as {name, selected year, selected count}, all as strings, in
     * card order. It also replaces SubjectStatsCalculator.subjectNames with a fresh list in the
     * same order.
     */
    public String[][] collectSelections () {
        //create an array to hold all the spinner settings
        String[][] selections = new String[yearSpinners.size()][3];

        //reinitialise subjectNames array
        SubjectStatsCalculator.subjectNames = new ArrayList<String>();

        //iterate through the table collecting the spinner settings
        int subjectIndex = 0;
        for (Spinner yearSpinner : yearSpinners) {
            //put this subject name into the list of subjectNames
            SubjectStatsCalculator.subjectNames.add(subjects[subjectIndex]);

            selections[subjectIndex][0] = subjects[subjectIndex];
            selections[subjectIndex][1] = (String) yearSpinner.getSelectedItem();
            selections[subjectIndex][2] = (String) questionSpinners.get(subjectIndex).getSelectedItem();

            subjectIndex++;
        }
        return selections;
    }

    /**
     * Returns {label, milliseconds}. For example, "45 min" is at index 3 of timeLabels, so it maps
     * to "2700000". The lookup works because the selected item is the label string itself.
     */
    public String[] collectTimerSelection() {
        String[] toReturn = new String[2];
        toReturn[0] = (String) timerSpinner.getSelectedItem();
        toReturn[1] = timeValues[timeLabels.indexOf(timerSpinner.getSelectedItem())];
        return toReturn;
    }

    /**
     * subjects and helper must both be set before this runs. Each spinner is added to its list
     * before anything indexes it by position. That includes the listener's indexOf and the direct
     * updateQuestionCounts(i) call.
     */
    public void buildSubjectCards() {
        //get the parent linear layout to which the subjects card will be added
        LinearLayout parent = findViewById(R.id.subject_data_card_layout);

        int i = 0;
        //loop through the selected_subjects_array and create a card for each subject
        for (String s : subjects) {
            //inflate the subject data card
            View inflatedView = getLayoutInflater().inflate(R.layout.card_subject_data, parent, false);

            //set subject name
            TextView subject_name = inflatedView.findViewById(R.id.subject_name);
            subject_name.setText(s);

            //activate year setting
            View year_spinner_layout = inflatedView.findViewById(R.id.set_year_spinner_layout);
            TextView yearLabel = year_spinner_layout.findViewById(R.id.spinner_label);
            yearLabel.setText("Select year");
            Spinner yearSpinner = year_spinner_layout.findViewById(R.id.spinner_proper);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, helper.getYearsForSubject(s));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter leaves the first year selected, and updateQuestionCounts reads
            // that year below.
            yearSpinner.setAdapter(adapter);

            yearSpinners.add(yearSpinner);

            //setup listener on yearSpinner to update the questionSpinners when years are switched
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //get index of the parent from yearSpinners
                    updateQuestionCounts(yearSpinners.indexOf(parent));
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            //activate question number setting
            View question_number_layout = inflatedView.findViewById(R.id.set_number_spinner_layout);
            TextView questionLabel = question_number_layout.findViewById(R.id.spinner_label);
            questionLabel.setText("Set number of questions");
            Spinner questionSpinner = question_number_layout.findViewById(R.id.spinner_proper);

            questionSpinners.add(questionSpinner);

            //get question counts using index i
            updateQuestionCounts(i);

            parent.addView(inflatedView);

            //increase index count
            i++;
        }
    }

    /**
     * The label is hidden, so only the spinner shows. The first entry, 3 hours, is the default.
     * The label order here must stay aligned with timeValues.
     */
    public void setupTimerSpinner() {
        LinearLayout timer_spinner_parent_layout = findViewById(R.id.set_timer_spinner_layout);
        timerSpinner = timer_spinner_parent_layout.findViewById(R.id.spinner_proper);

        TextView spinnerLabel = timer_spinner_parent_layout.findViewById(R.id.spinner_label);
        spinnerLabel.setVisibility(View.GONE);


        //create the time labels
        timeLabels = new ArrayList<String>();
        timeLabels.add("3 hours");
        timeLabels.add("2 hours");
        timeLabels.add("1 hour");
        timeLabels.add("45 min");
        timeLabels.add("30 min");
        timeLabels.add("15 min");
        timeLabels.add("10 min");
        timeLabels.add("5 min");

        setupSpinner(timerSpinner, spinnerLabel, "", timeLabels);
    }

    /**
     * super is not called. Back always starts the subject selection screen again, with a slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(jamb_cbt_select_year_and_time.this, jamb_cbt_select_subjects.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_cbt_select_year_and_time);

        //setup header card
        CardView headerCard = findViewById(R.id.select_time_header);
        ((TextView)headerCard.findViewById(R.id.card_text)).setText("Set Time");
        ((ImageView)headerCard.findViewById(R.id.card_image)).setImageResource(R.drawable.stopwatch);

        //init repository helper
        helper = new JambRepository(this);
        //set up timer spinner
        setupTimerSpinner();

        //get the selected subjects array
        subjects = getIntent().getStringArrayExtra("selected_subjects_array");

        buildSubjectCards();

        //set up toolbar, navigation, etc
        setupDrawer();
    }

    //setup menu on toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        MenuActionHelper actionHelper = new MenuActionHelper();
        actionHelper.handleMenuItem(this, item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both branches run the same steps in the same order: store the subject rows, store the timer
     * pair, cache questions, then start jamb_cbt_main in exam mode. subjectRows and subjectTitles
     * are static fields, so they are how these choices reach later screens.
     */
    public void on_click_start_button(View v) {
        //check if app is activated
        if (helper.hasAnyData()) {
            //app is activated
            //collect spinner values
            SubjectStatsCalculator.subjectRows = collectSelections();

            //collect timer selection
            SubjectStatsCalculator.subjectTitles = collectTimerSelection();

            helper.cacheAllQuestions();

            Intent intent = new Intent(jamb_cbt_select_year_and_time.this, jamb_cbt_main.class);
            intent.putExtra("correctionMode", false);
            startActivity(intent);
        } else {
            //get user's preference
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            // The negative button opens activate_menu. The positive button ("Proceed") repeats the
            // normal start path below.
            builder.setMessage("Your app is not activated. You can only view five questions \n\nActivate to view all the questions (Activation is free)");
            builder.setNegativeButton("Activate  Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(jamb_cbt_select_year_and_time.this, activate_menu.class);
                    startActivity(intent);
                }
            });

            builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //collect spinner values
                    SubjectStatsCalculator.subjectRows = collectSelections();

                    //collect timer selection
                    SubjectStatsCalculator.subjectTitles = collectTimerSelection();

                    helper.cacheAllQuestions();

                    Intent intent = new Intent(jamb_cbt_select_year_and_time.this, jamb_cbt_main.class);
                    intent.putExtra("correctionMode", false);
                    startActivity(intent);
                }
            });

            builder.create().show();
        }
    }

    public void onclick_share (View v){
        new MenuActionHelper().shareApp(jamb_cbt_select_year_and_time.this);
    }

    /**
     * Same toolbar wiring as the other CBT screens. The home indicator is a back arrow, which
     * onOptionsItemSelected routes to onBackPressed.
     */
    public void setupDrawer() {
        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setup title
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Jamb CBT");
        title.setTextSize(20);
        title.setSelected(true);
        //reveal toolbar
        setSupportActionBar(toolbar);
        ActionBar action = getSupportActionBar();
        //no title is needed
        action.setDisplayShowTitleEnabled(false);
        //display back arrow instead
        action.setDisplayHomeAsUpEnabled(true);
        action.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        //setup drawer view
        drawerLayout = findViewById(R.id.drawer_layout);
        //setup nav bar
        navigationView = findViewById(R.id.nav_view);
        //define which menu item should be activated by default
        navigationView.setCheckedItem(R.id.jamb_cbt);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                //close the drawer
                drawerLayout.closeDrawers();
                //handle the action of the item selected in the navigation view
                MenuActionHelper actionHelper = new MenuActionHelper();
                actionHelper.handleMenuItem(jamb_cbt_select_year_and_time.this, menuItem);
                return true;
            }
        });
    }
}
