/*
 * Shows one remote image as the whole screen: an ImageView built in code becomes the content view,
 * and Picasso loads the IMG_URL extra's address into it.
 */
package com.torvizo.android.vanillaschool.viewers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image at the IMG_URL extra.
 */
public class MediaViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imgMedia = new ImageView(this);
        setContentView(imgMedia);
        Picasso.with(this).load(getIntent().getStringExtra("IMG_URL")).into(imgMedia);
    }
}
