/*
 * Shows a fixed contact text under the shared toolbar and drawer. Back and the home arrow open the
 * welcome screen; other menu and drawer items are handled by MenuActionHelper.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class contact extends AppCompatActivity {

    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Fills the contact view with a fixed multi-line string. onCreate calls it after setupToolbar,
     * and both need the layout inflated first.
     */
    public void setContactText(){
        TextView t1 = findViewById(R.id.contact_tv);
        t1.setText("EMAIL\ninfo@company.example\n\nPHONE NUMBER\n+2348000000000\n\nWEBSITE\nwww.company.example\n");
    }




    public void setupToolbar(){
        //Setup the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Contact Us");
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
        // Marks the contact item as checked; the free-activation screen checks the same item.
        navigationView.setCheckedItem(R.id.contact);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                //Perform Menu action
                MenuActionHelper actionHelper = new MenuActionHelper();
                actionHelper.handleMenuItem(contact.this,menuItem);
                return true;
            }
        });
    }

    /**
     * Opens the welcome screen with a slide-in-from-left animation instead of only finishing this
     * one.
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
        setContentView(R.layout.activity_contact);
        setupToolbar();
        setContactText();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    /**
     * The home arrow reuses the Back behavior; other items go to MenuActionHelper and are then
     * passed to the superclass handler.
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


}
