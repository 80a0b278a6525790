/*
 * Lets the user pick a school, then a subject, then optionally a year and question order, and
 * starts either a timed exam or a study view. Choices flow down a chain: a school pick rebuilds
 * the subject spinner, a subject pick rebuilds the year spinner, and a mode change rebuilds the
 * year spinner again to show or hide it. The picks live in the school, subject, year, randomize
 * and mode fields, which on_proceed_button_clicked reads. Exam mode hands its questions to
 * jamb_cbt_main through static fields of SubjectStatsCalculator, and study mode passes the picks
 * to jamb_pq_detail as intent extras.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.PutmeDao;
import app.model.ExamConfig;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import java.util.ArrayList;

public class putme_selection extends AppCompatActivity {
    //drawer layout
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    PutmeDao repository;
    TabLayout modeTabs;
    Switch randomizeSwitch;

    /**
     * Starts empty. onCreate replaces it with the school_name extra, which is null if the extra is
     * absent, and each school spinner pick replaces it again.
     */
    String school = "";

    String subject= "";
    /**
     * Reset to empty whenever setupYearSpinner hides the year spinner, so a year picked earlier is
     * not kept once the spinner is out of view.
     */
    String year ="";
    /**
     * Passed unchanged to the repository or to jamb_pq_detail. The switch listener in onCreate
     * sets it to this same string when the switch is on and to null when it is off.
     */
    String randomize = "random()";
    /**
     * Must match the first entry of modes, because onModeChanged maps tab position 0 to this same
     * text.
     */
    String mode = "EXAM MODE";

    /**
     * Order sets the tab positions: onModeChanged treats position 0 as exam mode and any other
     * position as study mode, so reordering these entries changes behaviour.
     */
    String[] modes = {
            "EXAM MODE",
            "STUDY MODE"
    };

    /**
     * Adds one tab per entry of modes, labelled with that entry's text, and attaches a listener
     * that forwards mode changes to onModeChanged.
     */
    public void setupModeTabs(){
        modeTabs = findViewById(R.id.mode_tabs);
        for(String mode:modes){
            TabLayout.Tab tab = modeTabs.newTab();
            tab.setText(mode);
            modeTabs.addTab(tab);
            // a selection listener is registered for every tab added
            modeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                // Only this callback of the listener has a body; it lets onModeChanged re-read the
                // selected position instead of using the tab it receives.
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onModeChanged();
                }
            });
        }

        modeTabs.getTabAt(0).select();
    }

    /**
     * Rebuilds the subject list for the current school each time a school is picked, replacing the
     * previous adapter. Each subject pick stores the name and then rebuilds the year spinner for
     * that subject.
     */
    public void setupSubjectSpinner() {
        LinearLayout spinnerLayout = findViewById(R.id.select_subject_spinner_layout);
        Spinner spinner = spinnerLayout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = spinnerLayout.findViewById(R.id.spinner_label);

        spinnerLabel.setText("SELECT SUBJECT");

        ArrayList<String> dropDowns = repository.getSubjectNames(school);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropDowns);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                subject = (String) parent.getItemAtPosition(pos);
                setupYearSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fills the year spinner with the year tags stored for the current school and subject, then
     * decides what is visible. In exam mode both the year spinner and the randomize switch are
     * hidden. In study mode only the year spinner is hidden, and only when there are fewer than
     * three tags: two tags hide it and clear year, while three or more keep it shown.
     */
    public void setupYearSpinner(){
        LinearLayout spinnerLayout = findViewById(R.id.select_year_spinner_layout);
        // Shown first so that a later call, such as switching back to study mode, undoes the
        // hiding done by an earlier call.
        spinnerLayout.setVisibility(View.VISIBLE);
        randomizeSwitch.setVisibility(View.VISIBLE);
        Spinner spinner = spinnerLayout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = spinnerLayout.findViewById(R.id.spinner_label);

        spinnerLabel.setText("SELECT YEAR");

        // Uses whatever subject is current, which is still the initial value if the mode changes
        // before any subject has been picked.
        ArrayList<String> dropDowns = repository.getYearTags(school, subject);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropDowns);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                year = (String) parent.getItemAtPosition(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }
        );
        // The two conditions are independent. Exam mode hides the spinner whatever the list size,
        // while study mode hides it only for lists of zero, one or two tags.
        if(dropDowns.size() < 3 || mode.equals("EXAM MODE")){
            year = "";
            spinnerLayout.setVisibility(View.GONE);
        }
        // Exam mode turns randomize on and hides the switch, so the value cannot be changed from
        // this screen while in exam mode.
        if(mode.equals("EXAM MODE")){
            randomizeSwitch.setChecked(true);
            randomizeSwitch.setVisibility(View.GONE);
        }
    }

    //drawer layout
    public void setupToolbar(){
        // Titles the toolbar POST-UTME and marks jamb_cbt as the checked drawer item. Each drawer
        // item is passed to MenuActionHelper after the drawer is handled, and returning true
        // reports it as handled.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("POST-UTME");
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
                        new MenuActionHelper().handleMenuItem(putme_selection.this, menuItem);
                        return true;
                    }
                });
    }

    /**
     * Replaces the default back handling: instead of calling super, it opens welcome with a
     * left-to-right slide. The toolbar home button is routed here as well.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, welcome.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putme_selection);

        school = getIntent().getStringExtra("school_name");

        repository = new PutmeDao(this);
        // Looked up before the school spinner is wired, because a school pick leads to
        // setupYearSpinner, which shows or hides this switch.
        randomizeSwitch = findViewById(R.id.randomize_switch);
        randomizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                randomize = isChecked ? "random()" : null;
            }
        });
        // Turned on after the listener is attached so that randomize stays in step with the
        // switch. randomize already starts with the same string, so both begin in the on state.
        randomizeSwitch.setChecked(true);
        LinearLayout spinnerLayout = findViewById(R.id.select_school_spinner_layout);
        Spinner spinner = spinnerLayout.findViewById(R.id.spinner_proper);
        TextView spinnerLabel = spinnerLayout.findViewById(R.id.spinner_label);

        spinnerLabel.setText("SELECT SCHOOL");

        ArrayList<String> dropDowns = repository.getSchoolNames();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropDowns);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                school = (String) parent.getItemAtPosition(pos);
                setupSubjectSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the school passed in the intent, so the subject and year chain starts from it
        // rather than from the first entry.
        spinner.setSelection(dropDowns.indexOf(school));

        setupToolbar();
        // Tabs are set up last. Any mode callback they raise reaches setupYearSpinner, which needs
        // repository and randomizeSwitch to be assigned above.
        setupModeTabs();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Other items go to MenuActionHelper, and the superclass handler's result is still
        // returned.
        new MenuActionHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the next screen from the current picks. In exam mode it loads the questions itself
     * and stores them in SubjectStatsCalculator before opening jamb_cbt_main. In study mode it
     * only forwards the picks as extras, including a randomize value that may be null.
     */
    public void on_proceed_button_clicked(View view){
        String criteria ="By Year";
        Intent intent;
        if (mode.equals("EXAM MODE")) {
            // Sets a fixed 15-minute limit. The second entry is the milliseconds as text, 15 ×
            // 60000 = 900000, paired with its label in the same shape that getTimeSelection
            // produces in the objectives screen.
            SubjectStatsCalculator.subjectTitles = new String[]{"15 min", "" + 
                    (15 * 60000)};

            SubjectStatsCalculator.subjectNames = new ArrayList<>();
            SubjectStatsCalculator.subjectNames.add(subject);

            // Holds one outer entry per subject, parallel to subjectNames, so here both hold a
            // single element at index 0.
            ArrayList<ArrayList<ExamConfig>> togetherHolder = new ArrayList<>();

            // The fourth argument is fixed at true. year is whatever setupYearSpinner last left,
            // which in exam mode is the cleared value.
            togetherHolder.add(repository.getQuestions(school, subject, year, true, randomize));

            SubjectStatsCalculator.subjectQuestions = togetherHolder;
            int l = 1;
            Log.e("x", String.valueOf(l));

            intent = new Intent(this, jamb_cbt_main.class);
            intent.putExtra("correctionMode", false);
        }else{
            intent = new Intent(this, jamb_pq_detail.class);
            intent.putExtra("school", school);
            intent.putExtra("subject", subject);
            intent.putExtra("year", year);
            intent.putExtra("randomize", randomize);
            intent.putExtra("criteria", criteria);
        }
        startActivity(intent);
    }

    public void onclick_share(View view){
        new MenuActionHelper().shareApp(this);
    }

    /**
     * Maps the selected tab position to a mode text, then re-runs setupYearSpinner so the year
     * spinner and randomize switch match the new mode.
     */
    public void onModeChanged(){
        mode = modeTabs.getSelectedTabPosition() == 0 ? "EXAM MODE" : "STUDY MODE";
        setupYearSpinner();
    }
}
