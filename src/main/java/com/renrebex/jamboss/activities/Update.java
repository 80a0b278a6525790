/*
 * Shows the question-update screen with the shared toolbar and drawer. The update button runs a
 * JambDataDownloader that is given this activity, a progress card and the layout to blur. Back and
 * the home arrow open the welcome screen; other menu and drawer items go to MenuActionHelper.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.download.JambDataDownloader;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class Update extends AppCompatActivity {

    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Refers to the most recently started download; each tap replaces it with a new task.
     */
    JambDataDownloader updateTask;

    public void setupToolbar(){
        //Setup the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Update questions");
        toolbarTitle.setTextSize(20);
        toolbarTitle.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        //Set a back arrow to home icon
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        drawerLayout =  findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // On this screen the drawer shows the update entry as checked.
        navigationView.setCheckedItem(R.id.update);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                //Perform Menu action
                MenuActionHelper actionHelper = new MenuActionHelper();
                actionHelper.handleMenuItem(Update.this,menuItem);
                return true;
            }
        });
    }

    /**
     * Opens the welcome screen with a slide-in-from-left transition rather than only finishing
     * this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        setupToolbar();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }else{
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this,item);
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Builds and executes a new downloader on each tap, because an AsyncTask instance can be
     * executed only once. The views are looked up at tap time and passed in so the task can drive
     * its progress display.
     */
    public void on_click_update(View view){
        CardView progressBarCard =  findViewById(R.id.progress_bar_card);
        LinearLayout mainLayout = findViewById(R.id.layout_to_blur);
        JambDataDownloader task = new JambDataDownloader(Update.this,progressBarCard,mainLayout);
        updateTask = task;
        updateTask.execute();
    }

    /**
     * Sharing is delegated to MenuActionHelper.shareApp.
     */
    public void onclick_share(View view){
        MenuActionHelper sharer = new MenuActionHelper();
        sharer.shareApp(this);
    }
}
