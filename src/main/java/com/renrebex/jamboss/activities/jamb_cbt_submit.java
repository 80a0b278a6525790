/*
 * Sits between the exam and its results. It wires a toolbar whose menu icon opens the navigation
 * drawer, and it hands drawer and toolbar menu items to MenuActionHelper. Its show_result handler
 * opens jamb_cbt_result, which builds its cards from SubjectStatsCalculator's static summaries
 * rather than from extras.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_cbt_submit extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Assigns drawerLayout, which onOptionsItemSelected later uses, so this must run after
     * setContentView and before any menu press. Unlike the other CBT screens, it sets no toolbar
     * title text.
     */
    public void setupNavigation() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar action = getSupportActionBar();

        action.setDisplayShowTitleEnabled(false);
        action.setDisplayHomeAsUpEnabled(true);
        action.setHomeAsUpIndicator(R.drawable.ic_menu);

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
                actionHelper.handleMenuItem(jamb_cbt_submit.this, menuItem);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_cbt_submit);

        setupNavigation();
    }

    //setup menu on toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon opens the drawer from the start edge and is consumed. Other items are
        // handled by MenuActionHelper and then by super.
        if(item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        MenuActionHelper actionHelper = new MenuActionHelper();
        actionHelper.handleMenuItem(this, item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public with a single View parameter, matching the signature that android:onClick requires.
     */
    public void onclick_share (View v){
        new MenuActionHelper().shareApp(jamb_cbt_submit.this);
    }

    public void show_result(View v) {
        // No extras are passed, because the result screen reads its data from
        // SubjectStatsCalculator's static fields.
        Intent intent = new Intent(this, jamb_cbt_result.class);
        startActivity(intent);
    }
}
