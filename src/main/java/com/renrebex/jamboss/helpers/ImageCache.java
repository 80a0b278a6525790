/*
 * Keeps question images in per-folder directories under the app's external Pictures directory and
 * shows them through Picasso. It prefers a copy bundled in the assets, then a saved file, then the
 * server at base_url/storage/<folder>/<name>. Every path helper goes through getImageDir, which
 * creates the folder on demand. downloadImages runs ImageDownloadTask, which gets the image names
 * for the given subjects from JambRepository, fetches each one not in the assets, saves it with
 * saveImage and shows progress on a card and in a notification. While the task runs, the window
 * ignores touches and the question layout is dimmed; onPostExecute undoes both.
 */
package com.renrebex.jamboss.helpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.database.JambRepository;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renrebex.jamboss.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageCache {
    Context context;

    public ImageCache(Context context) {
        this.context = context;
    }

    /**
     * mkdirs returns false when the folder already exists as well as when it cannot be created, so
     * the error is also logged on every call after the first; the File is returned either way.
     */
    public File getImageDir(String imageFolder) {
        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFolder);
        if (!f.mkdirs()) {
            Log.e("Error", "Directory not created");
        }
        return f;
    }

    /**
     * Only the server request uses internet_required as its error image; the asset and file
     * sources fall back to the logo.
     */
    public void loadImage(ImageView imageView, String imageFolder, String imageName) {
        RequestCreator requestCreator;

        if (loadBitmapFromAssets(imageFolder, imageName) != null) {
            requestCreator = Picasso.with(context).load("file:///android_asset/" + imageFolder + "/" + imageName);
            requestCreator.placeholder(R.drawable.jamb_logo);
            requestCreator.error(R.drawable.jamb_logo);
        } else if (hasImage(imageFolder, imageName)) {
            requestCreator = Picasso.with(context).load(getImageFile(imageFolder, imageName));
            requestCreator.placeholder(R.drawable.jamb_logo);
            requestCreator.error(R.drawable.jamb_logo);
        } else {
            String baseImageUrl = context.getResources().getString(R.string.base_url)
                    + "/storage/" + imageFolder + "/" + imageName;
            requestCreator = Picasso.with(context).load(baseImageUrl);
            requestCreator.placeholder(R.drawable.jamb_logo);
            requestCreator.error(R.drawable.internet_required);
        }

        requestCreator.into(imageView);

        // An empty listener replaces any click listener set on this view earlier.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public void deleteImages(final String folderName, final String[] imageNames) {
        for (String imageName : imageNames) {
            deleteImage(folderName, imageName);
        }
    }

    public void downloadImages(String subjectName, String[] subjectSlugs, CardView cardView, LinearLayout questionViewContainer) {
        ImageDownloadTask downloadTask = new ImageDownloadTask(context, subjectName, cardView, questionViewContainer);
        downloadTask.execute(subjectSlugs);
    }

    /**
     * Returns true without writing when the image is bundled in the assets, so callers treat
     * bundled images as saved. Otherwise it writes a JPEG at quality 90 over any file of the same
     * name.
     */
    public boolean saveImage(Bitmap image, String folderName, String imageName) {
        if (loadBitmapFromAssets(folderName, imageName) != null)
            return true;
        File f = getImageDir(folderName);
        File fullPath = new File(f.getAbsoluteFile(), imageName);
        try (FileOutputStream fos = new FileOutputStream(fullPath)) {
            // Use the compress method on the BitMap object to write image to
            // the Stream
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            // A null bitmap (data that did not decode) leaves no file behind.
            fullPath.delete();
            return false;
        }

    }

    /**
     * Checks only the external folder, not the assets; loadImage and saveImage check the assets
     * themselves.
     */
    public boolean hasImage(String folderName, String imageName) {
        File f = getImageDir(folderName);
        File fullPath = new File(f.getAbsoluteFile(), imageName);
        return fullPath.exists();
    }

    /**
     * Returns false when the file is absent or cannot be deleted; bundled asset images are never
     * touched.
     */
    public boolean deleteImage(String folderName, String imageName) {
        File f = getImageDir(folderName);
        File fullPath = new File(f.getAbsoluteFile(), imageName);
        return fullPath.exists() && fullPath.delete();
    }

    public File getImageFile(String folderName, String imageName) {
        File f = getImageDir(folderName);
        File fullPath = new File(f.getAbsoluteFile(), imageName);
        return fullPath;
    }

    /**
     * Returns null when the asset is missing, because the IOException from open is swallowed, or
     * when its data does not decode. Callers read null as "not bundled".
     */
    public Bitmap loadBitmapFromAssets(String folder, String imageName) {
        AssetManager mngr = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = mngr.open(folder + "/" + imageName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (final IOException e) {
        }
        return bitmap;
    }

    /**
     * The context is cast to Activity in onPreExecute and onPostExecute, so it must be an
     * Activity. AsyncTask runs onPreExecute before any onProgressUpdate, which relies on the views
     * it looks up.
     */
    public class ImageDownloadTask extends AsyncTask<String, Integer, String> {
        Context context;
        /**
         * downloadImages passes its subjectName here. It names the folder used for the asset
         * check, the URL and the save path.
         */
        String folderName;
        Notification.Builder notificationBuilder;
        NotificationManager notificationManager;
        ProgressBar progressBar;
        TextView progressText;
        LinearLayout layout;
        CardView card;

        public ImageDownloadTask(Context context, String folderName, CardView card, LinearLayout layout) {
            this.context = context;
            this.folderName = folderName;
            this.layout = layout;
            this.card = card;
            notificationBuilder = new Notification.Builder(context);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected String doInBackground(String... subjectSlugs) {
            // The result is no_images when there are no names, already_exists when every name is
            // in the assets, error when any fetch or save fails, and otherwise done. For example,
            // 4 names with 1 bundled and 3 fetched cleanly give done.
            String result = "done";
            int count = 1;
            int numSkippedImages = 0;
            JambRepository helper = new JambRepository(context);
            String[] imageNames = helper.getImagesForSubjects(subjectSlugs);
            if (imageNames.length > 0) {
                int numUpdates = imageNames.length;
                for (String imageName : imageNames) {
                    if (loadBitmapFromAssets(folderName, imageName) == null) //if image does not exist in assets
                    {
                        try {
                            String baseUrl = context.getResources().getString(R.string.base_url);
                            URL url = new URL(baseUrl + "/storage/" + folderName + "/" + imageName);

                            URLConnection connection = url.openConnection();
                            // Connect and read each time out after 5000 ms; a timeout lands in the
                            // catch, marks the result error, and the loop moves on to the next
                            // name.
                            connection.setConnectTimeout(5000);
                            connection.setReadTimeout(5000);
                            InputStream in = connection.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            // Progress is count out of all names, so the first fetch of 4 names
                            // reports 25. count advances only after a successful fetch, so bundled
                            // and failed images add no progress.
                            publishProgress((int) ((count / (double) numUpdates) * 100));
                            // Data that does not decode gives a null bitmap; saveImage then fails
                            // and the result becomes error.
                            if (!saveImage(bitmap, folderName, imageName)) {
                                result = "error";
                            }
                            count++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = "error";
                        }
                    } else {
                        numSkippedImages++;
                    }
                }
                if (numSkippedImages == numUpdates) {
                    result = "already_exists";
                }

            } else {
                result = "no_images";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String downloadStatus) {
            // error is reported as no internet connection whether a fetch or a save failed.
            if (downloadStatus.equals("done")) {
                Toast.makeText(context, "Downloaded", Toast.LENGTH_SHORT).show();
            } else if (downloadStatus.equals("error")) {
                Toast.makeText(context, "No internet connection !!", Toast.LENGTH_SHORT).show();
            } else if (downloadStatus.equals("no_images")) {
                Toast.makeText(context, "No images for selected subject(s)!!", Toast.LENGTH_SHORT).show();
            } else if (downloadStatus.equals("already_exists")) {
                Toast.makeText(context, "No new images to download!!", Toast.LENGTH_SHORT).show();
            }
            // Hides the card, restores the dimmed layout and clears FLAG_NOT_TOUCHABLE set in
            // onPreExecute, then updates notification id 1 to say the download is complete.
            card.setVisibility(View.GONE);
            layout.setAlpha(1);
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            notificationBuilder.setContentText("Download complete");
            // Removes the progress bar
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.getNotification());
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
            progressText.setText("Downloading..." + progress[0] + "%");
            notificationBuilder.setProgress(100, progress[0], false);
            notificationManager.notify(1, notificationBuilder.getNotification());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            card.setVisibility(View.VISIBLE);
            progressBar = card.findViewById(R.id.progress_bar);
            progressText = card.findViewById(R.id.progress_bar_text);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("Connecting...");
            layout.setAlpha(0.4f);
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            notificationBuilder.setContentTitle("Image download").setContentText("Downoading images")
                    .setSmallIcon(R.drawable.logo);
        }

    }
}
