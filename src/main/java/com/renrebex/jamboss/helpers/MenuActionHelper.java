/*
 * Routes navigation-drawer menu selections to the app's screens. It also holds two shared actions:
 * a dialog that sends the user to the question download screen, and sharing of the installed APK.
 * handleMenuItem builds a JambRepository on each call and checks it before opening any screen that
 * needs downloaded subjects. When no subjects are stored it calls showUpdatePrompt instead.
 * shareApp copies the package file into the external cache and hands a file Uri to a share
 * chooser. The class keeps no fields, so its methods can be called in any order on any instance.
 */
package com.renrebex.jamboss.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.database.JambRepository;

import com.renrebex.jamboss.R;
import com.renrebex.jamboss.activities.Update;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MenuActionHelper {

    /**
     * Builds the dialog on the caller's context and shows it. Nothing else runs after show, so the
     * caller keeps running while the dialog is open.
     */
    public void showUpdatePrompt(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("It seems you just installed this app or you updated a new version. \n\nThis app is completely offline, but you have to download the questions the first time \n\nClick on 'update' to download the questions...then practice completely offline");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            // Cancel has an empty handler, but the dialog button still dismisses the dialog, so
            // the user stays on the current screen.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The context that built the dialog also starts the Update screen, so that context
                // must still be alive when the button is pressed.
                Intent intent = new Intent(context, Update.class);
                context.startActivity(intent);

            }
        });


        builder.create().show();

    }

    /**
     * Dispatches on the menu item's resource id; ids not listed fall through the switch and do
     * nothing. Content screens need stored subjects, activation is skipped once an update code is
     * stored, and the other screens open unconditionally.
     */
    public void handleMenuItem(Context context, MenuItem item) {
        JambRepository repository = new JambRepository(context);
        Intent intent;
        switch (item.getItemId()) {
            case R.id.welcome:
                // Only this case casts the context to Activity to set the slide animation, so
                // choosing it with a non-Activity context throws ClassCastException.
                intent = new Intent(context, welcome.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.jamb_pq:
                // Past questions, texts, CBT and both diagram screens depend on downloaded
                // subjects, so without any the user gets the update prompt instead.
                if (repository.hasSubjects()) {
                    intent = new Intent(context, jamb_pq_set_subject_and_year.class);
                    context.startActivity(intent);
                } else {
                    showUpdatePrompt(context);
                }
                break;
            case R.id.jamb_text:
                if (repository.hasSubjects()) {
                    intent = new Intent(context, jamb_text_list.class);
                    context.startActivity(intent);
                } else {
                    showUpdatePrompt(context);
                }

                break;
            case R.id.update:
                intent = new Intent(context, Update.class);
                context.startActivity(intent);
                break;
            case R.id.feedback:
                intent = new Intent(context, feedback.class);
                context.startActivity(intent);
                break;
            case R.id.contact:
                intent = new Intent(context, contact.class);
                context.startActivity(intent);
                break;
            case R.id.jamb_cbt:
                if (repository.hasSubjects()) {
                    intent = new Intent(context, jamb_cbt_select_subjects.class);
                    context.startActivity(intent);
                } else {
                    showUpdatePrompt(context);
                }
                break;
            case R.id.jamb_score_stats:
                intent = new Intent(context, jamb_score_stats.class);
                context.startActivity(intent);
                break;
            case R.id.share_app:
                shareApp(context);

                break;

            case R.id.download_diagrams:
                if (repository.hasSubjects()) {
                    intent = new Intent(context, jamb_image_download_select_subjects.class);
                    context.startActivity(intent);
                } else {
                    showUpdatePrompt(context);
                }

                break;

            case R.id.delete_diagrams:
                if (repository.hasSubjects()) {
                    intent = new Intent(context, jamb_image_delete_select_subjects.class);
                    context.startActivity(intent);
                } else {
                    showUpdatePrompt(context);
                }
                break;
            case R.id.activate:

                // A stored update code means the app is activated, so only a toast is shown and
                // the activation screen is not opened.
                if (repository.hasUpdateCode()) {
                    Toast.makeText(context, "Your app is already activated", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(context, activate_menu.class);
                    context.startActivity(intent);
                }
                break;

        }
    }
        /**
         * Shares the installed APK by copying the file at sourceDir to ExtractedApk in the
         * external cache. The copy is named after the app label with spaces removed and letters
         * lowercased, so a label "My App" gives myapp.apk.
         */
        public void shareApp(final Context context){
            ApplicationInfo app = context.getApplicationContext().getApplicationInfo();
            String filePath = app.sourceDir;

            Intent intent = new Intent(Intent.ACTION_SEND);

            // A wildcard type lets any app that accepts a sent stream appear in the chooser.
            intent.setType("*/*");

            File originalApk = new File(filePath);

            try {
                //Make new directory in new location
                File tempFile = new File(context.getExternalCacheDir() + "/ExtractedApk");
                //If directory doesn't exists create new
                if (!tempFile.isDirectory())
                    if (!tempFile.mkdirs())
                        return;
                //Get application's name and convert to lowercase
                tempFile = new File(tempFile.getPath() + "/" + context.getString(app.labelRes).replace(" ","").toLowerCase() + ".apk");
                //If file doesn't exists create new
                if (!tempFile.exists()) {
                    // If the directory or the file cannot be created, the method returns with no
                    // message and no chooser appears.
                    if (!tempFile.createNewFile()) {
                        return;
                    }
                }
                //Copy file to new location; both files are closed also when the copy fails
                try (InputStream in = new FileInputStream(originalApk);
                     OutputStream out = new FileOutputStream(tempFile)) {
                    // The output stream truncates any copy left from an earlier share, so a
                    // completed copy matches the current APK.
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies 1 KB at a time until read returns -1 at end of file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                System.out.println("File copied.");

                //Open share dialog
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                // The Uri points straight at the cache file, so the receiving app reads the copy
                // written above.
                context.startActivity(Intent.createChooser(intent, "Share app via"));
            } catch (IOException e) {
                // On any IOException the stack trace is printed and no chooser is shown; the
                // caller gets no signal.
                e.printStackTrace();
            }
        }




    }
