/*
 * Lists the school's photo albums. A background task loads them through GalleryFeed. The albums
 * are then shown as file groups by a SchoolDriveAdp in media mode.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.files.FileGroup;
import com.torvizo.android.vanillaschool.files.SchoolDriveAdp;
import com.torvizo.android.vanillaschool.gallery.GalleryFeed;

import java.util.List;

/**
 * Lists the school's photo albums.
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtListTitle)).setText(R.string.gallery);
        // The albums are loaded off the main thread, and the list stays empty until onPostExecute
        // sets its adapter.
        new AsyncTask<Void, Void, List<FileGroup>>() {
            @Override
            protected List<FileGroup> doInBackground(Void... args) {
                GalleryFeed feed = new GalleryFeed(GalleryActivity.this);
                // false leaves the cache as it is, so GalleryFeed decides whether to read the
                // cache or the server.
                feed.fetchData(false);
                return feed.getSchoolDrive().getFileGroups();
            }

            // Media mode makes a chosen group open with GalleryGrpAdp in ViewFileGrp instead of
            // file rows.
            @Override
            protected void onPostExecute(List<FileGroup> groups) {
                ((ListView) findViewById(R.id.lstItems)).setAdapter(
                        new SchoolDriveAdp(GalleryActivity.this, groups, SchoolDriveAdp.DriveType.media));
            }
        }.execute();
    }
}
