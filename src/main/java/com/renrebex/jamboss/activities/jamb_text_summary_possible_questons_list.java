/*
 * Shows the possible questions for one summary as cards. onCreate takes the summary id from the
 * "jamb_text_summary_id" extra, fetches that summary's questions from JambRepository, and hands
 * them to QuestionCardAdapter with the tag "jamb_text_summary_possible_ques". Toolbar, drawer and
 * menu handling match the other text screens, with the texts drawer entry marked as current.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_text_summary_possible_questons_list extends AppCompatActivity {

    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("Possible questions");
        tv_title.setTextSize(20);
        tv_title.setSelected(true);

        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setCheckedItem(R.id.jamb_text);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(jamb_text_summary_possible_questons_list.this, menuItem);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_text_summary_possible_questons_list);

        Intent i = getIntent();
        // Kept local, because nothing else in this screen needs the id once the adapter is built.
        String summaryId = i.getStringExtra("jamb_text_summary_id");

        // The repository is used only for this one query.
        JambRepository db = new JambRepository(this);
        RecyclerView rv = findViewById(R.id.jamb_text_summary_possible_ques_list);
        // The third argument is a tag string for QuestionCardAdapter, separate from the tags that
        // the SummaryAdapter lists use.
        rv.setAdapter(new QuestionCardAdapter(this, db.getSummaryQuestions(summaryId), "jamb_text_summary_possible_ques"));
        rv.setLayoutManager(new LinearLayoutManager(this));

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With no onBackPressed override, the arrow returns to whichever screen started this
            // one.
            onBackPressed();
            return true;
        } else {
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bound from the layout; MenuActionHelper does the sharing.
     */
    public void onclick_share(View v) {
        new MenuActionHelper().shareApp(this);
    }
}
