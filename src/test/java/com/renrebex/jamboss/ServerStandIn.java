package com.renrebex.jamboss;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renrebex.jamboss.activities.Update;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.Socket;

/** Starts and stops the server stand-in (stubs/server) for the tests, on the port base_url names. */
public final class ServerStandIn {
    static Process process;

    static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    static boolean listening() {
        try (Socket socket = new Socket("localhost", port())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void start() throws Exception {
        if (listening()) return;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/JambServer.java", "stubs/server/data", String.valueOf(port())).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(50);
    }

    public static synchronized void stop() throws Exception {
        if (process != null) process.destroy();
        for (int i = 0; i < 300 && listening(); i++) Thread.sleep(50);
    }

    /** Idles the main looper until the condition holds, letting AsyncTasks finish. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app at its launcher, then the given screen with the intent the app would use. */
    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        StartApp.launch();
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs Update's button against the stand-in, as a user does, and waits until it ends. */
    public static Update download() throws Exception {
        start();
        final Update update = open(Update.class);
        update.on_click_update(null);
        await(() -> update.findViewById(R.id.progress_bar_card).getVisibility() == View.GONE);
        return update;
    }
}
