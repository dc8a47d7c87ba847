/*
 * Posts the given parameters to the given URL through BasicHTTP on a background thread. A null
 * response is logged as a failed registration; any other result is ignored.
 */
package com.torvizo.android.vanillaschool.broadcast;

import android.os.AsyncTask;
import android.util.Log;

import com.torvizo.android.vanillaschool.net.BasicHTTP;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Posts the device's push registration to the school server off the main thread.
 */
public class RegisterWithGCMServer extends AsyncTask<String, Void, HttpEntity> {

    private static final String LOG_TAG = "RegisterWithGCMServer";
    private final String url;
    private final List<NameValuePair> params;

    public RegisterWithGCMServer(String url, List<NameValuePair> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    protected HttpEntity doInBackground(String... args) {
        // The url and params come from the constructor; the execute arguments are not used.
        return BasicHTTP.makeHttpPost(url, params);
    }

    @Override
    protected void onPostExecute(HttpEntity result) {
        // A null entity is the only case treated as failure. A non-null result is taken as success
        // without being read.
        if (result == null) {
            Log.e(LOG_TAG, "Unable to register the device with the school server.");
        }
    }
}
