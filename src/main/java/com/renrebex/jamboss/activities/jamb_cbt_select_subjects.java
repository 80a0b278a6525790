/*
 * Lists every subject from JambRepository as a checkbox and records the ticked subject names in
 * selectedSubjects. On proceed, those names are passed as the String array extra
 * "selected_subjects_array" to jamb_cbt_select_year_and_time. The names go in the order they were
 * ticked. The system back button and the toolbar back arrow both lead to the welcome screen.
 * Drawer items are delegated to MenuActionHelper.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

import java.util.ArrayList;

public class jamb_cbt_select_subjects extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    //names of the subjects the user has ticked
    ArrayList<String> selectedSubjects = new ArrayList<>();

    /**
     * super is not called, so this does not finish the activity. It starts the welcome screen with
     * a slide animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(jamb_cbt_select_subjects.this, welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_cbt_select_subjects);

        JambRepository repository = new JambRepository(jamb_cbt_select_subjects.this);
        // The order of this array decides the order of the rows and the index used as each row's
        // and checkbox's id.
        String [] subjects = repository.getSubjects();

        CardView headerCard = findViewById(R.id.select_subject_header);
        ((TextView)headerCard.findViewById(R.id.card_text)).setText("Select Subjects");
        ((ImageView)headerCard.findViewById(R.id.card_image)).setImageResource(R.drawable.jamb_logo);

        // If the repository returns no subjects, no rows are built, and proceeding only shows the
        // toast.
        int subject_count = subjects.length;

        LinearLayout table = findViewById(R.id.select_subject_layout);
        for (int i = 0; i < subject_count; i++) {
            TableRow row = new TableRow(this);
            // The row and its checkbox both take the subject's index as their id. Nothing in this
            // class looks them up by id.
            row.setId(i);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

            CheckBox cb = new CheckBox(this);
            // The list is keyed by the checkbox's text, so it holds display names in the order
            // they were ticked. For example, ticking Physics then Chemistry gives [Physics,
            // Chemistry]. Unticking Physics then leaves [Chemistry].
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    //cast v to a concrete implementation, check if checked or unchecked and update the selected_subjects array
                    CompoundButton clicked_checkbox = (CompoundButton) v;

                    String subjectName = (String) clicked_checkbox.getText();

                    if (clicked_checkbox.isChecked()) {
                        selectedSubjects.add(subjectName);
                    } else {
                        // remove(Object) drops the first equal name and does nothing if that name
                        // is absent.
                        selectedSubjects.remove(subjectName);
                    }
                }
            });
            cb.setId(i);
            cb.setText(subjects[i]);

            row.addView(cb);
            //add the newly created table row to the parent view
            table.addView(row);
        }

        //setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        //setup title
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Jamb CBT");
        title.setTextSize(20);
        title.setSelected(true);
        //reveal toolbar
        setSupportActionBar(toolbar);
        ActionBar action = getSupportActionBar();
        //no title is needed
        action.setDisplayShowTitleEnabled(false);
        //display back arrow instead
        action.setDisplayHomeAsUpEnabled(true);
        // The back arrow here triggers onBackPressed through onOptionsItemSelected, rather than
        // opening the drawer.
        action.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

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
                actionHelper.handleMenuItem(jamb_cbt_select_subjects.this, menuItem);
                return true;
            }
        });
    }

    //setup menu on toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // Routed through onBackPressed so the toolbar arrow and the system back button behave
            // the same way.
            onBackPressed();
            return true;
        }

        MenuActionHelper actionHelper = new MenuActionHelper();
        actionHelper.handleMenuItem(this, item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only when at least one subject is ticked. Otherwise it shows a toast and stays on this
     * screen.
     */
    public void on_click_proceed(View v) {
        //check if at least one subject has been selected
        if (selectedSubjects.size() < 1) {
            Toast.makeText(jamb_cbt_select_subjects.this, "Select at least one subject to proceed!", Toast.LENGTH_SHORT).show();
        } else {
            //convert the selectedSubjects arraylist to an array
            String[] subjectsArray = new String[selectedSubjects.size()];
            // The array is presized to the list's size, so toArray fills it in place in tick
            // order.
            selectedSubjects.toArray(subjectsArray);
            Intent intent = new Intent(jamb_cbt_select_subjects.this, jamb_cbt_select_year_and_time.class);
            // This key must match the one jamb_cbt_select_year_and_time reads with
            // getStringArrayExtra.
            intent.putExtra("selected_subjects_array", subjectsArray);
            startActivity(intent);
        }
    }

    //share the app on tap of the share icon
    public void onclick_share(View v) {
        new MenuActionHelper().shareApp(this);
    }
}
