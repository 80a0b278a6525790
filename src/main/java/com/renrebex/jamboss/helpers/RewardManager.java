/*
 * Tracks free practice time earned by watching rewarded videos and drives the card views that show
 * it. All of its state lives in the private "prefs" SharedPreferences file. addRewardTime pushes
 * the stored expiry time forward, and the getRemaining methods turn that expiry into whole days or
 * hours. updateRewardedView picks a message, stores it in rewardMessage and passes it to
 * showRewardedVideoPrompt. Separate counters hold the number of rewards granted, which stops
 * growing after it passes eight, and the number of video loads that failed in a row.
 */
package com.renrebex.jamboss.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.renrebex.jamboss.R;
import com.renrebex.jamboss.activities.RewardedVideo;
import com.renrebex.jamboss.activities.activate;

public class RewardManager {
    SharedPreferences prefs;
    Context context;
    /**
     * Both lengths fit in int arithmetic, since a day is 86,400,000 ms.
     */
    long dayMillis = 1000 * 60 * 60 * 24;
    long hourMillis = 1000 * 60 * 60;
    /**
     * Written by updateRewardedView and read by showRewardedVideoPrompt, so that method shows an
     * empty message if it is called first.
     */
    String rewardMessage = "";

    public RewardManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public void incrementFailedVideoLoads() {
        long count = prefs.getLong("consecutive_failed_video_load_count", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("consecutive_failed_video_load_count", count + 1);
        editor.apply();
    }

    /**
     * value is in hours: value 3 gives 3 × 86,400,000 / 24 = 10,800,000 ms. The time is added to
     * the stored expiry while that expiry is still ahead, otherwise to the current time, so
     * expired reward time does not carry over.
     */
    public void addRewardTime(long value) {
        long time = (value * dayMillis) / 24; //this is to accept time units less than a day e.g an hour
        long rewardedTime = getRewardedTime();
        time = (rewardedTime == 0? System.currentTimeMillis() : rewardedTime) + time;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("rewarded_time", time);
        editor.putBoolean("rewarded_before", true);

        // The count grows only while it is 8 or less, so it stops at 9; reward time is still added
        // after that.
        if (!isRewardLimitReached()) {
            long rewardCount = prefs.getLong("reward_count", 0);
            rewardCount++;
            editor.putLong("reward_count", rewardCount);
        }

        editor.apply();
    }

    /**
     * Shows the card only once the reward count has passed eight. It then appends a blue " Click
     * Here" to the card's current text and opens the activate screen on tap; otherwise the card is
     * hidden.
     */
    public void showActivatePrompt(CardView rewardedLayout) {
        if (isRewardLimitReached()) {
            rewardedLayout.setVisibility(View.VISIBLE);
            TextView rewardedTimeTV = rewardedLayout.findViewById(R.id.activate_prompt_tv);
            String action = " Click Here";
            String text = rewardedTimeTV.getText().toString() + action;

            Spannable s = new SpannableString(text);
            // A case-insensitive search finds the span range; start cannot be negative here
            // because the action was just appended.
            int start = text.toLowerCase().indexOf(action.toLowerCase());
            int end = start + action.length();
            if (start >= 0) {
                s.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            rewardedTimeTV.setText(s);

            rewardedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, activate.class);
                    context.startActivity(intent);
                }
            });
        } else
            rewardedLayout.setVisibility(View.GONE);
    }

    /**
     * When isNoLimitPeriodPassed is true, the stored message gets a blue tappable suffix that
     * opens RewardedVideo; otherwise only the plain message is set.
     */
    public void showRewardedVideoPrompt(CardView rewardedLayout, boolean isNoLimitPeriodPassed) {
        TextView rewardedTimeTV = rewardedLayout.findViewById(R.id.rewarded_time_tv);

        if (isNoLimitPeriodPassed) {
            String action = " Click Here";
            String t = rewardMessage + action;
            Spannable s = new SpannableString(t);
            int start = t.toLowerCase().indexOf(action.toLowerCase());
            int end = start + action.length();
            if (start >= 0) {
                s.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            rewardedTimeTV.setText(s);

            rewardedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RewardedVideo.class);
                    context.startActivity(intent);
                }
            });

        } else
            rewardedTimeTV.setText(rewardMessage);

    }

    public void setWatchLimit(String limit) {
        SharedPreferences.Editor editor = prefs.edit();
        // limit must be a decimal integer string; otherwise Long.parseLong throws
        // NumberFormatException and nothing is stored.
        editor.putLong("watch_limit", Long.parseLong(limit));
        editor.apply();
    }

    public void resetFailedVideoLoads() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("consecutive_failed_video_load_count", 0);
        editor.apply();
    }

    /**
     * Picks one of three messages: expired (days is 0), fewer hours left than the watch limit
     * (which invites watching more), or enough hours left (which forces the tappable prompt off).
     * With the default limit of 10, 4 hours left gives the second message.
     */
    public void updateRewardedView(CardView rewardedLayout, boolean isNoLimitPeriodPassed) {
        String message;
        long remainingDays = getRemainingDays();
        long remainingHours = getRemainingHours();

        if (remainingDays == 0){
            message = "Your rewarded active hours are over. \n\nWatch videos to get more hours free!!";
        }
        else if (remainingHours < getWatchLimit()) {
            message = "You still have " + remainingHours + " hour(s) to practice free.\n\n Watch videos to get more hours free!!";
        }else {
            message = "You still have " + remainingHours + " hour(s) to practice free.\n\n Watch videos later get more hours free!!";
            isNoLimitPeriodPassed = false;
        }


        rewardMessage = message;

        // The card stays hidden until addRewardTime has run at least once.
        boolean isRewardedBefore = prefs.getBoolean("rewarded_before", false);
        if (isRewardedBefore) {
            rewardedLayout.setVisibility(View.VISIBLE);
            showRewardedVideoPrompt(rewardedLayout, isNoLimitPeriodPassed);
        } else
            rewardedLayout.setVisibility(View.GONE);
    }

    public long getRewardedTime(){
        long rewardedTime = prefs.getLong("rewarded_time", 0);
        // Returns the stored expiry while it is now or later and 0 once it has passed, so 0 means
        // there is no active reward.
        long remainingTime = ( System.currentTimeMillis() <= rewardedTime)? rewardedTime : 0;
        return remainingTime;
    }

    public long getRemainingDays(){
        long rewardedTime = prefs.getLong("rewarded_time", 0);
        // Adding a full day before integer division rounds up: 1 ms left gives 1 day, and 30 hours
        // left gives (30 + 24) / 24 = 2. The result is 0 only after expiry.
        long remainingDays = ( System.currentTimeMillis() <= rewardedTime)? (rewardedTime + dayMillis - System.currentTimeMillis())/dayMillis : 0;
        return remainingDays;
    }

    public long getRemainingHours(){
        long rewardedTime = prefs.getLong("rewarded_time", 0);
        // Uses the same rounding in hours: 90 minutes left gives (90 + 60) / 60 = 2.
        long remainingHours = ( System.currentTimeMillis() <= rewardedTime)? (rewardedTime + hourMillis - System.currentTimeMillis())/hourMillis : 0;
        return remainingHours;
    }

    public long getFailedVideoLoadCount(){
        return prefs.getLong("consecutive_failed_video_load_count", 0);
    }

    public long getWatchLimit(){
        // Defaults to 10 hours until setWatchLimit stores a value.
        return prefs.getLong("watch_limit", 10);
    }

    public boolean isRewardLimitReached(){
        return (prefs.getLong("reward_count", 0) > 8)? true : false;
    }
}
