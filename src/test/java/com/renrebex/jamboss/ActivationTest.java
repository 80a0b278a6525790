/*
 * Robolectric tests that drive activation through the app's own screens and helpers. They cover
 * the activate menu leading to free video hours or a paid code, and RewardManager's hour
 * bookkeeping under rewarded_time in the prefs preferences. They also cover the daily reminder
 * alarm and its notification, the connectivity job, drawer and menu routing with back handling,
 * and sharing the installed package. Started screens do not open by themselves here. Each test
 * reads the next started intent from the source activity's shadow and builds the target when it
 * must act on it.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.activities.RewardedVideo;
import com.renrebex.jamboss.activities.Update;
import com.renrebex.jamboss.activities.activate;
import com.renrebex.jamboss.activities.activate_menu;
import com.renrebex.jamboss.activities.contact;
import com.renrebex.jamboss.activities.feedback;
import com.renrebex.jamboss.activities.jamb_cbt_select_subjects;
import com.renrebex.jamboss.activities.jamb_image_delete_select_subjects;
import com.renrebex.jamboss.activities.jamb_image_download_select_subjects;
import com.renrebex.jamboss.activities.jamb_pq_set_subject_and_year;
import com.renrebex.jamboss.activities.jamb_score_stats;
import com.renrebex.jamboss.activities.jamb_text_list;
import com.renrebex.jamboss.activities.welcome;
import com.renrebex.jamboss.helpers.RewardManager;
import com.renrebex.jamboss.services.NotificationAlarmReceiver;
import com.renrebex.jamboss.services.NotificationJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.database.JambRepository;

import static com.renrebex.jamboss.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Millisecond spans compared against System.currentTimeMillis(): HOUR is 3,600,000 and DAY is
     * 86,400,000.
     */
    static final long HOUR = 60 * 60 * 1000, DAY = 24 * HOUR;

    /** Taps the view showing this text, as a user does. */
    static void click(Activity screen, String text) {
        // Searching from the decor view covers the toolbar as well as the content layout.
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Runs a drawer item's action straight through the NavigationView menu without opening the
     * drawer, so the item's selection handler fires as it would for a tap.
     */
    static void drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    static void assertStarted(Class<?> target, Activity from) {
        // getNextStartedActivity removes the intent it returns, so consecutive checks must follow
        // the order in which the activity started screens.
        assertEquals(target.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activateButtonAndDrawerOpenTheMenuWhoseOptionsOpenFreeHoursAndPayment() throws Exception {
        welcome home = (welcome) StartApp.launch();
        home.findViewById(R.id.activate_layout).performClick();
        assertStarted(activate_menu.class, home);
        drawer(home, R.id.activate);
        assertStarted(activate_menu.class, home);
        // The started menu is not opened for real, so it is built separately to tap its options.
        activate_menu menu = Robolectric.buildActivity(activate_menu.class).setup().get();
        click(menu, "Activate free (watch videos)");
        assertStarted(RewardedVideo.class, menu);
        click(menu, "Activate with a code");
        assertStarted(activate.class, menu);
        activate pay = Robolectric.buildActivity(activate.class).setup().get();
        Spanned contactUs = (Spanned) ((TextView) pay.findViewById(R.id.contactUs)).getText();
        // The contact link is the first ClickableSpan in the text, and its span must cover exactly
        // CLICK HERE. onClick receives null as its widget, so the handler must not rely on that
        // view.
        ClickableSpan link = contactUs.getSpans(0, contactUs.length(), ClickableSpan.class)[0];
        assertEquals("CLICK HERE", contactUs.subSequence(contactUs.getSpanStart(link), contactUs.getSpanEnd(link)).toString());
        link.onClick(null);
        assertStarted(contact.class, pay);
        click(pay, "Get code");
        // Get code hands off to the browser with ACTION_VIEW, at the base_url resource plus
        // /jamb/payment.
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app().getString(R.string.base_url) + "/jamb/payment", browser.getDataString());
    }

    @Test
    public void watchingWarnsOfflineCountsAdFailuresUntilGetCodeAndShowsHoursLeftAboveTheLimit() throws Exception {
        ServerStandIn.start();
        RewardedVideo video = ServerStandIn.open(RewardedVideo.class);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline. The original info is put back so
        // the remaining taps run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(video, "Watch video");
        assertTrue(message().startsWith("The video requires Internet connection!"));
        shadowOf(cm).setActiveNetworkInfo(online);

        final RewardManager time = new RewardManager(app());
        // Five failed loads follow. Tries 1 to 4 each report Error in loading video., but the
        // fifth does not. await holds until videoInProgress clears, so the failure count is read
        // after each attempt ends.
        for (int i = 1; i <= 5; i++) {
            click(video, "Watch video");
            ServerStandIn.await(() -> !RewardedVideo.videoInProgress);
            assertEquals(i, time.getFailedVideoLoadCount());
            assertEquals(i < 5, message().startsWith("Error in loading video."));
        }
        // After the fifth failure the test waits for the watch limit to read 24. The advice
        // dialog's positive button then opens activate.
        ServerStandIn.await(() -> time.getWatchLimit() == 24);
        assertEquals(24, time.getWatchLimit());
        assertTrue(message().startsWith("If you keep finding it difficult to load the free video"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertStarted(activate.class, video);

        // 30 hours is above the watch limit of 24, so Watch video reports the hours left.
        time.addRewardTime(30);
        click(video, "Watch video");
        assertTrue(message().startsWith("You have 30 hours of free practice!"));
    }

    @Test
    public void earnedRewardAddsHoursResetsFailuresAndShowsOnTheWelcomeCard() throws Exception {
        RewardedVideo video = ServerStandIn.open(RewardedVideo.class);
        RewardManager time = new RewardManager(app());
        // One recorded failure lets the reward show that it resets the failure count to 0.
        time.incrementFailedVideoLoads();
        // The ads stand-in never grants a reward: the test calls the app's own callback.
        video.createAdListener().onUserEarnedReward(() -> 3);
        assertEquals(3, time.getRemainingHours());
        assertEquals(0, time.getFailedVideoLoadCount());
        String left = "You still have 3 hour(s) to practice free.\n\n Watch videos to get more hours free!!";
        assertEquals(View.VISIBLE, video.findViewById(R.id.rewarded_time_cv).getVisibility());
        assertEquals(left, ((TextView) video.findViewById(R.id.rewarded_time_tv)).getText().toString());
        // Three hours read as 1 days, because remaining days round up, as
        // rewardTimeRunsFromNowOrTheCurrentEndAndRoundsUp traces.
        assertTrue(message().startsWith("You just received 3 hours of free practice!!  \n\n You have a total of 1 days"));

        welcome home = (welcome) StartApp.launch();
        View card = home.findViewById(R.id.rewarded_time_cv);
        assertEquals(View.VISIBLE, card.getVisibility());
        // welcome shows the same remaining-time text with Click Here appended, and tapping its
        // card opens the video screen.
        assertEquals(left + " Click Here", ((TextView) home.findViewById(R.id.rewarded_time_tv)).getText().toString());
        card.performClick();
        assertStarted(RewardedVideo.class, home);
        // A second reward of 120 hours makes 3 + 120 = 123. The latest dialog is still the one
        // captured before, so this reward shows no new dialog.
        AlertDialog shown = dialog();
        video.createAdListener().onUserEarnedReward(() -> 24 * 5);
        assertEquals(123, time.getRemainingHours());
        assertSame(shown, dialog());
    }

    @Test
    public void reminderAlarmNotifiesDailyUntilActivated() throws Exception {
        StartApp.launch();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm removes the alarm it returns, so the null peek proves that
        // launching welcome set exactly one alarm: RTC_WAKEUP, about a day ahead, within a minute.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(System.currentTimeMillis() + DAY, alarm.getTriggerAtMs(), 60000);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // The test fires the alarm itself by handing the PendingIntent's saved intent to the
        // receiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationAlarmReceiver().onReceive(app(), fired);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getNotification(1);
        assertEquals("Jamboss Activation Reminder", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The reminder is posted as notification 1 and its tap opens activate. The receiver also
        // books the next reminder a day later.
        assertEquals(activate.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(System.currentTimeMillis() + DAY, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs(), 60000);

        // Once a code is stored, the same broadcast posts no notification. Neither it nor a fresh
        // welcome launch books another alarm, because the rebooked one was already taken off
        // above.
        nm.cancelAll();
        new JambRepository(app()).insertCode("1");
        new NotificationAlarmReceiver().onReceive(app(), fired);
        StartApp.launch();
        assertNull(shadowOf(nm).getNotification(1));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void welcomeSchedulesOneConnectionJobThatSaysInternetConnected() throws Exception {
        StartApp.launch();
        // Two launches still leave one pending job, so scheduling again must not add a second.
        StartApp.launch();
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // onStartJob returning false tells the scheduler the work is already done, and the job
        // shows Internet connected as a toast.
        assertFalse(Robolectric.buildService(NotificationJobService.class).create().get().onStartJob(null));
        assertEquals("Internet connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAndMenuRouteThroughTheHelperAndBackGoesWhereEachScreenSays() throws Exception {
        welcome home = (welcome) StartApp.launch();
        int[] items = {R.id.welcome, R.id.update, R.id.feedback, R.id.contact, R.id.jamb_score_stats};
        Class<?>[] screens = {welcome.class, Update.class, feedback.class, contact.class, jamb_score_stats.class};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            assertStarted(screens[i], home);
        }
        // With no subjects stored, every JAMB item shows the just-installed dialog, and its
        // positive button opens Update instead.
        int[] jamb = {R.id.jamb_pq, R.id.jamb_text, R.id.jamb_cbt, R.id.download_diagrams, R.id.delete_diagrams};
        for (int item : jamb) {
            drawer(home, item);
            assertTrue(message().startsWith("It seems you just installed this app"));
            press(DialogInterface.BUTTON_POSITIVE);
            assertStarted(Update.class, home);
        }
        // One row in jamb_subjects is enough to open the JAMB screens, each paired by index with
        // jambScreens.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("renrebexCbt.db").getPath(), null, 0);
        db.execSQL("insert into jamb_subjects (subject) values ('Biology')");
        db.close();
        Class<?>[] jambScreens = {jamb_pq_set_subject_and_year.class, jamb_text_list.class, jamb_cbt_select_subjects.class,
                jamb_image_download_select_subjects.class, jamb_image_delete_select_subjects.class};
        for (int i = 0; i < jamb.length; i++) {
            drawer(home, jamb[i]);
            assertStarted(jambScreens[i], home);
        }
        // With a code stored, the activate item only shows a toast and starts nothing.
        new JambRepository(app()).insertCode("1");
        drawer(home, R.id.activate);
        assertEquals("Your app is already activated", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Each of these screens routes contact from its drawer and feedback from its options menu,
        // and back on each starts welcome.
        for (Class<? extends Activity> screen : new Class[]{activate_menu.class, activate.class, RewardedVideo.class, contact.class}) {
            Activity open = Robolectric.buildActivity(screen).setup().get();
            drawer(open, R.id.contact);
            assertStarted(contact.class, open);
            shadowOf(open).clickMenuItem(R.id.feedback);
            assertStarted(feedback.class, open);
            open.onBackPressed();
            assertStarted(welcome.class, open);
        }
        // Back on welcome asks before leaving. Yes starts an intent with the HOME category.
        home.onBackPressed();
        assertEquals("Are you sure you want to exit?", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void shareIconAndMenuItemShareACopyOfTheInstalledPackage() throws Exception {
        activate screen = ServerStandIn.open(activate.class);
        // The share icon opens a chooser titled Share app via around a send intent. Its stream is
        // a copy under ExtractedApk in the external cache, byte for byte equal to the package at
        // sourceDir.
        screen.findViewById(R.id.share_icon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share app via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File copy = new File(app().getExternalCacheDir(), "ExtractedApk/jamboss.apk");
        assertEquals(copy.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(new File(app().getApplicationInfo().sourceDir).toPath()),
                Files.readAllBytes(copy.toPath()));

        // contact has no share icon, but its share_app menu item still opens a chooser.
        contact noShare = Robolectric.buildActivity(contact.class).setup().get();
        assertNull(noShare.findViewById(R.id.share_icon));
        shadowOf(noShare).clickMenuItem(R.id.share_app);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(noShare).getNextStartedActivity().getAction());
    }

    @Test
    public void contactShowsTheContactText() throws Exception {
        contact screen = ServerStandIn.open(contact.class);
        // The text is compared whole, so the headings, blank lines and trailing newline are all
        // part of it.
        assertEquals("EMAIL\ninfo@company.example\n\nPHONE NUMBER\n+2348000000000\n\nWEBSITE\nwww.company.example\n",
                ((TextView) screen.findViewById(R.id.contact_tv)).getText().toString());
    }

    @Test
    public void rewardTimeRunsFromNowOrTheCurrentEndAndRoundsUp() {
        RewardManager time = new RewardManager(app());
        SharedPreferences prefs = app().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Reward time stored a day in the past counts as expired, so 2 hours run from now. Adding
        // 1 hour then extends the current end to now plus 3 hours, each checked within a second.
        prefs.edit().putLong("rewarded_time", System.currentTimeMillis() - DAY).commit();
        time.addRewardTime(2);
        assertEquals(System.currentTimeMillis() + 2 * HOUR, time.getRewardedTime(), 1000);
        time.addRewardTime(1);
        assertEquals(System.currentTimeMillis() + 3 * HOUR, time.getRewardedTime(), 1000);
        // Remaining time rounds up. Half an hour reads as 1 hour and 1 day, and a day and a half
        // hour reads as 25 hours and 2 days.
        prefs.edit().putLong("rewarded_time", System.currentTimeMillis() + HOUR / 2).commit();
        assertEquals(1, time.getRemainingHours());
        assertEquals(1, time.getRemainingDays());
        prefs.edit().putLong("rewarded_time", System.currentTimeMillis() + DAY + HOUR / 2).commit();
        assertEquals(25, time.getRemainingHours());
        assertEquals(2, time.getRemainingDays());
        // Expired by one millisecond, both counts read 0 and getRewardedTime reports 0 instead of
        // the past timestamp.
        prefs.edit().putLong("rewarded_time", System.currentTimeMillis() - 1).commit();
        assertEquals(0, time.getRemainingHours());
        assertEquals(0, time.getRemainingDays());
        assertEquals(0, time.getRewardedTime());
    }

    @Test
    public void rewardCountLimitShowsTheActivatePromptAndFailuresCount() throws Exception {
        activate_menu host = Robolectric.buildActivity(activate_menu.class).setup().get();
        RewardManager time = new RewardManager(host);
        // The prompt card comes from the rewarded video layout inflated without a parent. Its
        // click starts activate from host, the manager's context.
        CardView prompt = (CardView) host.getLayoutInflater().inflate(R.layout.activity_rewarded_video, null)
                .findViewById(R.id.activate_prompt_cv);
        // Eight one-hour rewards stay under the limit and leave the prompt hidden. The ninth
        // reaches the limit and shows it.
        for (int i = 0; i < 8; i++) time.addRewardTime(1);
        assertFalse(time.isRewardLimitReached());
        time.showActivatePrompt(prompt);
        assertEquals(View.GONE, prompt.getVisibility());
        time.addRewardTime(1);
        assertTrue(time.isRewardLimitReached());
        time.showActivatePrompt(prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(((TextView) prompt.findViewById(R.id.activate_prompt_tv)).getText().toString().endsWith("code, Click Here"));
        prompt.performClick();
        assertStarted(activate.class, host);

        // Each increment adds one to the failed-load count, and reset returns it to 0.
        time.incrementFailedVideoLoads();
        time.incrementFailedVideoLoads();
        assertEquals(2, time.getFailedVideoLoadCount());
        time.resetFailedVideoLoads();
        assertEquals(0, time.getFailedVideoLoadCount());
    }

    @Test
    public void hasAnyDataByRewardedTimeOrByAStoredCode() {
        JambRepository repository = new JambRepository(app());
        SharedPreferences prefs = app().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // hasAnyData needs unexpired reward time or a stored code. Expired time gives false, one
        // added hour gives true, cleared preferences give false again, and an inserted code gives
        // true.
        prefs.edit().putLong("rewarded_time", System.currentTimeMillis() - 1).commit();
        assertFalse(repository.hasAnyData());
        new RewardManager(app()).addRewardTime(1);
        assertTrue(repository.hasAnyData());
        prefs.edit().clear().commit();
        assertFalse(repository.hasAnyData());
        repository.insertCode("1");
        assertTrue(repository.hasAnyData());
    }
}
