/*
 * Runs the free-activation flow, in which watching a rewarded ad earns practice time that
 * RewardManager keeps. A tap on the watch button first compares remaining hours with the stored
 * watch limit and checks connectivity. It then starts a background fetch of a new limit, loads an
 * ad and swaps the content for a progress view. The load callback shows the ad and the show
 * callback credits the reward. The static videoInProgress flag links these steps, so the callbacks
 * only touch the views or show dialogs while a load started by a tap is pending.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.NotificationHelper;
import com.renrebex.jamboss.helpers.RewardManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RewardedVideo extends AppCompatActivity{

    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    CardView activatePromptCard,rewardedTimeCard;

    private RewardedAd rewardedAd;
    LinearLayout progressLayout;
    ScrollView scrollViewLayout;

    /**
     * Set by on_click_watch_video and cleared by either load callback. It is static, so every
     * instance of this activity shares it rather than each screen holding its own.
     */
    public static boolean videoInProgress;
    NotificationHelper connectionChecker;
    /**
     * Holds the reward hours, remaining days, watch limit and failed-load counter that the
     * callbacks below read and update.
     */
    private RewardManager timeTracker;

    /**
     * Builds the callback passed to RewardedAd.show. Only the reward event does work; the open,
     * close and show-failure events are left empty.
     */
    public RewardedAdCallback createAdListener(){
        return new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {

                // Credits first and redraws the card second, so the card shows the new total. A
                // watched video also clears the failed-load count, so the next failure starts the
                // warning count from zero.
                timeTracker.addRewardTime(rewardItem.getAmount());
                timeTracker.updateRewardedView(rewardedTimeCard,false);
                timeTracker.resetFailedVideoLoads();
                // The dialog only appears while remaining days are 4 or fewer; with 5 or more days
                // the reward is credited with no message.
                if (timeTracker.getRemainingDays() > 4) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(RewardedVideo.this);
                builder.setMessage("You just received "+rewardItem.getAmount()+" hours of free practice!!  \n\n You have a total of "+timeTracker.getRemainingDays()+" days of free practice!!  \n\n");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
        };
    }


    /**
     * Builds the load callback; each tap on the watch button passes a fresh one to loadAd.
     */
    public RewardedAdLoadCallback createRewardListener(){
        return new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Acts only if the tap that started this load is still pending. The flag is
                // cleared before show, so a later callback cannot show the ad a second time.
                if(videoInProgress) {
                    progressLayout.setVisibility(View.GONE);
                   scrollViewLayout.setVisibility(View.VISIBLE);
                    videoInProgress = false;
                   rewardedAd.show(RewardedVideo.this, RewardedVideo.this.createAdListener());
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Counted before the pending check, so every failure reported here raises the
                // count, even with no load pending.
                timeTracker.incrementFailedVideoLoads();
                if(videoInProgress) {
                    progressLayout.setVisibility(View.GONE);
                    scrollViewLayout.setVisibility(View.VISIBLE);
                    videoInProgress = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(RewardedVideo.this);

                    // Example: if this failure brings the count to 3, the user gets the connection
                    // hint. From the fifth failure without a reward in between, the dialog offers
                    // the paid route instead, and Get Code opens the activate screen.
                    if (timeTracker.getFailedVideoLoadCount() < 5) {
                        builder.setMessage("Error in loading video. This may be due to internet connection!!\n\nCheck your internet connection and try again");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ;

                            }
                        });
                    } else {
                        builder.setMessage("If you keep finding it difficult to load the free video, do any of the following\n\n1. Try again with a different network \n\n2. You can use the second activation option:\nPurchase a code and activate the app once and for all! \n\nFor enquires: Contact 08000000000");

                        builder.setPositiveButton("Get Code", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(RewardedVideo.this, activate.class);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                    }


                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        };
    }

    /**
     * Wires the custom toolbar title, the back-arrow home button and the navigation drawer; drawer
     * selections close the drawer and go to MenuActionHelper. It must run after setContentView
     * because it looks up views.
     */
    public void setupToolbar(){
        //Setup the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Free Activation");
        toolbarTitle.setTextSize(20);
        toolbarTitle.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        //Set a back arrow to home icon
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        drawerLayout =  (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // On this screen the drawer shows the contact entry as checked.
        navigationView.setCheckedItem(R.id.contact);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                //Perform Menu action
                MenuActionHelper actionHelper = new MenuActionHelper();
                actionHelper.handleMenuItem(RewardedVideo.this,menuItem);
                return true;
            }
        });
    }

    /**
     * Fetches the current watch limit as raw text from base_url plus the watch-limit path, then
     * hands it to RewardManager.setWatchLimit on the main thread. As an inner class it reads
     * resources and timeTracker from the enclosing activity.
     */
    public class WatchLimitTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... args) {

            String baseUrl = getResources().getString(R.string.base_url);
            String path = "/api/get_jamb_watch_limit";

            String targetUrl = baseUrl+path;
            try {
                URL url = new URL(targetUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = "";
                StringBuilder builder = new StringBuilder();
                // Lines are joined without separators, so a multi-line body arrives as one string
                // before it is trimmed.
                while((line = reader.readLine()) != null){
                    builder.append(line);
                }

                String jsonResponse = builder.toString().trim();
                return jsonResponse;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Reached after any exception, including a connect timeout after 5000 ms; the "error"
            // sentinel tells onPostExecute to keep the old limit.
            return "error";
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A server body of exactly "error" is also treated as a failure, and the stored limit
            // stays unchanged.
            if(s.equals("error")) return;

            timeTracker.setWatchLimit(s);
        }
    }

    /**
     * Shown instead of an ad when the user already has more hours than the watch limit allows.
     */
    public void showHoursRemaining(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You have "+timeTracker.getRemainingHours()+" hours of free practice! \n\n You can watch more videos later to get more hours.\n\nEnjoy your CBT practice");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ;

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back does not only finish this screen; it opens the welcome screen with a slide-in-from-left
     * animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Starts with the content visible and the progress layout hidden. RewardManager is built here,
     * before the card updates below and before any tap reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_video);
        setupToolbar();
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
        scrollViewLayout = (ScrollView) findViewById(R.id.scroll_view_layout);
        scrollViewLayout.setVisibility(View.VISIBLE);

        connectionChecker = new NotificationHelper(this);
        timeTracker = new RewardManager(this);
        rewardedTimeCard = (CardView) findViewById(R.id.rewarded_time_cv);
        activatePromptCard = (CardView) findViewById(R.id.activate_prompt_cv);
        timeTracker.updateRewardedView(rewardedTimeCard,false);
        timeTracker.showActivatePrompt(activatePromptCard);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    /**
     * The home arrow behaves like Back; other items go to MenuActionHelper and then to the default
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }else{
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(RewardedVideo.this,item);
            return super.onOptionsItemSelected(item);
        }

    }

    public void on_click_watch_video(View view) {
        // The limit compared here is the one stored before this tap. The fetch started below
        // finishes later, so a new limit applies from the next tap. Example: 6 remaining hours
        // against a limit of 5 shows the hours dialog and loads no ad.
        if (timeTracker.getRemainingHours() > timeTracker.getWatchLimit()) {
            showHoursRemaining();
            return;
        }
        // Checked before any ad request, so an offline tap ends in a dialog instead of a failed
        // load that would raise the failure count.
        if (!connectionChecker.isOnline()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("The video requires Internet connection! \n\n After the video, the app is completely offline");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ;

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }
        new WatchLimitTask().execute();
        Log.e("on_click_watch_video: ","");
        // Set before loadAd so the callbacks, which run later, see the load as pending.
        videoInProgress = true;
        // A new RewardedAd is built on each tap, and the field always refers to the latest one,
        // which the load callback shows.
        rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");
        rewardedAd.loadAd(new AdRequest.Builder().build(), createRewardListener());
        // Swaps to the progress view until one of the load callbacks swaps it back.
        progressLayout.setVisibility(View.VISIBLE);
        scrollViewLayout.setVisibility(View.GONE);
    }
}
