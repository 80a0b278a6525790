/*
 * Presents two activation routes: a free route that opens the rewarded-video screen and a paid
 * route that opens the code-entry screen, each started on top of this one. The screen also shows a
 * fixed list of activation benefits. It uses the same toolbar and drawer as the other screens, and
 * Back opens the welcome screen.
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

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class activate_menu extends AppCompatActivity {

    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Same benefits text as the code-entry screen, without the leading note about needing only one
     * code.
     */
    public void setBenefitsText(){
        TextView tv = findViewById(R.id.benefits_tv);
        tv.setText("Benefits of Activating Jamboss\n\nAccess to over 26,000 jamb past questions and answers organised neatly into different subjects and years.\n\nExam mode with a CBT interface same as jamb, to give you a feel of how the exam will be.\n\nStudy mode where you can study questions and answers with explanations.\n\nChapter by chapter summary of recommended jamb text (Sweet sixteen) with possible questions and answers.\n\n");
    }

    /**
     * Requires setContentView to have run first; unlike some other screens, it checks no drawer
     * item.
     */
    public void setupToolbar(){
        //Setup the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Activate App");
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
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                //Perform Menu action
                MenuActionHelper actionHelper = new MenuActionHelper();
                actionHelper.handleMenuItem(activate_menu.this,menuItem);
                return true;
            }
        });
    }

    /**
     * Opens the welcome screen with a slide from the left rather than returning to the previous
     * screen.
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
        setContentView(R.layout.activity_activate_menu);
        setBenefitsText();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    /**
     * The home arrow goes through onBackPressed, so both paths reach the welcome screen; other
     * items are handled by MenuActionHelper and then by the superclass.
     */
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
     * Starts the rewarded-video screen, where watching ads earns practice time.
     */
    public  void on_click_activate_free(View view){
        Intent intent = new Intent(this,RewardedVideo.class);
        startActivity(intent);

    }



    /**
     * Starts the code-entry screen, where a purchased code is checked against the server.
     */
    public void on_click_activate_pay(View view){
       Intent intent = new Intent(this,activate.class);
       startActivity(intent);

    }




}
