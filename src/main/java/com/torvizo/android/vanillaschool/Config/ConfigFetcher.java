package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Fetches the school's config off the main thread, saves it, then recreates the screen that
 * started it so that it shows the new config.
 */
public class ConfigFetcher extends AsyncTask<String, Void, Void> {

    private final Activity activity;

    public ConfigFetcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The shared config is made here, on the main thread, so the screen and the fetch use one.
        AppConfig.getSingleConfig(activity);
    }

    @Override
    protected Void doInBackground(String... args) {
        new ConfigFeed(activity).fetchData();
        AppConfig.getSingleConfig(activity).Save(activity);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.recreate();
    }
}
