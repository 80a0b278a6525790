/*
 * Lists every subject from JambRepository as a checkbox, keeps the checked labels in
 * selectedSubjects, and on the delete button hands a snapshot of them to DeleteImagesTask. That
 * task looks up the subjects' image names off the UI thread and deletes them from ImageCache under
 * the "jamb_question_pictures" name. onCreate builds the checkboxes and only then calls
 * setupToolbar. The task's pre and post steps dim the screen and block touches around the
 * background work, then restore both. The back key and the toolbar's home arrow both lead to the
 * welcome screen.
 */
package com.renrebex.jamboss.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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

public class jamb_image_delete_select_subjects extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    NavigationView navView;
    JambRepository imageStore;
    /**
     * Holds the labels of the checked boxes in the order they were ticked; the checkbox listeners
     * are its only writers and on_click_delete reads it.
     */
    ArrayList<String> selectedSubjects = new ArrayList<>();

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("Delete diagrams");
        title.setTextSize(20);
        title.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        // The drawable set here is the back arrow, and a tap on it arrives in
        // onOptionsItemSelected as android.R.id.home.
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // Initializing nav drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // Marks the download_diagrams drawer item as current; a drawer tap closes the drawer
        // before MenuActionHelper acts on the item.
        navView.setCheckedItem(R.id.download_diagrams);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawers();
                MenuActionHelper menuActionHelper = new MenuActionHelper();
                menuActionHelper.handleMenuItem(jamb_image_delete_select_subjects.this, item);
                return true;
            }


        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(jamb_image_delete_select_subjects.this, welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_image_delete_select_subjects);

        imageStore = new JambRepository(this);
        String[] subjects = imageStore.getSubjects();

        CardView subjectHeader = findViewById(R.id.select_subject_header);
        TextView title = subjectHeader.findViewById(R.id.card_text);
        title.setText("Select Subjects");
        ImageView imageView = subjectHeader.findViewById(R.id.card_image);
        imageView.setImageResource(R.drawable.jamb_logo);


        // One row with one checkbox is added per subject; when getSubjects returns an empty array
        // the loop is skipped and the list stays empty.
        int noSubjects = subjects.length, i;

        LinearLayout selectSubjectsLayout = findViewById(R.id.select_subject_layout);

        for (i = 0; i < noSubjects; i++) {
            TableRow row = new TableRow(this);
            // Ids are the loop index, so the third subject's row and checkbox both get id 2.
            row.setId(i);
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

            CheckBox cb = new CheckBox(this);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                      public void onCheckedChanged(CompoundButton checkBox_checked, boolean isChecked) {
                                          CompoundButton compoundButton = (CompoundButton) checkBox_checked;
                                          // The subject is read back from the label set below, so
                                          // a tick adds that label and an untick removes its first
                                          // match; the listener fires only on a change, so each
                                          // box puts its label in the list at most once.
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

        // Runs after setContentView because it looks up the toolbar, drawer and navigation views
        // from that layout.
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
        // The home arrow id leads to welcome through onBackPressed; every other item goes to
        // MenuActionHelper and then to the default handling, whose result is returned.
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

    public void on_click_delete(View view) {
        // Copies the list into an array so the task gets a fixed snapshot that later ticks do not
        // change; with nothing ticked the array is empty and the task still runs.
        String[] subjects = new String[selectedSubjects.size()];
        selectedSubjects.toArray(subjects);
        ProgressBar progressBar = findViewById(R.id.progress_bar);

        LinearLayout blurLayout = findViewById(R.id.layout_to_blur);
        new DeleteImagesTask(jamb_image_delete_select_subjects.this, progressBar, blurLayout).execute(subjects);
    }

    /**
     * Runs a deletion in three steps: onPreExecute on the UI thread shows the spinner, dims the
     * layout and blocks touches; doInBackground queries and deletes off the UI thread;
     * onPostExecute reports the result and undoes the pre step. The context must be an Activity,
     * since both UI steps cast it to one.
     */
    public class DeleteImagesTask extends AsyncTask<String, Integer, String> {
        Context context;
        ProgressBar progressBar;
        LinearLayout blurLayout;

        public DeleteImagesTask(Context context, ProgressBar progressBar, LinearLayout blurLayout) {
            this.context = context;
            this.progressBar = progressBar;
            this.blurLayout = blurLayout;
        }

        @Override
        protected String doInBackground(String... subjects) {
            JambRepository imageStore = new JambRepository(context);
            // An empty result skips the cache and returns "no_images"; otherwise every returned
            // name is passed to ImageCache for deletion under "jamb_question_pictures" and "done"
            // is returned.
            String[] imagesToDelete = imageStore.getImagesForSubjects(subjects);
            if (imagesToDelete.length > 0) {
                ImageCache imageCache = new ImageCache(context);
                imageCache.deleteImages("jamb_question_pictures", imagesToDelete);
                return "done";
            }
            return "no_images";
        }

        protected void onPostExecute(String res) {
            // Each of the two results from doInBackground has its own toast; the cleanup below
            // runs in both cases.
            if (res.equals("done")) {
                Toast.makeText(context, "Image(s) deleted", Toast.LENGTH_SHORT).show();
            } else if (res.equals("no_images")) {
                Toast.makeText(context, "No images for selected subject(s)!!", Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.GONE);
            blurLayout.setAlpha(1);
            Activity activity = (Activity) context;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Alpha 0.4 dims the list, and FLAG_NOT_TOUCHABLE makes the window ignore touches so
            // the checkboxes and button cannot be used until onPostExecute clears the flag.
            blurLayout.setAlpha(.4f);
            Activity activity = (Activity) context;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }


    /**
     * Takes a View so it can serve as a layout click handler; MenuActionHelper.shareApp does the
     * sharing with this activity as context.
     */
    public void onclick_share(View view) {
        MenuActionHelper menuActionHelper = new MenuActionHelper();
        menuActionHelper.shareApp(this);

    }
}
