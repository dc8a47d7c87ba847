/*
 * Shows the files of one FileGroup passed as a parcelable extra, with its name as the title. The
 * DRIVE_TYPE extra picks the adapter: GalleryGrpAdp for media, FileGrpAdp for anything else.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.files.FileGroup;
import com.torvizo.android.vanillaschool.files.FileGrpAdp;
import com.torvizo.android.vanillaschool.files.SchoolDriveAdp;
import com.torvizo.android.vanillaschool.gallery.GalleryGrpAdp;

/**
 * Lists the files of the group that SchoolDriveAdp sends: file rows, or a gallery's images.
 */
public class ViewFileGrp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        FileGroup group = getIntent().getParcelableExtra("FILE_GROUP");
        // The drive type travels as the enum's ordinal. A missing extra defaults to files.
        int driveType = getIntent().getIntExtra("DRIVE_TYPE", SchoolDriveAdp.DriveType.files.ordinal());

        ((TextView) findViewById(R.id.txtListTitle)).setText(group.getGroupName());
        ListView lstFiles = (ListView) findViewById(R.id.lstItems);
        // Only media uses GalleryGrpAdp. Every other ordinal falls back to the file adapter.
        if (driveType == SchoolDriveAdp.DriveType.media.ordinal()) {
            lstFiles.setAdapter(new GalleryGrpAdp(this, group.getAppFiles()));
        } else {
            lstFiles.setAdapter(new FileGrpAdp(this, group.getAppFiles()));
        }
    }
}
