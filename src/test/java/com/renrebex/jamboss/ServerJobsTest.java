/*
 * Exercises features that use the server behind ServerStandIn: downloading and deleting question
 * diagrams, the notifications posted at startup, the news page, feedback and activation code
 * checks. Each background job ends with a toast. toastAfter clears old toasts, runs the action and
 * waits through ServerStandIn.await until a new toast appears. run first makes the subject
 * checkboxes match exactly the names it is given. Tests that stop the server start it again, at
 * their end or in a finally block, so later tests find it running.
 */
package com.renrebex.jamboss;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.renrebex.jamboss.activities.activate;
import com.renrebex.jamboss.activities.feedback;
import com.renrebex.jamboss.activities.jamb_image_delete_select_subjects;
import com.renrebex.jamboss.activities.jamb_image_download_select_subjects;
import com.renrebex.jamboss.activities.jamb_news;
import com.renrebex.jamboss.activities.welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.database.JambRepository;

import static com.renrebex.jamboss.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Diagrams are stored under the app's external Pictures directory, in the
     * jamb_question_pictures folder.
     */
    static File picture(String name) {
        return new File(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "jamb_question_pictures"), name);
    }

    /** Ticks exactly the named subjects and presses the screen's button, then waits for the task. */
    static String run(Activity screen, Runnable button, String... subjects) throws Exception {
        ViewGroup rows = screen.findViewById(R.id.select_subject_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // In each row, the first child is the subject's checkbox.
            CheckBox box = (CheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            // A box is clicked only when its state differs from the wanted one. Ticks left by an
            // earlier run, or restored after rotation, are cleared, and missing ones are added.
            if (box.isChecked() != java.util.Arrays.asList(subjects).contains(box.getText().toString())) {
                box.performClick();
            }
        }
        return toastAfter(button);
    }

    /** Runs the action and waits for the toast that ends it. */
    static String toastAfter(Runnable action) throws Exception {
        // Without the reset, an earlier toast would end the wait at once and its text would be
        // returned.
        ShadowToast.reset();
        action.run();
        ServerStandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen with Mathematics ticked, after a rotation rebuilt it from its saved state. */
    static <T extends Activity> T mathematicsTickedThenRotated(Class<T> screen) throws Exception {
        // The app is launched first so its setup is done before the screen is built on its own.
        StartApp.launch();
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        find(controller.get().getWindow().getDecorView(), "Mathematics").performClick();
        // recreate() rebuilds the activity as a rotation would, and the new instance is returned,
        // so later steps act on the rebuilt screen.
        return controller.recreate().get();
    }

    @Test
    public void diagramsDownloadAndDeleteForTheTickedSubjects() throws Exception {
        ServerStandIn.download();
        final jamb_image_download_select_subjects download = mathematicsTickedThenRotated(jamb_image_download_select_subjects.class);
        Runnable press = () -> download.on_click_download(null);
        // Only the ticked subject's diagrams are saved; Biology's files are still absent.
        assertEquals("Downloaded", run(download, press, "Mathematics"));
        assertTrue(picture("math_2019_4.png").exists());
        assertTrue(picture("math_2020_4.png").exists());
        assertFalse(picture("bio_2019_4.png").exists());
        assertEquals(View.GONE, download.findViewById(R.id.progress_bar_card).getVisibility());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download also posts notification 1 with this text.
        assertEquals("Download complete",
                shadowOf(nm).getNotification(1).extras.getCharSequence("android.text").toString());
        assertEquals("No images for selected subject(s)!!", run(download, press, "English Language"));
        // The server's bio_2020_5.png is not an image, and gives no bitmap as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The Biology run stops partway: bio_2019_4 is saved but the invalid bio_2020_5 is not,
        // and the failure is reported with the connection toast.
        assertEquals("No internet connection !!", run(download, press, "Biology"));
        assertTrue(picture("bio_2019_4.png").exists());
        assertFalse(picture("bio_2020_5.png").exists());
        // With the server stopped, the same toast is shown; the server is started again straight
        // after so the delete steps can run.
        ServerStandIn.stop();
        assertEquals("No internet connection !!", run(download, press, "Mathematics"));
        ServerStandIn.start();

        final jamb_image_delete_select_subjects delete = mathematicsTickedThenRotated(jamb_image_delete_select_subjects.class);
        Runnable deletePress = () -> delete.on_click_delete(null);
        // Deletion removes only the ticked subject's files, so Biology's saved diagram remains.
        assertEquals("Image(s) deleted", run(delete, deletePress, "Mathematics"));
        assertFalse(picture("math_2019_4.png").exists());
        assertTrue(picture("bio_2019_4.png").exists());
        assertEquals("No images for selected subject(s)!!", run(delete, deletePress, "English Language"));
    }

    /**
     * True once a notification with this id has been posted and not cancelled.
     */
    static boolean posted(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id) != null;
    }

    @Test
    public void welcomePostsTheNotificationsForItsActivationState() throws Exception {
        ServerStandIn.start();
        StartApp.launch();
        // Without activation, welcome posts notifications 11 and 13 but not 12.
        ServerStandIn.await(() -> posted(11) && posted(13));
        assertTrue(posted(11));
        assertTrue(posted(13));
        assertFalse(posted(12));
        assertEquals("New past questions", shadowOf((NotificationManager) app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11)
                .extras.getCharSequence("android.title").toString());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Earlier notifications are cancelled first so they cannot satisfy the next wait. With a
        // code stored, welcome posts 12 instead of 13.
        new JambRepository(app()).insertCode("1");
        StartApp.launch();
        ServerStandIn.await(() -> posted(11) && posted(12));
        assertTrue(posted(12));
        assertFalse(posted(13));
    }

    @Test
    public void newsLoadsTheExamsPageAndWarnsWhenOffline() throws Exception {
        welcome home = (welcome) StartApp.launch();
        ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.exam_tabs)).getTabAt(0).select();
        home.on_click_jamb_news(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        jamb_news news = Robolectric.buildActivity(jamb_news.class, next).setup().get();
        WebView page = news.findViewById(R.id.jamb_news_webView);
        // The news page is the base URL from resources followed by the JAMB blog category path.
        assertEquals(app().getString(R.string.base_url) + "/blog/category/jamb", shadowOf(page).getLastLoadedUrl());
        news.onclick_refresh(null);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // Back leaves news by starting welcome.
        news.onBackPressed();
        assertEquals(welcome.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        // Offline, the button starts nothing and shows a warning; its positive button opens news
        // anyway.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.on_click_jamb_news(null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("News requires Internet connection!", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(jamb_news.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    static String feedbackSent(feedback screen, String text, String email) throws Exception {
        ((EditText) screen.findViewById(R.id.feedback_et)).setText(text);
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        return toastAfter(() -> screen.on_click_submit_feedback(null));
    }

    @Test
    public void feedbackIsRecordedByTheServerAndEmptyTextIsRefused() throws Exception {
        ServerStandIn.start();
        feedback screen = ServerStandIn.open(feedback.class);
        // nanoTime makes the text unique, so the log match can only come from this run.
        String text = "Add more Biology / 2021 questions " + System.nanoTime();
        assertEquals("Feedback sent Successfully", feedbackSent(screen, text, ""));
        assertEquals(welcome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        String log = new String(Files.readAllBytes(Paths.get("stubs/server/feedback.log")), StandardCharsets.UTF_8);
        // An empty email is logged as "No email", followed by a tab and the feedback text.
        assertTrue(log.contains("No email\t" + text + "\n"));

        // Empty feedback is refused with a toast and the screen stays, so no intent is queued.
        assertEquals("please, type your feedback", feedbackSent(screen, "", "a@b.c"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    static String codeChecked(activate screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        return toastAfter(() -> screen.onClickCheckCode(null));
    }

    @Test
    public void activationCodeIsRefusedAndTheAppStaysNotActivated() throws Exception {
        ServerStandIn.start();
        activate screen = ServerStandIn.open(activate.class);
        // A refused code is not stored, so the app stays not activated.
        assertEquals("wrong code", codeChecked(screen, "JB-1234-5678"));
        assertFalse(new JambRepository(app()).hasUpdateCode());
        assertEquals("please, enter code", codeChecked(screen, ""));
    }

    @Test
    public void feedbackAndCodeCheckWithTheServerDownShowTheConnectionToasts() throws Exception {
        ServerStandIn.stop();
        try {
            feedback screen = ServerStandIn.open(feedback.class);
            assertEquals("Unable to send feedback...check internet connection and try again",
                    feedbackSent(screen, "Hello", "a@b.c"));
            // After a failed send the wait indicator is hidden again.
            assertEquals(View.GONE, screen.findViewById(R.id.wait).getVisibility());
            activate codeScreen = ServerStandIn.open(activate.class);
            assertEquals("Connection error!!...check internet connection", codeChecked(codeScreen, "ABC"));
            assertFalse(new JambRepository(app()).hasUpdateCode());
        } finally {
            // Restarted in finally so a failed assertion cannot leave the server down for later
            // tests.
            ServerStandIn.start();
        }
    }
}
