/*
 * Lists the stored score records from JambRepository in a RecyclerView and lets the user clear
 * them after confirming. loadRecords reads the scores on each call and switches between the list
 * and the no-records text. onCreate calls it once, and the clear dialog calls it again after
 * clearScores, so the screen shows the emptied table without restarting. Toolbar, drawer and menu
 * items go through MenuActionHelper, and back returns to the welcome screen.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.adapters.ScoreAdapter;
import app.database.JambRepository;
import app.model.Details;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

import java.util.ArrayList;

public class jamb_score_stats extends AppCompatActivity {

    /**
     * Created in onCreate before loadRecords, which reads it.
     */
    JambRepository database;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Safe to call again after clearing: with an empty list the adapter is removed and the
     * empty-state text is shown.
     */
    public void loadRecords() {
        // Fetched fresh on each call, so it reflects a clear done just before.
        ArrayList<Details> list = database.getScores();

        TextView tv = findViewById(R.id.no_records_tv);

        if (list.size() > 0) {
            tv.setVisibility(View.GONE);
            RecyclerView rv = findViewById(R.id.jamb_score_list);
            // Builds a new adapter on each load instead of updating the old one.
            rv.setAdapter(new ScoreAdapter(this, list));
            rv.setLayoutManager(new LinearLayoutManager(this));
        } else {
            ((RecyclerView) findViewById(R.id.jamb_score_list)).setAdapter(null);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("Performance");
        tv_title.setTextSize(20);
        tv_title.setSelected(true);

        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Marks the performance entry as current in the drawer.
        navigationView.setCheckedItem(R.id.jamb_score_stats);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(jamb_score_stats.this, menuItem);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens the welcome screen and clears this one from the back stack.
        startActivity(new Intent(this, welcome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_score_stats);

        database = new JambRepository(this);

        // Runs before setupToolbar, because it needs only the content view and the database.
        loadRecords();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow takes the same route as the back key, to the welcome screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts the records by loading the whole score list. With zero records it shows a toast
     * instead of the dialog.
     */
    public void on_click_clear_performance(View v) {
        int size = database.getScores().size();
        if(size > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to clear performance records?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Clears first and then reloads, so the list switches to the empty-state text.
                    database.clearScores();
                    loadRecords();
                    Toast.makeText(jamb_score_stats.this,"Scores Cleared",Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                // No only dismisses the dialog, and the records stay.
                public void onClick(DialogInterface dialog, int id) { }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else{
            Toast.makeText(this, "No records to clear",Toast.LENGTH_SHORT).show();
        }
    }

    public void onclick_share(View v) {
        new MenuActionHelper().shareApp(this);
    }
}
