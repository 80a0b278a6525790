/*
 * Lists every subject from JambRepository as a checkbox and collects the checked labels in
 * selectedSubjects. On the download button it passes a snapshot of those labels, with the progress
 * card and the layout to dim, to ImageCache.downloadImages under the "jamb_question_pictures"
 * name. onCreate fills the list and then calls setupToolbar. Both the back key and the toolbar's
 * home arrow open the welcome screen.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.ImageCache;
import com.renrebex.jamboss.helpers.MenuActionHelper;

import java.util.ArrayList;

public class jamb_image_download_select_subjects extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    NavigationView navView;
    JambRepository imageStore;
    /**
     * Labels of the checked boxes in tick order; only the checkbox listeners change it, and
     * on_click_download copies it.
     */
    ArrayList<String> selectedSubjects = new ArrayList<>();

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Download diagrams");
        title.setTextSize(20);
        title.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // Initializing nav drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // Highlights the download_diagrams drawer entry; a drawer tap closes the drawer and leaves
        // the action to MenuActionHelper.
        navView.setCheckedItem(R.id.download_diagrams);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawers();
                MenuActionHelper menuActionHelper = new MenuActionHelper();
                menuActionHelper.handleMenuItem(jamb_image_download_select_subjects.this, item);
                return true;
            }


        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(jamb_image_download_select_subjects.this, welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_image_download_select_subjects);

        imageStore = new JambRepository(this);
        String[] subjects = imageStore.getSubjects();

        CardView subjectHeader = findViewById(R.id.select_subject_header);
        TextView title = subjectHeader.findViewById(R.id.card_text);
        title.setText("Select Subjects");
        ImageView imageView = subjectHeader.findViewById(R.id.card_image);
        imageView.setImageResource(R.drawable.jamb_logo);


        // One row holding one checkbox is made per subject; an empty subject array leaves the list
        // empty.
        int noSubjects = subjects.length, i;

        LinearLayout selectSubjectsLayout = findViewById(R.id.select_subject_layout);

        for (i = 0; i < noSubjects; i++) {
            TableRow row = new TableRow(this);
            row.setId(i);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

            CheckBox cb = new CheckBox(this);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                      public void onCheckedChanged(CompoundButton checkBox_checked, boolean isChecked) {
                                          CompoundButton compoundButton = (CompoundButton) checkBox_checked;
                                          // The label set from subjects[i] is read back, so
                                          // ticking adds that subject name and unticking removes
                                          // its first match.
                                          String subject = (String) compoundButton.getText();
                                          if (compoundButton.isChecked()) {
                                              selectedSubjects.add(subject);
                                          } else {
                                              selectedSubjects.remove(subject);
                                          }
                                      }
            });

            cb.setId(i);
            cb.setText(subjects[i]);
            row.addView(cb);

            selectSubjectsLayout.addView(row);
        }

        // Must follow setContentView, since every view it looks up comes from that layout.
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tool_bar_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes to onBackPressed and so to welcome; other items reach
        // MenuActionHelper and then the default handler.
        if (item.getItemId() != android.R.id.home) {
            // Handle menu options
            MenuActionHelper menuActionHelper = new MenuActionHelper();
            menuActionHelper.handleMenuItem(this, item);
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;  // True indicates you've handled the event yourself
        }
    }

    public void on_click_download(View view) {
        // Snapshots the selection into an array, so with nothing ticked an empty array is passed
        // on. The progress card and blur layout go along with the subjects, and how they are used
        // during the download is left to downloadImages.
        String[] subjects = new String[selectedSubjects.size()];
        selectedSubjects.toArray(subjects);
        CardView progressBarCard = findViewById(R.id.progress_bar_card);
        LinearLayout blurLayout = findViewById(R.id.layout_to_blur);
        new ImageCache(jamb_image_download_select_subjects.this).downloadImages("jamb_question_pictures", subjects, progressBarCard, blurLayout);
    }


    /**
     * Share button handler; MenuActionHelper.shareApp does the work with this activity as context.
     */
    public void onclick_share(View view) {
        MenuActionHelper menuActionHelper = new MenuActionHelper();
        menuActionHelper.shareApp(this);

    }
}
