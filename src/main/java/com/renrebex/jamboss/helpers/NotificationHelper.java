/*
 * Fetches a JSON list of announcements from base_url/jamb/notifications on a background AsyncTask
 * and posts each matching entry as a system notification. fetchNotifications starts the task only
 * when isOnline reports a connected network. The task reads the whole response, then
 * showNotifications parses it and filters each entry by its target_users value against
 * JambRepository.hasAnyData. Failures while fetching or parsing are printed, and the run ends
 * quietly.
 */
package com.renrebex.jamboss.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.database.JambRepository;

import com.renrebex.jamboss.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Notifications are posted from doInBackground itself; nothing is handed back to the UI
     * thread.
     */
    public class FetchNotificationsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String baseUrl = context.getResources().getString(R.string.base_url);
            String fetchNotificationsUrl = baseUrl + "/jamb/notifications";
            try {
                URL url = new URL(fetchNotificationsUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                // readLine drops line breaks and they are not added back; JSON parsing ignores
                // whitespace between tokens.
                String responseStr = builder.toString().trim();
                reader.close();
                urlConnection.disconnect();
                showNotifications(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * "all" is shown to everyone, "active" only when hasAnyData is true and "non_active" only when
     * it is false; other values are skipped. A missing field or bad JSON throws JSONException, and
     * no entries after it are shown.
     */
    private void showNotifications(String resultsStr) {
        JambRepository activationHelper = new JambRepository(context);
        boolean activated = activationHelper.hasAnyData();

        try {
            JSONArray notificationArr = new JSONArray(resultsStr);
            for (int i = 0; i < notificationArr.length(); i++) {
                JSONObject notificationObj = notificationArr.getJSONObject(i);
                if (notificationObj.getString("target_users").equals("all")) {
                    showNotification(notificationObj);
                }
                if ((activated && notificationObj.getString("target_users").equals("active")) ||
                        (!activated && notificationObj.getString("target_users").equals("non_active"))) {
                    showNotification(notificationObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry's id becomes the notification id, so entries with the same id replace one another
     * and a repeated fetch updates a notification instead of duplicating it. Tapping opens
     * action_url with ACTION_VIEW, and auto-cancel then clears the notification.
     */
    private void showNotification(JSONObject notificationObject) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            NotificationManagerCompat mNotificationManager =
                    NotificationManagerCompat.from(context);
            // Set the notification title/text.
            builder.setSmallIcon(R.drawable.ic_feedback_24dp);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentTitle(notificationObject.getString("title"));
            builder.setContentText(notificationObject.getString("content"));

            //for expanded text
            NotificationCompat.BigTextStyle bigtextStyle =
                    new NotificationCompat.BigTextStyle();
            bigtextStyle.bigText(notificationObject.getString("content"));
            builder.setStyle(bigtextStyle);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(notificationObject.getString("action_url")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context,
                            0,
                            intent,
                            0);

            builder.setContentIntent(pendingIntent);

            // Dismiss notification once the user touches it.
            builder.setAutoCancel(true);

            mNotificationManager.notify(notificationObject.getInt("id"), builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchNotifications() {
        if (isOnline()) {
            FetchNotificationsTask fetchNotificationsTask = new FetchNotificationsTask();
            fetchNotificationsTask.execute();
        }
    }

    /**
     * Uses the active network from ConnectivityManager; no active network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
