/*
 * The step between CBT login and the exam: it shows a detail text area and offers logout or
 * starting the exam. Starting opens jamb_cbt_main with correctionMode set to false, which puts
 * that screen into timed exam mode. Logout opens the welcome screen. The toolbar menu icon opens
 * the navigation drawer, and drawer taps are passed to MenuActionHelper after the drawer closes.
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_cbt_login_detail extends AppCompatActivity {
    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Has to run after setContentView, since each view it configures is found by id.
     */
    public void setupNavigation(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        // A menu icon rather than a back arrow; onOptionsItemSelected opens the drawer with it.
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Keeps the CBT item highlighted in the drawer, the same as on the login screen.
        navigationView.setCheckedItem(R.id.jamb_cbt);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(jamb_cbt_login_detail.this,menuItem);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//onCreate method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_cbt_login_detail);
        TextView detailTv = findViewById(R.id.detail_tv);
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
            // Handled here and never passed to MenuActionHelper or super.
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        // Other toolbar items go to MenuActionHelper, and super's result is returned.
        new MenuActionHelper().handleMenuItem(this,item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts welcome without finishing this screen, which stays on the back stack.
     */
    public void on_click_logout(View v){
        Intent intent = new Intent(this,welcome.class);
        startActivity(intent);
    }
    public void on_click_start_exam(View v){
        Intent intent = new Intent(this,jamb_cbt_main.class);
        // false makes jamb_cbt_main start its countdown and accept answers instead of showing
        // corrections.
        intent.putExtra("correctionMode",false);
        startActivity(intent);
    }
}
