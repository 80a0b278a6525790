/*
 * Shows the result of a CBT session as one card per subject, built from the string rows in
 * SubjectStatsCalculator.subjectSummaries. Each row is read by position: index 0 is the subject
 * name, 1 the question count, 2 the answered count, 3 the correct count and 4 the percentage.
 * onCreate inflates the layout, builds the cards, then wires the toolbar and the navigation
 * drawer. The toolbar home icon opens the drawer. Pressing back asks the user to confirm before
 * going to the welcome screen. The correction button reopens jamb_cbt_main with the correctionMode
 * flag set.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

public class jamb_cbt_result extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Needs setContentView to have run first, because it looks up result_parent_layout. Cards are
     * appended and never cleared, so a second call would duplicate every card. An empty summary
     * list leaves the layout with no cards. Any row with fewer than five elements throws
     * ArrayIndexOutOfBoundsException.
     */
    public void populateResultCards() {
        LinearLayout parent_layout = findViewById(R.id.result_parent_layout);
        //loop through the subject statistics, bind all available statistics to subject cards
        for (String[] entry : SubjectStatsCalculator.subjectSummaries) {
            //create the view
            View inflatedView = getLayoutInflater().inflate(R.layout.jamb_cbt_result_card, parent_layout, false);

            ((TextView) inflatedView.findViewById(R.id.result_head)).setText(entry[0]);

            // For example, the row {"Physics", "50", "40", "30", "60"} gives "Number of Questions:
            // 50", then 40 answered and 30 correct, and ends "Percentage: 60%". The "%" is
            // appended here, so entry[4] must be a bare number.
            String result_body =
                "Number of Questions: " + entry[1] +
                "\n\nNumber of answered Questions: " + entry[2] +
                "\n\nNumber of correctly answered Questions: " + entry[3] +
                "\n\nPercentage: " + entry[4] + "%";

            ((TextView) inflatedView.findViewById(R.id.result_body)).setText(result_body);
            //add the newly created and populated card to the parent
            parent_layout.addView(inflatedView);
        }
    }

    /**
     * super is not called, so the default back action never runs. The dialog is the only response.
     * This activity does not call finish itself.
     */
    @Override
    public void onBackPressed() {
        //Ask for user preferences
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Quit exam without viewing corrections?");
        // The empty handler means "No" just closes the dialog, and the user stays on the results.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(jamb_cbt_result.this, welcome.class);
                startActivity(intent);
                // Called right after startActivity so that the slide animation applies to this
                // transition to the welcome screen.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        builder.create().show();
    }

    /**
     * Public with a single View parameter, which is the signature that a layout's android:onClick
     * attribute requires.
     */
    public void onclick_share (View v){
        new MenuActionHelper().shareApp(jamb_cbt_result.this);
    }

    /**
     * Assigns drawerLayout, which onOptionsItemSelected later uses to open the drawer. The views
     * toolbar, toolbar_title, drawer_layout and nav_view must all exist in the current layout.
     * getSupportActionBar is only non-null after setSupportActionBar has run.
     */
    public void setupToolbar(){
        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setup title
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("CBT Result");
        title.setTextSize(20);
        // A TextView only scrolls as a marquee while it is selected, so this enables scrolling if
        // the title is set to ellipsize that way.
        title.setSelected(true);
        //reveal toolbar
        setSupportActionBar(toolbar);
        ActionBar action = getSupportActionBar();

        action.setDisplayShowTitleEnabled(false);
        action.setDisplayHomeAsUpEnabled(true);
        // The menu icon replaces the back arrow here because on this screen the home button opens
        // the drawer instead of going back.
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
                actionHelper.handleMenuItem(jamb_cbt_result.this, menuItem);
                return true;
            }
        });
    }

    public void on_click_view_correction(View v) {
        Intent intent = new Intent(this, jamb_cbt_main.class);
        // The exam launch from jamb_cbt_select_year_and_time passes false for this same key, so
        // the flag is what tells the two launches apart.
        intent.putExtra("correctionMode", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_cbt_result);

        populateResultCards();

        setupToolbar();
    }

    //setup menu on toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon is consumed here by opening the drawer from the start edge. Every other
        // item is handed to MenuActionHelper, and then the result of super is returned.
        if(item.getItemId() == android.R.id.home){
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        MenuActionHelper actionHelper = new MenuActionHelper();
        actionHelper.handleMenuItem(this, item);

        return super.onOptionsItemSelected(item);
    }

}
