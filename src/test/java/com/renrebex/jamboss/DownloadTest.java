/*
 * Robolectric tests of the Update screen's download. A good run must fill the JAMB tables, report
 * success by toast and notification, and open welcome with the CBT entry unlocked. A stopped
 * server, a truncated body or a body missing a key must each end in the same failure message, with
 * the screen usable again. Checks read stored rows through count and posted notifications through
 * notificationText.
 */
package com.renrebex.jamboss;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.renrebex.jamboss.activities.Update;
import com.renrebex.jamboss.activities.welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.database.JambRepository;

import static com.renrebex.jamboss.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Flag 0 is OPEN_READWRITE. The cursor and database are closed after each call. The query must
     * yield a row, as select count(*) always does.
     */
    static int count(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app().getDatabasePath("renrebexCbt.db").getPath(), null, 0);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    static String notificationText(int id) {
        NotificationManager nm = (NotificationManager) app()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // android.text is the key behind Notification.EXTRA_TEXT.
        return shadowOf(nm).getNotification(id).extras.getCharSequence("android.text").toString();
    }

    @Test
    public void updateFillsTheJambTablesAndOpensWelcomeUnlocked() throws Exception {
        Update update = ServerStandIn.download();
        assertEquals("Update complete", ShadowToast.getTextOfLatestToast());
        assertEquals("Update complete", notificationText(1));
        assertEquals(welcome.class.getName(),
                shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, count("select count(*) from jamb_subjects"));
        assertEquals(2, count("select count(*) from jamb_years"));
        assertEquals(6, count("select count(*) from jamb_question_representers"));
        assertEquals(48, count("select count(*) from jamb_questions"));
        // Six questions hang off the two passages, and at least one question carries a non-empty
        // Img.
        assertEquals(6, count("select count(*) from jamb_questions where jamb_passage_id = 1"
                + " or jamb_passage_id = 2"));
        assertEquals(2, count("select count(*) from jamb_passages"));
        assertTrue(count("select count(*) from jamb_questions where Img <> ''") > 0);
        assertEquals(2, count("select count(*) from jamb_texts"));
        assertEquals(6, count("select count(*) from jamb_text_summaries"));
        // The join counts only possible questions whose summary row exists, so 36 also checks the
        // links.
        assertEquals(36, count("select count(*) from jamb_text_summary_possible_questions q"
                + " join jamb_text_summaries s on s._id = q.jamb_text_summary_id"));
        assertTrue(new JambRepository(update).hasSubjects());
        // With subjects stored, the CBT button goes straight to subject selection instead of the
        // just-installed dialog.
        welcome home = Robolectric.buildActivity(welcome.class).setup().get();
        home.jamb_cbt_clicked(null);
        assertEquals("com.renrebex.jamboss.activities.jamb_cbt_select_subjects",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateWithTheServerDownReportsTheFailureFreesTheScreenAndCanBeRetried() throws Exception {
        // With the server stopped the request fails. The test waits until the progress card is
        // gone before checking.
        ServerStandIn.stop();
        Update update = ServerStandIn.open(Update.class);
        update.on_click_update(null);
        ServerStandIn.await(() -> update.findViewById(R.id.progress_bar_card).getVisibility() == View.GONE);
        assertEquals("No Internet Connection! Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Update failed...check internet connection", notificationText(1));
        // A failure must undo the busy state: the blurred layer returns to alpha 1 and
        // FLAG_NOT_TOUCHABLE is cleared, so the screen takes touches again.
        assertEquals(1f, update.findViewById(R.id.layout_to_blur).getAlpha(), 0f);
        assertEquals(0, update.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // With the server back, a second tap on the same screen completes the update.
        ServerStandIn.start();
        update.on_click_update(null);
        ServerStandIn.await(() -> "Update complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Update complete", ShadowToast.getTextOfLatestToast());
        assertEquals(48, count("select count(*) from jamb_questions"));
    }

    @Test
    public void aBankCutShortOrLackingAKeyIsReportedAsAFailedUpdate() throws Exception {
        String bank = new String(Files.readAllBytes(Paths.get("stubs/server/data/question_bank.json")), StandardCharsets.UTF_8);
        ServerStandIn.stop();
        // Two broken bodies are served: the first half of the bank, and the bank with its first
        // img key renamed to image.
        for (String body : new String[]{bank.substring(0, bank.length() / 2), bank.replaceFirst("\"img\"", "\"image\"")}) {
            // A bare HttpServer on ServerStandIn's port answers every path with status 200 and the
            // body, so only the content is wrong.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", ServerStandIn.port()), 0);
            server.createContext("/", exchange -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            Update update = ServerStandIn.open(Update.class);
            update.on_click_update(null);
            ServerStandIn.await(() -> update.findViewById(R.id.progress_bar_card).getVisibility() == View.GONE);
            // Stopping with no delay frees the port for the next body's server.
            server.stop(0);
            // Both bad bodies end with the same message as a network failure.
            assertEquals("No Internet Connection! Try again", ShadowToast.getTextOfLatestToast());
        }
    }
}
