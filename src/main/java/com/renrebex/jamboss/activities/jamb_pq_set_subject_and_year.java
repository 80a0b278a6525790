/*
 * Lets the user pick a subject and either a year or a topic keyword, then opens jamb_pq_detail
 * with those choices as intent extras. onCreate fills the subject spinner from JambRepository,
 * gives the criteria spinner two fixed choices and fills the year spinner for the first subject.
 * Choosing a subject refills the years, and choosing a criterion swaps which of the keyword box
 * and the year layout is visible. on_click_proceed checks database.hasAnyData() before calling
 * startDetailActivity; when that is false it shows a not-activated dialog whose buttons depend on
 * the chosen criterion.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_pq_set_subject_and_year extends AppCompatActivity {

    /**
     * Created in onCreate and read by every spinner fill and by on_click_proceed.
     */
    JambRepository database;
    Spinner subjectSpinner;
    Spinner yearSpinner;
    /**
     * Holds one of the two strings built in onCreate; its text, not its position, decides between
     * year mode and keyword mode.
     */
    Spinner criteriaSpinner;
    EditText keywordEditText;
    /**
     * Wraps the year spinner and its label, and is hidden as a whole in keyword mode.
     */
    LinearLayout yearLayout;

    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Builds the intent with subject, criteria and either a "year" or a "keyword" extra, so the
     * detail screen gets one of the two besides "criteria". For example, By Topic with "  cells "
     * sends keyword "cells", and By Year with 2010 selected sends year "2010".
     */
    public void startDetailActivity() {
        Intent intent = new Intent(this, jamb_pq_detail.class);
        intent.putExtra("subject", (String) subjectSpinner.getSelectedItem());
        String s_cri = (String) criteriaSpinner.getSelectedItem();
        String key;
        String val;
        // Compared by text with the first entry of the criteria array in onCreate; if the two
        // differ, every choice takes the keyword branch.
        if (s_cri.equals("By Year")) {
            key = "year";
            val = (String) yearSpinner.getSelectedItem();
        } else {
            key = "keyword";
            String s = keywordEditText.getText().toString();
            // A keyword of only spaces counts as empty.
            if (s.trim().equals("")) {
                Toast.makeText(this, "please, enter topic (keyword) you want to study", Toast.LENGTH_SHORT).show();
                // Returns without starting anything, so the user stays here with only the toast.
                return;
            }
            val = s.trim();
        }
        // The key changes with the mode, so the receiver must read "criteria" to know which extra
        // is present.
        intent.putExtra(key, val);
        intent.putExtra("criteria", s_cri);
        startActivity(intent);
    }

    /**
     * Rebuilds the year list for the currently selected subject. It runs once in onCreate and
     * again on each subject selection, and it replaces the adapter, so the earlier year choice is
     * lost.
     */
    public void populateYearSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, database.getYearsForSubject((String) subjectSpinner.getSelectedItem()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(adapter);
    }

    /**
     * Keeps exactly one input on screen: the keyword box in topic mode, or the year layout in year
     * mode.
     */
    public void updateCriteriaVisibility() {
        String s_byyear = "By Year";
        String s = (String) criteriaSpinner.getSelectedItem();
        if (s.equals(s_byyear)) {
            keywordEditText.setVisibility(View.GONE);
            yearLayout.setVisibility(View.VISIBLE);
        } else {
            keywordEditText.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up toolbar and drawer views, so it must run after setContentView. The action bar's own
     * title is turned off so that only the custom TextView title shows.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("Jamb past questions");
        tv_title.setTextSize(20);
        tv_title.setSelected(true);

        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Marks this screen's entry as current in the drawer menu.
        navigationView.setCheckedItem(R.id.jamb_pq);

        // Closes the drawer before handing the item to MenuActionHelper, and returns true so the
        // tapped item counts as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(jamb_pq_set_subject_and_year.this, menuItem);
                return true;
            }
        });
    }

    /**
     * Back always opens the welcome screen as a new activity and clears the screens above the
     * older welcome, this one included, so repeated back presses stack no instances.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, welcome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_pq_set_subject_and_year);

        // Created before any spinner is filled, because both the subject and the year adapters
        // read from it.
        database = new JambRepository(this);

        keywordEditText = findViewById(R.id.study_keyword_et);

        // The three spinner blocks reuse one layout with the same child ids, so each lookup is
        // scoped to its own parent layout. A lookup on the activity would return whichever
        // spinner_proper comes first.
        LinearLayout subjectLayout = findViewById(R.id.set_subject_spinner_layout);
        subjectSpinner = subjectLayout.findViewById(R.id.spinner_proper);
        TextView tv_spn_title = subjectLayout.findViewById(R.id.spinner_label);
        tv_spn_title.setText("Select Subject");
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, database.getSubjects());
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(adapter1);
        // Spinner also reports its initial selection once it is laid out, so the year list is
        // filled once more at that point.
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                populateYearSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        LinearLayout criteriaLayout = findViewById(R.id.set_criteria_spinner_layout);
        criteriaSpinner = criteriaLayout.findViewById(R.id.spinner_proper);
        TextView tv_spn_title2 = criteriaLayout.findViewById(R.id.spinner_label);
        tv_spn_title2.setText("Study By Year or By Topic (keyword)");
        // The first entry must equal the "By Year" literals in startDetailActivity,
        // updateCriteriaVisibility and on_click_proceed.
        String[] criteria = new String[]{"By Year", "By Topic (Keyword)"};
        ArrayAdapter<CharSequence> adapter_criteria = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, criteria);
        adapter_criteria.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        criteriaSpinner.setAdapter(adapter_criteria);
        // The initial selection callback also lands here, which sets the first visibility state of
        // the two inputs.
        criteriaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateCriteriaVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The criteria listener reads yearLayout, but its first call comes only after layout, once
        // onCreate has returned, so assigning it here is in time.
        yearLayout = findViewById(R.id.set_year_spinner_layout);
        yearSpinner = yearLayout.findViewById(R.id.spinner_proper);
        TextView tv_spn_title3 = yearLayout.findViewById(R.id.spinner_label);
        tv_spn_title3.setText("Select year");
        // Fills the years for the subject at position 0 straight away, so the year spinner has
        // items before the first selection callback arrives.
        populateYearSpinner();

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow goes through onBackPressed, so it leaves the same way as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            // Other items go to MenuActionHelper and are still passed to the superclass, whose
            // result is returned.
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound from the layout by name. When data is present it goes straight to startDetailActivity,
     * which still checks the keyword.
     */
    public void on_click_proceed(View v) {
        if (database.hasAnyData()) {
            startDetailActivity();
        } else {
            // Not activated: year mode may still proceed with a limited preview, topic mode may not
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String s_criteria = "By Year";
            String s = ((String) criteriaSpinner.getSelectedItem());
            if (s.equals(s_criteria)) {
                builder.setMessage("Your app is not activated. You can only view five questions \n\nActivate to view all the questions (Activation is free)");
                builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startDetailActivity();
                    }
                });
            } else {
                builder.setMessage("Your app is not activated. \n\nActivate now to view the questions by topic (Activation is free)");
                // In topic mode the positive button only dismisses the dialog.
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
            }
            // Present in both modes; it opens activate_menu on top of this screen.
            builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(jamb_pq_set_subject_and_year.this, activate_menu.class);
                    startActivity(intent);
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Bound from the layout; MenuActionHelper does the sharing.
     */
    public void onclick_share(View v) {
        new MenuActionHelper().shareApp(this);
    }
}
