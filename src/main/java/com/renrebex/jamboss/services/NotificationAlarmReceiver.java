/*
 * Handles a recurring activation reminder. On each broadcast it checks JambRepository. While no
 * data is stored, it schedules the same broadcast again 24 hours later and posts a notification
 * whose tap opens the activate screen. Once data exists the receiver does nothing, so no new alarm
 * is set and the chain ends.
 */
package com.renrebex.jamboss.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.database.JambRepository;

import com.renrebex.jamboss.R;
import com.renrebex.jamboss.activities.activate;

public class NotificationAlarmReceiver extends BroadcastReceiver {


@Override
public void onReceive(Context context, Intent intent) {

        JambRepository repository = new JambRepository(context);
        if (!repository.hasAnyData()) {
        int notifyId = 59145914;
        Intent alarmIntent = new Intent(context, NotificationAlarmReceiver.class);
        // The fixed request code and identical intent give the same PendingIntent each time, so
        // set replaces any pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long interval = 24 * 60 * 60 * 1000; //24hrs
        // A one-shot RTC_WAKEUP alarm on wall-clock time; it repeats only because each run
        // schedules the next one.
        alarmManager.set(AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis() + interval,
        pendingIntent);

        NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.ic_key_24dp)
        .setTicker("Jamboss Activation Reminder")
        .setContentTitle("Jamboss Activation Reminder")
        .setContentText("Activate Jamboss and gain access to Over 26,000 jamb questions\n their answers and explanations \nSummary of recommended jamb texts and possible questions");

        // The collapsed view shows a single line, and BigTextStyle shows the full text when the
        // notification is expanded.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText("Activate Jamboss and gain access to Over 26,000 jamb questions\n their answers and explanations \nSummary of recommended jamb texts and possible questions");
        mBuilder.setStyle(style);

        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent activateIntent = new Intent(context, activate.class);
        // The tap starts activate in a new task and clears any existing one, because the launch
        // comes from outside an activity.
        activateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent clickIntent = PendingIntent.getActivity(
        context,
        0 /* Request code */,
        activateIntent,
        0);
        mBuilder.setContentIntent(clickIntent);
        mBuilder.setAutoCancel(true);
        // The fixed notification id of 1 makes each reminder replace the previous one instead of
        // stacking.
        NotificationManagerCompat.from(context).notify(1, mBuilder.build());

        }

        }
        }
