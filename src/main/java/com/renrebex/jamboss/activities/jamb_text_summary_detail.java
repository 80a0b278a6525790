/*
 * Shows one text summary in a WebView and leads to its possible questions. onCreate reads the
 * summary and text ids from the intent extras, loads the summary row and the text name from
 * JambRepository, and builds an HTML page from them. on_click_possible_questions checks
 * database.hasAnyData() and either opens the question list directly or shows a dialog that offers
 * activation or the same list. summaryId is kept in a field because the click handler and its
 * dialog pass it on.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

public class jamb_text_summary_detail extends AppCompatActivity {

    /**
     * Set in onCreate from the "jamb_text_summary_id" extra and passed on to the question list.
     */
    String summaryId;
    /**
     * Set from the "jamb_text_id" extra and used only to look up the text name for the heading.
     */
    String textId;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("Jamb Text");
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
                new MenuActionHelper().handleMenuItem(jamb_text_summary_detail.this, menuItem);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_text_summary_detail);

        Intent i = getIntent();
        summaryId = i.getStringExtra("jamb_text_summary_id");
        textId = i.getStringExtra("jamb_text_id");

        JambRepository database = new JambRepository(this);
        // Indexes 1 and 2 of the result serve as heading and body, so the array must hold at least
        // three entries.
        String[] summaryData = database.getSummary(summaryId);
        // The name appears in brackets after the heading; for example, heading "Theme" and name
        // "Novel" give "Theme (Novel)".
        String textName = database.getTextById(textId);
        // The body is loaded as HTML, so the heading and body are parted by <br> tags; any markup in
        // the stored text is rendered.
        String body = summaryData[1] + " (" + textName + ")" + "<br><br>" + summaryData[2];

        WebView wv = findViewById(R.id.jamb_text_summary_detail_wv);
        // Loaded with a base URL so that "%" and "#" in the text are shown as written.
        wv.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);

        // Runs after the page load. The title here is fixed and is not the text's name.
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
            // There is no onBackPressed override here, so the arrow finishes this screen and
            // returns to whatever started it.
            onBackPressed();
            return true;
        } else {
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a new repository on each click instead of keeping the one from onCreate.
     */
    public void on_click_possible_questions(View v) {
        JambRepository database = new JambRepository(this);
        boolean hasData = database.hasAnyData();
        if (hasData) {
            Intent intent = new Intent(this, jamb_text_summary_possible_questons_list.class);
            intent.putExtra("jamb_text_summary_id", summaryId);
            startActivity(intent);
        } else {
            // Not activated: offer activation or a limited preview
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Proceed opens the same list as the activated path, while Activate Now opens
            // activate, a different screen from the activate_menu that the past-question screen
            // uses.
            builder.setMessage("Your app is not activated. You can only view five questions \n\nActivate to view all the questions");
            builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(jamb_text_summary_detail.this, activate.class);
                    startActivity(intent);
                }
            });
            builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(jamb_text_summary_detail.this, jamb_text_summary_possible_questons_list.class);
                    // Sends the same extra as the activated path, so the list screen gets the same
                    // id either way.
                    intent.putExtra("jamb_text_summary_id", summaryId);
                    startActivity(intent);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void onclick_share(View v) {
        new MenuActionHelper().shareApp(this);
    }
}
