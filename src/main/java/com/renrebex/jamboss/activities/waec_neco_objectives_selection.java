/*
 * Lets the user choose an exam type, time limit, subject, mode and year from five spinners, then
 * starts a timed exam or a study view. Every spinner filled by populateSpinner shares one kind of
 * listener that rebuilds the year list from the current exam type and subject. Apart from the time
 * labels and durations, no pick is cached in fields; each step reads the spinners' current items
 * directly. Proceeding first checks JambRepository and, when it reports no data, shows a dialog
 * before starting. Exam mode passes its data to jamb_cbt_main through SubjectStatsCalculator's
 * static fields, and study mode passes it to jamb_pq_detail through intent extras.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;
import app.database.MySchoolDao;
import app.model.ExamConfig;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import java.util.ArrayList;

public class waec_neco_objectives_selection extends AppCompatActivity {

    //drawer layout
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    MySchoolDao repository;
    /**
     * Labels of the time spinner. getTimeSelection finds a label's index here and reads the
     * duration at that same index, so this list and durations must keep equal length and order.
     */
    ArrayList<String> timeOptions;
    // durations in milliseconds, in the same order as timeOptions
    String[] durations = new String[]{
            "" + (3 * 60 * 60 * 1000),
            "" + (2 * 60 * 60 * 1000),
            "" + (60 * 60 * 1000),
            "" + (45 * 60 * 1000),
            "" + (30 * 60 * 1000),
            "" + (15 * 60 * 1000),
            "" + (10 * 60 * 1000),
            "" + (5 * 60 * 1000)};

    /**
     * Fills a spinner with the given items and hides its label. Each spinner set up this way
     * (exam, time, subject or mode) gets a listener that rebuilds the year spinner, so changing
     * any of them resets the year choice. The year spinner itself is filled only by
     * refreshYearSpinner.
     */
    public void populateSpinner(LinearLayout spinnerLayout, ArrayList<String> dropDowns) {
        //Spinner, spinnerLabel
        Spinner spinner = spinnerLayout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = spinnerLayout.findViewById(R.id.spinner_label);

        //hide spinner label
        spinnerLabel.setVisibility(View.GONE);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropDowns);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                refreshYearSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets the heading text and image of one section card; onCreate uses it once per section.
     */
    public void setupCard(CardView cardView, String heading, int image){
        TextView textView = cardView.findViewById(R.id.card_text);
        textView.setText(heading);
        ImageView imageView = cardView.findViewById(R.id.card_image);
        imageView.setImageResource(image);

    }

    //get time selection
    public String[] getTimeSelection(){
        // Returns the chosen label and its duration in milliseconds as text. For example, picking
        // 45 min finds index 3 in timeOptions and returns {"45 min", "2700000"}, since 45 × 60 ×
        // 1000 = 2700000.
        LinearLayout spinnerLayout = findViewById(R.id.select_time_spinner_layout);
        Spinner spinner = spinnerLayout.findViewById(R.id.spinner_proper);
        return new String[]{(String) spinner.getSelectedItem(), durations[timeOptions.indexOf(spinner.getSelectedItem())]};
    }

    //select questions and start quiz
    public void startSelectedQuiz(){

        // In exam mode the time pick and the stored questions go into SubjectStatsCalculator
        // before jamb_cbt_main starts, so those static fields are set before startActivity. Study
        // mode instead sends the subject and year picks to jamb_pq_detail with a fixed By Year
        // criteria.
        LinearLayout modeTabLayout = findViewById(R.id.select_mode_spinner_layout);
        Spinner modeSpinner = modeTabLayout.findViewById(R.id.spinner_proper);
        String mode = (String) modeSpinner.getSelectedItem();
        Intent intent;

        if (mode.equals("EXAM MODE")){
            SubjectStatsCalculator.subjectTitles = getTimeSelection();

            // Fills subjectNames and subjectQuestions from the same spinner picks, completing the
            // static fields that jamb_cbt_main relies on here.
            storeSelection();

            intent = new Intent(this, jamb_cbt_main.class);
            intent.putExtra("correctionMode", false);
        }else{
            LinearLayout subjectSpinnerLayout = findViewById(R.id.select_title_spinner_layout);
            Spinner subjectSpinner = subjectSpinnerLayout.findViewById(R.id.spinner_proper);

            LinearLayout yearSpinnerLayout = findViewById(R.id.select_year_spinner_layout);
            Spinner yearSpinner = yearSpinnerLayout.findViewById(R.id.spinner_proper);

            SubjectStatsCalculator.examType = (String) ((Spinner) findViewById(R.id.select_exam_spinner_layout).findViewById(R.id.spinner_proper)).getSelectedItem();
            intent = new Intent(this, jamb_pq_detail.class);
            intent.putExtra("subject", (String) subjectSpinner.getSelectedItem());
            intent.putExtra("year", (String) yearSpinner.getSelectedItem());
            intent.putExtra("criteria", "By Year");
        }
        startActivity(intent);
    }

    /**
     * Reads the selected exam type and subject, queries the years stored for that pair, and gives
     * the year spinner a fresh adapter. The exam text is lowercased first, so WAEC is queried as
     * waec. onCreate calls this only after the exam and subject spinners are filled, so at that
     * point their selected items come from filled lists.
     */
    public void refreshYearSpinner(){

        LinearLayout subjectSpinnerLayout = findViewById(R.id.select_title_spinner_layout);
        Spinner subjectSpinner = subjectSpinnerLayout.findViewById(R.id.spinner_proper);

        LinearLayout examSpinnerLayout = findViewById(R.id.select_exam_spinner_layout);
        Spinner examSpinner = examSpinnerLayout.findViewById(R.id.spinner_proper);
        String examType = (String) examSpinner.getSelectedItem();

        LinearLayout spinnerLayout = findViewById(R.id.select_year_spinner_layout);
        Spinner spinner = spinnerLayout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = spinnerLayout.findViewById(R.id.spinner_label);

        //hide spinner label
        spinnerLabel.setVisibility(View.GONE);

        //setup spinner
        ArrayList<String> dropDowns = repository.getExamYears(examType.toLowerCase(), (String) subjectSpinner.getSelectedItem());

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropDowns);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }


    /**
     * Loads the questions for the picked exam type, subject and year, then publishes them as a
     * one-subject set. subjectNames holds the subject at index 0, and subjectQuestions holds its
     * question list at the same index.
     */
    public void storeSelection(){

        LinearLayout subjectSpinnerLayout = findViewById(R.id.select_title_spinner_layout);
        Spinner subjectSpinner = subjectSpinnerLayout.findViewById(R.id.spinner_proper);

        LinearLayout yearSpinnerLayout = findViewById(R.id.select_year_spinner_layout);
        Spinner yearSpinner = yearSpinnerLayout.findViewById(R.id.spinner_proper);
        String year = (String) yearSpinner.getSelectedItem();
        
        LinearLayout examSpinnerLayout = findViewById(R.id.select_exam_spinner_layout);
        Spinner examSpinner = examSpinnerLayout.findViewById(R.id.spinner_proper);
        String examType = (String) examSpinner.getSelectedItem();

        SubjectStatsCalculator.subjectNames = new ArrayList<>();
        SubjectStatsCalculator.subjectNames.add((String) subjectSpinner.getSelectedItem());

        ArrayList<ArrayList<ExamConfig>> togetherHolder = new ArrayList<>();

        //get questions
        ArrayList<ExamConfig> holder = repository.getQuestions(examType.toLowerCase(), (String) subjectSpinner.getSelectedItem(), year);

        //add subjectQuestions to the holder and the holder to togetherHolder
        togetherHolder.add(holder);

        // Replaces any earlier set, so questions from a previous run are not mixed in.
        SubjectStatsCalculator.subjectQuestions = togetherHolder;
    }


    /**
     * Opens welcome with a left-to-right slide instead of the default back behaviour; the toolbar
     * home button comes here as well.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, welcome.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec_neco_objectives_selection);

        // Created before any spinner is filled, since both the subject list and refreshYearSpinner
        // query it.
        repository = new MySchoolDao(this);

        //select exam header
        ArrayList<String> dropDowns = new ArrayList<>();
        // Exam types are fixed here. Their text is lowercased before querying in
        // refreshYearSpinner and storeSelection.
        dropDowns.add("WAEC");
        dropDowns.add("NECO");

        CardView selectExamLayout = findViewById(R.id.select_exam_header);
        setupCard(selectExamLayout, "Select Exam", R.drawable.theory);

        LinearLayout spinnerLayout = findViewById(R.id.select_exam_spinner_layout);
        // Just below, the exam spinner is preselected with the exam type last stored in
        // SubjectStatsCalculator, matched by exact text against WAEC or NECO.
        populateSpinner(spinnerLayout, dropDowns);

        // set spinner selected item
        ((Spinner) findViewById(R.id.select_exam_spinner_layout).findViewById(R.id.spinner_proper))
        .setSelection(
            dropDowns.indexOf(SubjectStatsCalculator.examType ), false);

        //time header
        timeOptions = new ArrayList<>();
        timeOptions.add("3 hours");
        timeOptions.add("2 hours");
        timeOptions.add("1 hour");
        timeOptions.add("45 min");
        timeOptions.add("30 min");
        timeOptions.add("15 min");
        timeOptions.add("10 min");
        timeOptions.add("5 min");

        CardView selectTimeLayout = findViewById(R.id.select_time_header);
        setupCard(selectTimeLayout, "Set Time", R.drawable.stopwatch);

        LinearLayout spinnerTimeLayout = findViewById(R.id.select_time_spinner_layout);
        populateSpinner(spinnerTimeLayout, timeOptions);

        //title header
        CardView selectSubjectLayout = findViewById(R.id.select_title_header);
        setupCard(selectSubjectLayout, "Select Subject", R.drawable.theory);

        LinearLayout spinnerSubjectLayout = findViewById(R.id.select_title_spinner_layout);
        // Subjects come from the repository's category titles. The subject pick is what
        // refreshYearSpinner, storeSelection and startSelectedQuiz read.
        populateSpinner(spinnerSubjectLayout, repository.getCategoryTitles());

        ArrayList<String> modes = new ArrayList<>();
        // startSelectedQuiz compares against these texts: only the exact EXAM MODE text starts a
        // timed exam, and anything else opens the study view.
        modes.add("EXAM MODE");
        modes.add("STUDY MODE");

        CardView selectMode = findViewById(R.id.select_mode_header);
        setupCard(selectMode, "Select MODE", R.drawable.theory);

        LinearLayout Modes = findViewById(R.id.select_mode_spinner_layout);
        populateSpinner(Modes, modes);

        CardView selectYear = findViewById(R.id.select_year_header);
        setupCard(selectYear, "Select Year", R.drawable.theory);
        // Called directly once because the year spinner has no listener of its own. It must come
        // after the exam and subject spinners are filled.
        refreshYearSpinner();

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home follows the back path. Other items go to MenuActionHelper, and the superclass
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        new MenuActionHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    public void on_click_download_renrebex(View v){
        // Appends a fixed path to the base_url string resource and opens the result with
        // ACTION_VIEW, leaving the choice of handling app to the system.
        String url = getResources().getString(R.string.base_url) + "/acmeapp/download";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Starts the quiz directly when JambRepository reports any data. Otherwise a dialog with the
     * activation message offers two choices: Proceed still calls startSelectedQuiz, and Activate
     * Now opens activate_menu without starting the quiz.
     */
    public void on_proceed_button(View v) {

        //instantiate repository.
        JambRepository jambRepository = new JambRepository(this);

        if (jambRepository.hasAnyData()) {
            startSelectedQuiz();
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage("Your app is not activated. You can only view five questions \n\nActivate to view all the questions (Activation is free)");

            alertBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //continue with quiz
                    startSelectedQuiz();
                }
            });

            //activate button for activation
            alertBuilder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //goto activation page
                    Intent i = new Intent(waec_neco_objectives_selection.this, activate_menu.class);
                    startActivity(i);
                }
            });

            //showDialog the alert
            AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    /**
     * Delegates sharing to MenuActionHelper; this screen adds nothing of its own.
     */
    public void onclick_share(View view){
        new MenuActionHelper().shareApp(this);
    }

    //drawer layout
    public void setupToolbar(){
        // Titles the toolbar Objectives and marks jamb_cbt as the checked drawer item. Each drawer
        // item is passed to MenuActionHelper, and returning true reports it as handled.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Objectives");
        toolbarTitle.setTextSize(20);
        toolbarTitle.setSelected(true);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        drawerLayout = findViewById(R.id.drawer_layout);
        //menu
        navigationView = findViewById(R.id.nav_view);
        navigationView.setCheckedItem(R.id.jamb_cbt);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        drawerLayout.closeDrawers(); //close navigation drawer
                        new MenuActionHelper().handleMenuItem(waec_neco_objectives_selection.this, menuItem);
                        return true;
                    }
                });
    }
}
