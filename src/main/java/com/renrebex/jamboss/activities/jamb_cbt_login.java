/*
 * A login screen for the CBT section: it shows the registration-number field and, when login is
 * pressed, opens jamb_cbt_login_detail. setupNavigation runs after the layout is set and connects
 * the toolbar menu icon to the navigation drawer, so both the toolbar home button and drawer items
 * lead into MenuActionHelper or the drawer.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_cbt_login extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Has to run after setContentView, since it finds the toolbar, drawer and navigation view by
     * id.
     */
    public void setupNavigation(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The home button shows a menu icon, and onOptionsItemSelected opens the drawer with it
        // rather than going back.
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Marks the CBT item as current in the drawer.
        navigationView.setCheckedItem(R.id.jamb_cbt);
        // Closes the drawer before passing the tapped item to MenuActionHelper; returning true
        // marks it as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(jamb_cbt_login.this,menuItem);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//onCreate method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_cbt_login);
        setupNavigation();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Opens the drawer from the start edge and consumes the event, so MenuActionHelper
            // never sees the home item.
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        new MenuActionHelper().handleMenuItem(this,item);
        return super.onOptionsItemSelected(item);
    }


    /**
     * Layout click handler; it starts jamb_cbt_login_detail with no extras.
     */
    public void on_click_login(View v){
        EditText jambTxt = findViewById(R.id.jamb_reg_num_et);
        Intent intent = new Intent(this,jamb_cbt_login_detail.class);
        startActivity(intent);
    }
}
