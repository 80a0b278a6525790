/*
 * Builds the list of theory/practical subjects and sends a choice to the question viewer.
 * populateSubjects inflates one card per subject, each followed by Theory and Practical buttons
 * that a tap on the card shows or hides. A button tap passes the card's index and the lower-cased
 * button label to openSubjectQuestions. That method opens the viewer only when the local
 * repository holds data and the device is online, and otherwise shows a dialog. The two subject
 * arrays are parallel: one index names a subject, its link slug and, through the slug, its card
 * image.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.renrebex.jamboss.helpers.NotificationHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

public class waec_neco_theory_practical_subject_selection extends AppCompatActivity {

    /**
     * subjects and subjectLinkNames must keep the same length and order, since index i of one
     * matches index i of the other; each slug must also match a drawable name once hyphens become
     * underscores.
     */
    String[] subjects = {"Mathematics", "English Language", "Fine arts", "Music", "French", "Animal Husbandry", "Insurance", "Chemistry", "Physics", "Yoruba", "Biology", "Geography", "Literature in English", "Economics", "Commerce", "Accounts - principles of accounts", "Government", "Igbo", "Christian Religious Knowledge (CRK)", "Agricultural Science", "Islamic Religious Knowledge (IRK)", "History", "Civic Education", "Further Mathematics", "Arabic", "Home Economics", "Hausa"};
    String[] subjectLinkNames = {"mathematics", "english-language", "fine-arts", "music", "french", "animal-husbandry", "insurance", "chemistry", "physics", "yoruba", "biology", "geography", "literature-in-english", "economics", "commerce", "accounts-principles-of-accounts", "government", "igbo", "christian-religious-knowledge-crk", "agricultural-science", "islamic-religious-knowledge-irk", "history", "civic-education", "further-mathematics", "arabic", "home-economics", "hausa"};
    /**
     * Starts at 0, and populateSubjects advances it once per card, so during the loop it equals
     * the position of the current subject.
     */
    int currentIndex = 0;

    /**
     * subjectIndex indexes subjectLinkNames; examType is "theory" or "practical" as passed by the
     * buttons.
     */
    public void openSubjectQuestions(int subjectIndex, String examType) {

        AlertDialog.Builder alertDialogueBuilder;
        JambRepository repository = new JambRepository(waec_neco_theory_practical_subject_selection.this);

        // Without any repository data the user gets the activation prompt instead of the
        // questions.
        if (repository.hasAnyData()) {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            if (notificationHelper.isOnline()) {

                //open theory/practical questions page
                Intent subjectQuestionsIntent = new Intent(this, waec_neco_theory_practical.class);
                subjectQuestionsIntent.putExtra("subject_link_name", subjectLinkNames[subjectIndex]);
                subjectQuestionsIntent.putExtra("exam_type", examType);
                startActivity(subjectQuestionsIntent);
                // Returning here skips the shared create/show at the end; alertDialogueBuilder is
                // only assigned on the two failure branches, so that code relies on this return.
                return;
            } else {

                alertDialogueBuilder = new AlertDialog.Builder(waec_neco_theory_practical_subject_selection.this);

                alertDialogueBuilder.setMessage("Jamb news requires Internet connection!");

                // Both buttons only close the dialog, since a dialog button click dismisses it by
                // default.
                alertDialogueBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialogueBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        } else {

            alertDialogueBuilder = new AlertDialog.Builder(waec_neco_theory_practical_subject_selection.this);

            alertDialogueBuilder.setMessage("Your app is not activated. You can only view Theory and Practical questions after activation. \n\nActivate to view theory and practical questions (Activation is free)");

            // Opens activate_menu; the button click also dismisses the dialog.
            alertDialogueBuilder.setPositiveButton("Activate Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //open activation menu
                    Intent activate_menu = new Intent(waec_neco_theory_practical_subject_selection.this, activate_menu.class);

                    startActivity(activate_menu);
                }
            });
            alertDialogueBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        //creating alert dialog
        AlertDialog alertDialogue = alertDialogueBuilder.create();
        alertDialogue.show();


    }

    public void populateSubjects() {

        // Views are appended in order, so each subject appears as card, Theory button, Practical
        // button.
        LinearLayout layout = findViewById(R.id.subjects_layout);
        for (String subject : subjects) {
            View card = getLayoutInflater().inflate(R.layout.card_small_image_text_card, layout, false);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );

            // Margins are in pixels, not dp: left 10, top 0, right 0, bottom 10.
            layoutParams.setMargins(10, 0, 0, 10);

            card.setLayoutParams(layoutParams);


            TextView txtName = card.findViewById(R.id.card_text);
            txtName.setText(subject);


            ImageView cardImage = card.findViewById(R.id.card_image);

            //create drawable resource name
            String drawable_url = subjectLinkNames[currentIndex];

            // String.replace changes every hyphen in one pass, giving the underscore form that
            // resource names need.
            while (drawable_url.contains("-")){
                drawable_url = drawable_url.replace("-", "_");
            }

            //set card image
            Drawable theImage = getResources().getDrawable(getResources().getIdentifier(drawable_url, "drawable", getPackageName()));
            cardImage.setImageDrawable(theImage);

            layout.addView(card);

            // buttons start hidden and are shown when the card is tapped
            final Button theoryButton = new Button(this);
            theoryButton.setText("Theory");
            layout.addView(theoryButton);
            // A new Button is VISIBLE, so this first toggle turns it GONE.
            toogle_view_visibilty(theoryButton);

            final Button practicalButton = new Button(this);
            practicalButton.setText("Practical");
            layout.addView(practicalButton);
            toogle_view_visibilty(practicalButton);

            //add onclick listener on the subject card
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons flip together on each tap, so they are shown or hidden as a
                    // pair.
                    toogle_view_visibilty(theoryButton);
                    toogle_view_visibilty(practicalButton);
                }
            });


            // Copies the counter into a final local because the listeners run later, after
            // currentIndex has moved on; reading the field then would give the final count
            // instead.
            final int index = currentIndex;
            theoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label "Theory" or "Practical" doubles as the exam type, lower-cased to
                    // "theory" or "practical" for the viewer's query.
                    String examType = (String) theoryButton.getText();
                    openSubjectQuestions(index, examType.toLowerCase());
                }
            });

            practicalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String examType = (String) practicalButton.getText();
                    openSubjectQuestions(index, examType.toLowerCase());
                }
            });

            currentIndex++;
        }


    }


    public void setUpToolbar() {
        Toolbar tool_bar = findViewById(R.id.toolbar);
        TextView tv_header_title = tool_bar.findViewById(R.id.toolbar_title);
        // Shows the shared SubjectStatsCalculator.examType, the same value the viewer lower-cases
        // into its page query.
        tv_header_title.setText(SubjectStatsCalculator.examType);
        tv_header_title.setTextSize(20);
        tv_header_title.setSelected(true);
        setSupportActionBar(tool_bar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        //set navigation drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // close drawer when item is tapped
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(waec_neco_theory_practical_subject_selection.this, item);
                return true;
            }
        });
    }

    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    @Override
    public void onBackPressed() {
        // Back always starts the welcome screen with a slide transition instead of finishing this
        // activity.
        Intent subject_selection = new Intent(waec_neco_theory_practical_subject_selection.this, welcome.class);

        startActivity(subject_selection);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec_neco_theory_practical_subject_selection);


        //add subjects
        populateSubjects();




        setUpToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //populate options menu to toolbar
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle options from options menu

        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back key here.
            onBackPressed();

            return true;
        }

        new MenuActionHelper().handleMenuItem(this, item);

        return super.onOptionsItemSelected(item);


    }

    public void on_click_download_renrebex(View v) {//open download page
        // Joins the base_url string resource with a fixed path and opens it in whatever app
        // handles ACTION_VIEW.
        String downloadPageUrl = getResources().getString(R.string.base_url) + "/renrebex/download";

        Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
        websiteIntent.setData(Uri.parse(downloadPageUrl));
        startActivity(websiteIntent);
    }

    /**
     * Flips between VISIBLE and GONE; an INVISIBLE view is also not GONE, so it becomes GONE.
     */
    public void toogle_view_visibilty(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
