package com.torvizo.android.vanillaschool.newsoptions;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Sends the user's news-category choice to the server off the main thread.
 */
public class NewsCatSubmiter extends AsyncTask<String, Void, Void> {

    private final Activity act;

    public NewsCatSubmiter(Activity act) {
        this.act = act;
    }

    @Override
    protected Void doInBackground(String... args) {
        new NewsCatSubmit(act).SubmitCatChoice();
        return null;
    }
}
