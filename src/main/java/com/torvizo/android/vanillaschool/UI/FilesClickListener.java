/*
 * Click handler that starts FilesActivity from the ConfigActivity it was built with, using that
 * activity's application context for the Intent.
 */
package com.torvizo.android.vanillaschool.UI;

import android.content.Intent;
import android.view.View;

class FilesClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    FilesClickListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intFiles = new Intent(activity.getApplicationContext(), FilesActivity.class);
        activity.startActivity(intFiles);
    }
}
