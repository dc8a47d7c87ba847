/*
 * Downloads one file and opens it. The FILE_NAME, FILE_URL and FILE_TYPE extras name the file,
 * give its source and set the type used to open it. A status line shows while a background task
 * streams the body into the public Downloads folder. On success the file opens in a viewer for
 * that type; otherwise a toast is shown. Either way the screen then finishes.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file that FileGrpAdp sends into the Downloads folder, then opens it.
 */
public class DownloadFileActivity extends Activity {

    private static final String LOG_TAG = "DownloadFileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView txtStatus = new TextView(this);
        // The name from the intent is both the status text and the file name inside Downloads.
        final String fileName = getIntent().getStringExtra("FILE_NAME");
        txtStatus.setText("Downloading " + fileName);
        setContentView(txtStatus);

        final String url = getIntent().getStringExtra("FILE_URL");
        final String mimeType = getIntent().getStringExtra("FILE_TYPE");
        // The target file is fixed before the task starts, so the download and the viewer use the
        // same path.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... args) {
                return download(url, file);
            }

            @Override
            protected void onPostExecute(Boolean done) {
                // download returns a boolean, so done is never null here.
                if (done) {
                    Intent view = new Intent(Intent.ACTION_VIEW);
                    view.setDataAndType(Uri.fromFile(file), mimeType);
                    try {
                        startActivity(view);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(DownloadFileActivity.this, "No app found to open " + fileName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DownloadFileActivity.this, "Sorry, " + fileName + " could not be downloaded.", Toast.LENGTH_LONG).show();
                }
                // The activity closes whether the file opened, found no viewer or failed to
                // download.
                finish();
            }
        }.execute();
    }

    /**
     * Saves the body at url into file. A failed download leaves no file behind.
     */
    static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any answer other than 200 counts as a failure, redirects included. No file is
            // created in that case.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(LOG_TAG, "Server answered " + conn.getResponseCode() + " for " + url);
                return false;
            }
            // Creates the Downloads folder if it is missing before the file is opened for writing.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the body, writing only the
            // bytes read each time.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to download " + url + ": " + e);
            // Removes a partly written file so that a failed download does not leave a truncated
            // copy.
            file.delete();
            return false;
        } finally {
            // The connection is released on every path, including the early return for a non-200
            // answer.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
