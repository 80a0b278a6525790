/*
 * Shows the list of texts from JambRepository in a RecyclerView through SummaryAdapter, with the
 * tag "jamb_text" as the adapter's third argument. The rest sets up the screen: a toolbar with a
 * back arrow, a drawer routed to MenuActionHelper, the options menu, and a back action that
 * returns to the welcome screen.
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

import app.quiz.adapters.SummaryAdapter;
import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_text_list extends AppCompatActivity {

    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("Jamb Texts");
        tv_title.setTextSize(20);
        tv_title.setSelected(true);

        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Highlights the texts entry, which the summary screens also mark as current.
        navigationView.setCheckedItem(R.id.jamb_text);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(jamb_text_list.this, menuItem);
                return true;
            }
        });
    }

    /**
     * Goes to the welcome screen, not the previous screen, with a reverse slide animation.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, welcome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_text_list);

        // Local only: the cursor goes straight to the adapter, and nothing else here reads the
        // database.
        JambRepository database = new JambRepository(this);
        RecyclerView rv = findViewById(R.id.jamb_text_list);
        // The third argument is the string that tells this list apart from the summary list's
        // "jamb_text_summary"; it must match what SummaryAdapter expects.
        rv.setAdapter(new SummaryAdapter(this, database.getTextsCursor(), "jamb_text"));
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
        // The back arrow uses the same route as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onclick_share(View v) {
        new MenuActionHelper().shareApp(this);
    }
}
