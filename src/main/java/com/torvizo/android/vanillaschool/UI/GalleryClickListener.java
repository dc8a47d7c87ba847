/*
 * Click handler that starts GalleryActivity from the held ConfigActivity; the Intent is built on
 * the application context and launched through the activity.
 */
package com.torvizo.android.vanillaschool.UI;

import android.content.Intent;
import android.view.View;

class GalleryClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    GalleryClickListener(ConfigActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intGallery = new Intent(activity.getApplicationContext(), GalleryActivity.class);
        activity.startActivity(intGallery);
    }
}
