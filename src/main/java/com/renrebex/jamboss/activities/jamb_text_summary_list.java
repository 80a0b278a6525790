/*
 * Lists the summaries of one text, given by the "jamb_text_id" extra, using SummaryAdapter over a
 * cursor from JambRepository. onCreate reads the text id and creates the repository before calling
 * setupToolbar, which uses both to put the text's name in the toolbar title. Drawer and menu items
 * go to MenuActionHelper.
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

public class jamb_text_summary_list extends AppCompatActivity {

    /**
     * Read from the "jamb_text_id" extra and used by both the cursor query and the toolbar title.
     */
    String textId;
    /**
     * Kept as a field because setupToolbar queries it after onCreate has created it.
     */
    JambRepository database;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        // The title is the text's name looked up by id, so textId and database must be set before
        // this call.
        tv_title.setText(database.getTextById(textId));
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
                new MenuActionHelper().handleMenuItem(jamb_text_summary_list.this, menuItem);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_text_summary_list);

        Intent i = getIntent();
        // Must be read before the query and setupToolbar below, since both use it.
        textId = i.getStringExtra("jamb_text_id");

        database = new JambRepository(this);
        RecyclerView rv = findViewById(R.id.jamb_text_summary_list);
        // Tagged "jamb_text_summary", which sets this list apart from the text list's "jamb_text".
        rv.setAdapter(new SummaryAdapter(this, database.getSummariesCursor(textId), "jamb_text_summary"));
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
            // There is no onBackPressed override here, so back finishes this screen and returns to
            // the caller.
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
