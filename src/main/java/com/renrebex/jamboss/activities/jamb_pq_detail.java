/*
 * Shows the past questions for one subject in a RecyclerView, choosing the source from the shared
 * exam type and the intent extras. JAMB uses JambRepository by year or by keyword search, and
 * POST-UTME uses PutmeDao by school, year and randomize value. Any other type uses MySchoolDao by
 * exam type and year. The chosen year or keyword also becomes criteriaValue, which setupToolbar
 * puts into the title, so setupToolbar is called only after the questions are loaded.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.adapters.QuestionCardAdapter;
import app.database.JambRepository;
import app.database.MySchoolDao;
import app.database.PutmeDao;
import app.model.ExamConfig;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import java.util.ArrayList;

public class jamb_pq_detail extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    NavigationView navView;
    /**
     * Filled from the intent in onCreate; which of them are set depends on the exam type branch
     * taken.
     */
    String subject, year, keyword, criteriaValue, randomize, school;
    ArrayList<ExamConfig> questions;

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        // Combines subject and criteria, e.g. subject "Physics" with year "2010" gives "Physics
        // (2010)".
        title.setText(subject + " (" + criteriaValue + ")");
        title.setTextSize(20);
        title.setSelected(true);

        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // Initializing nav drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        navView.setCheckedItem(R.id.jamb_pq);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawers();
                MenuActionHelper menuActionHelper = new MenuActionHelper();
                menuActionHelper.handleMenuItem(jamb_pq_detail.this, item);
                return true;
            }


        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_pq_detail);

        JambRepository qs = new JambRepository(this);

        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        // Three sources: "JAMB" goes to JambRepository, "POST-UTME" to PutmeDao, and any other
        // type to MySchoolDao.
        if (!SubjectStatsCalculator.examType.equals("JAMB")) {
            if (!SubjectStatsCalculator.examType.equals("POST-UTME")) {
                year = intent.getStringExtra("year");
                criteriaValue = year;
                MySchoolDao ms = new MySchoolDao(this);
                // The lowercased exam type picks the category, and the subject is then swapped for
                // its short title, which the toolbar shows.
                questions = ms.getQuestions(SubjectStatsCalculator.examType.toLowerCase(), subject, year);
                subject = ms.getCategoryShortTitle(subject);
            } else {
                PutmeDao ps = new PutmeDao(this);
                school = intent.getStringExtra("school");
                randomize = intent.getStringExtra("randomize");
                year = intent.getStringExtra("year");
                criteriaValue = year;
                // The fourth argument is passed as false; school, year and the randomize string
                // come straight from the intent.
                questions = ps.getQuestions(school, subject, year, false, randomize);
            }
        } else {
            // For JAMB the "criteria" extra picks the mode: "By Year" loads one year's questions,
            // and any other value runs a keyword search.
            if (intent.getStringExtra("criteria").equals("By Year")) {
                year = intent.getStringExtra("year");
                criteriaValue = year;
                questions = qs.getQuestions(subject, year);
            } else {
                keyword = intent.getStringExtra("keyword");
                criteriaValue = keyword;

                questions = qs.searchQuestions(subject, keyword);
                // Only this keyword path shows a no-result message; an empty list from the other
                // sources leaves the list blank.
                if (questions.isEmpty()) {
                    TextView noResultTextView = findViewById(R.id.no_result_tv);
                    noResultTextView.setText("No question with the word '" + keyword + "' in subject:" + subject);
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        RecyclerView jamb_pq_list = findViewById(R.id.jamb_pq_list);
        // Every source shares this adapter with the same "jamb_past_questions" label.
        jamb_pq_list.setAdapter(new QuestionCardAdapter(this, questions, "jamb_past_questions"));
        jamb_pq_list.setLayoutManager(new LinearLayoutManager(this));


        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tool_bar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            // Handle menu options
            MenuActionHelper menuActionHelper = new MenuActionHelper();
            menuActionHelper.handleMenuItem(this, item);
            return super.onOptionsItemSelected(item);

        } else {
            // onBackPressed is not overridden here, so the home arrow falls through to the default
            // back behaviour.
            onBackPressed();
            return true;  // True indicates you've handled the event yourself
        }
    }

    /**
     * Share button handler that passes this activity to MenuActionHelper.shareApp.
     */
    public void onclick_share(View view) {
        MenuActionHelper menuActionHelper = new MenuActionHelper();
        menuActionHelper.shareApp(this);

    }
}
