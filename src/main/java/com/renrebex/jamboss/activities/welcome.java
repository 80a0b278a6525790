/*
 * Home screen: it prepares the bundled question database, reads activation state from
 * JambRepository, schedules notification work and builds a tabbed view with one panel per exam
 * type. onCreate has to run its steps in order, because setupTabs assigns the tab and panel fields
 * that updateExamView reads, and the click handlers rely on the activated and unlocked flags set
 * there. Switching tabs writes the chosen exam name into the static
 * SubjectStatsCalculator.examType, and setupTabs reads that field to reopen the same tab. Most
 * public methods that take a View start another activity, and the JAMB and diagram ones are gated
 * on the cached unlocked flag.
 */
package com.renrebex.jamboss.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;
import app.database.PutmeDao;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.NotificationHelper;
import com.renrebex.jamboss.helpers.RewardManager;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;
import com.renrebex.jamboss.services.NotificationAlarmReceiver;
import com.renrebex.jamboss.services.NotificationJobService;

import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("StatementWithEmptyBody")
public class welcome extends AppCompatActivity {
    /**
     * Assigned in onCreate; onOptionsItemSelected opens it from the menu icon, and onBackPressed
     * closes it before offering to exit.
     */
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * The JambRepository opened in onCreate; its hasUpdateCode, hasSubjects and hasAnyData answers
     * drive the activated, unlocked and POST-UTME checks.
     */
    JambRepository activationHelper;
    /**
     * Cached from hasUpdateCode in onCreate; it decides whether the activate slot reads Feedback
     * and where onclick_activate leads.
     */
    boolean activated;
    NotificationHelper notificationHelper;
    Button jambNewsButton;
    TabLayout examTabs;
    /**
     * The order fixes the tab positions. updateExamView maps position 0 to JAMB, 1 to POST-UTME, 2
     * to WAEC and any other to NECO, so reordering this array needs the same change there.
     */
    String[] examNames = new String[]{"JAMB", "POST-UTME", "WAEC", "NECO"};
    LinearLayout jambInterface, waecNecoInterface, putmeInterface, adLayout;
    /**
     * Set from hasSubjects only in onCreate. The gated handlers read this cached value, so a
     * change made in another activity does not show here until onCreate runs again.
     */
    boolean unlocked;

    /**
     * Like the other JAMB handlers, while unlocked is false it shows the dialog that offers Update
     * instead of opening the target screen.
     */
    public void delete_diagrams_clicked(View view) {
        if (unlocked) {
            startActivity(new Intent(this, jamb_image_delete_select_subjects.class));
        } else {
            showUpdateDialog();
        }

    }

    public void download_diagrams_clicked(View view) {
        if (unlocked) {
            startActivity(new Intent(this, jamb_image_download_select_subjects.class));
        } else {
            showUpdateDialog();
        }

    }

    public void fab_clicked(View view) {
        startActivity(new Intent(this, activate.class));
    }

    public void jamb_cbt_clicked(View view) {
        if (unlocked) {
            startActivity(new Intent(this, jamb_cbt_select_subjects.class));
        } else {
            showUpdateDialog();
        }
    }

    public void jamb_pq_clicked(View view) {
        if (unlocked) {
            startActivity(new Intent(this, jamb_pq_set_subject_and_year.class));
        } else {
            showUpdateDialog();
        }
    }

    public void jamb_text_clicked(View view) {
        if (unlocked) {
            startActivity(new Intent(this, jamb_text_list.class));
        } else {
            showUpdateDialog();
        }
    }

    /**
     * The fallback for every gated handler. Cancel has an empty listener, so it only dismisses the
     * dialog, and Update opens the Update activity.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("It seems you just installed this app or you updated a new version. \n\nThis app is completely offline, but you have to download the questions the first time \n\nClick on 'update' to download the questions...then practice completely offline");
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(welcome.this, Update.class);
                startActivity(intent);
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Only while hasAnyData is false, it sets a one-shot alarm that fires
     * NotificationAlarmReceiver a day from now. The delay is 24*60*60*1000 = 86,400,000 ms, which
     * still fits in an int, added to wall-clock time; RTC_WAKEUP wakes the device for it.
     */
    public void scheduleNotificationAlarm() {
        if (!activationHelper.hasAnyData()) {
            // A fixed request code with the same intent gives a matching PendingIntent, and set
            // then replaces the earlier pending alarm. Each launch therefore pushes the single
            // alarm out by another day rather than adding a new one.
            int i = 59145914;
            Intent intent = new Intent(this, NotificationAlarmReceiver.class);
            PendingIntent pendingIntent =
                    PendingIntent
                            .getBroadcast(
                                    getApplicationContext(),
                                    i, intent, 0);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 24 * 60 * 60 * 1000, pendingIntent);
        }
    }

    /**
     * Looks up the panels, fills the POST-UTME panel, then adds one tab per examNames entry and
     * selects the tab whose name equals SubjectStatsCalculator.examType. For example, if examType
     * is "WAEC", index is 2 on that pass, so tabPos becomes 2; with no match tabPos stays 0.
     */
    public void setupTabs() {
        examTabs = findViewById(R.id.exam_tabs);
        jambInterface = findViewById(R.id.jamb_welcome_interface);
        waecNecoInterface = findViewById(R.id.waec_neco_welcome_interface);
        putmeInterface = findViewById(R.id.putme_welcome_interface);
        adLayout = findViewById(R.id.renrebex_ad);
        loadPutmeCards();
        jambInterface.setVisibility(View.VISIBLE);
        waecNecoInterface.setVisibility(View.GONE);
        int tabPos = 0;
        int index = 0;
        for (String name : examNames) {
            if (SubjectStatsCalculator.examType.equals(name)) tabPos = index;
            TabLayout.Tab tab = examTabs.newTab();
            tab.setText(name);
            examTabs.addTab(tab);
            // A listener is attached on each pass. updateExamView reads the selected position
            // itself, so it gives the same result whichever listener calls it.
            examTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    updateExamView();
                }
            });
            index += 1;
        }
        // onCreate calls updateExamView afterwards anyway, so the panels match the tab even when
        // this select fires no onTabSelected, as when the chosen tab is already the selected one.
        examTabs.getTabAt(tabPos).select();

    }

    /**
     * Adds one card per name from PutmeDao.getSchoolNames to the POST-UTME panel; an empty list
     * leaves the panel empty. Each card shows the school name and the same drawable, found by the
     * resource name biology.
     */
    public void loadPutmeCards() {

        putmeInterface = findViewById(R.id.putme_welcome_interface);
        PutmeDao db = new PutmeDao(this);
        ArrayList<String> schools = db.getSchoolNames();
        for (final String schoolName : schools) {
            // With attachToRoot false, the card gets its own layout params before addView attaches
            // it.
            View cardView = getLayoutInflater().inflate(R.layout.card_small_image_text_card, putmeInterface, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes left, top, right and bottom in pixels, so each card gets 10 px on
            // its left and bottom only.
            params.setMargins(10, 0, 0, 10);
            cardView.setLayoutParams(params);
            ((TextView) cardView.findViewById(R.id.card_text)).setText(schoolName);

            ((ImageView) cardView.findViewById(R.id.card_image))
                    .setImageDrawable(getResources()
                            .getDrawable(getResources().getIdentifier("biology", "drawable", getPackageName())));
            putmeInterface.addView(cardView);

            // schoolName is final for each pass, so each listener carries its own school into the
            // school_name extra.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasAnyData is asked on every click rather than cached, so activation done
                    // elsewhere takes effect without rebuilding the cards.
                    if (activationHelper.hasAnyData()) {
                        Intent intent = new Intent(welcome.this, putme_selection.class);
                        intent.putExtra("school_name", schoolName);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(welcome.this);
                        dialogBuilder.setMessage("Your app is not activated. You can only study POST-UTME questions after activation.  \n\nActivate to study POST-UTME questions (Activation is free)");
                        dialogBuilder.setPositiveButton("ACTIVATE (FREE)", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(welcome.this, activate_menu.class);
                                startActivity(intent);
                            }
                        });
                        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("Are you sure you want to exit?");
            dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Yes starts the home screen as a new task instead of finishing this activity,
                    // so the app only moves to the background.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The database is copied if missing and then refreshed before the JambRepository below is
        // created. An IOException is only printed, and start-up carries on with whatever database
        // is present.
        try {
            JambRepository.copyDatabaseIfMissing(this);
            JambRepository.refreshDatabase(this);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        //Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        activationHelper = new JambRepository(this);
        // When true, the activate slot is relabelled Feedback with a feedback icon; otherwise
        // RewardManager refreshes the rewarded-time card.
        activated = activationHelper.hasUpdateCode();
        if (activated) {
            LinearLayout activateLayout = findViewById(R.id.activate_layout);
            ((TextView) activateLayout.findViewById(R.id.activate_tv)).setText("Feedback");
            ((ImageView) activateLayout.findViewById(R.id.activate_iv)).setImageResource(R.drawable.ic_feedback_24dp);
        } else {
            RewardManager rewardManager = new RewardManager(this);
            rewardManager.updateRewardedView((CardView) findViewById(R.id.rewarded_time_cv), true);
        }

        scheduleNotificationAlarm();
        // One job under a fixed id (scheduling again replaces it); it runs once any network is up.
        ((JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(1, new ComponentName(this, NotificationJobService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        notificationHelper = new NotificationHelper(this);
        // It does nothing when offline; when online the fetch runs on a background task, so
        // onCreate is not held up.
        notificationHelper.fetchNotifications();
        unlocked = activationHelper.hasSubjects();
        /** Toolbar **/
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This screen hides the toolbar's share icon and shows the news button; jambNewsButton is
        // kept so updateExamView can relabel it.
        toolbar.findViewById(R.id.share_icon).setVisibility(View.GONE);
        toolbar.findViewById(R.id.jamb_news_button).setVisibility(View.VISIBLE);
        jambNewsButton = toolbar.findViewById(R.id.jamb_news_button);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setSelected(true);
        //just for marquee effect
        setSupportActionBar(toolbar);
        //This is like ActionBar or Support Actionbar
        ActionBar actionBar = getSupportActionBar();
        // The toolbar's own title view replaces the default title, and the home slot shows the
        // menu icon, which onOptionsItemSelected turns into opening the drawer.
        actionBar.setDisplayShowTitleEnabled(false);//hides the default text title
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        /** Navigation drawer **/
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Marks this screen's item as checked. Any selection closes the drawer, hands the item to
        // MenuActionHelper and returns true so the item shows as selected.
        navigationView.setCheckedItem(R.id.welcome);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(welcome.this, menuItem);
                return true;
            }
        });
        // setupTabs must come first, because updateExamView reads examTabs, adLayout and the
        // panels that setupTabs assigns.
        setupTabs();
        updateExamView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the menu icon set in onCreate, so it opens the drawer and stops
        // there; other items go to MenuActionHelper and then to the default handling.
        if (id == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        new MenuActionHelper().handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }


    public void on_click_contact(View view) {
        startActivity(new Intent(this, contact.class));
    }

    public void on_click_download_renrebex(View view) {
        // The base_url string resource with /apps appended, opened by whatever app handles
        // ACTION_VIEW for it.
        String url = getResources().getString(R.string.base_url) + "/apps";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


    public void on_click_jamb_news(View view) {

        // When offline a warning appears, but its Ok button still opens jamb_news and only Cancel
        // stays here; when online jamb_news opens directly.
        if (!notificationHelper.isOnline()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("News requires Internet connection!");
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(welcome.this, jamb_news.class);
                    startActivity(intent);
                }
            });

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } else {
            startActivity(new Intent(this, jamb_news.class));
        }

    }

    public void onclick_activate(View view) {
        // Follows the label chosen in onCreate: activated users get feedback, others get
        // activate_menu.
        Intent intent = activated ? new Intent(this, feedback.class) : new Intent(this, activate_menu.class);
        startActivity(intent);
    }

    public void onclick_share(View view) {
        new MenuActionHelper().shareApp(this);
    }


    /**
     * Stores the exam name for the selected tab in SubjectStatsCalculator.examType and shows the
     * matching panel. WAEC and NECO share one panel. The news button becomes the exam name plus "
     * news", for example "NECO news".
     */
    public void updateExamView() {
        // The ad banner is hidden and its text reset first, so a banner or text left by the
        // previous tab does not carry over; only POST-UTME and WAEC show it again.
        adLayout.setVisibility(View.GONE);
        TextView adText = findViewById(R.id.renrebex_ad_tv);
        adText.setText("Get WAEC both Objective and Theory totally OFFLINE , click the button below to download Quizora App");


        if (examTabs.getSelectedTabPosition() == 0) {
            SubjectStatsCalculator.examType = "JAMB";
            jambInterface.setVisibility(View.VISIBLE);
            waecNecoInterface.setVisibility(View.GONE);
            putmeInterface.setVisibility(View.GONE);

        } else if (examTabs.getSelectedTabPosition() == 1) {
            SubjectStatsCalculator.examType = "POST-UTME";
            putmeInterface.setVisibility(View.VISIBLE);
            jambInterface.setVisibility(View.GONE);
            waecNecoInterface.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            adText.setText("For more Post-Utme past questions and universities, click the button below to download Quizora App");
        } else {
            if (examTabs.getSelectedTabPosition() == 2) {
                SubjectStatsCalculator.examType = "WAEC";
                // NECO leaves the ad hidden; both branches then show the shared WAEC/NECO panel.
                adLayout.setVisibility(View.VISIBLE);

            } else
                SubjectStatsCalculator.examType = "NECO";
            jambInterface.setVisibility(View.GONE);
            waecNecoInterface.setVisibility(View.VISIBLE);
            putmeInterface.setVisibility(View.GONE);


        }
        String newsLabel = SubjectStatsCalculator.examType + " news";

        jambNewsButton.setText(newsLabel);
    }

    public void performance_clicked(View view) {
        startActivity(new Intent(this, jamb_score_stats.class));
    }

    public void update_clicked(View view) {
        startActivity(new Intent(this, Update.class));
    }

    /**
     * Unlike the JAMB handlers, the WAEC/NECO and performance handlers do not check unlocked.
     */
    public void waec_neco_objectives_clicked(View view) {
        startActivity(new Intent(this, waec_neco_objectives_selection.class));
    }

    public void waec_neco_practical_clicked(View view) {
        startActivity(new Intent(this, waec_neco_theory_practical_subject_selection.class));
    }


}
