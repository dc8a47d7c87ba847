package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.util.MenuUtil;
import com.torvizo.android.vanillaschool.util.googleUtil;

/**
 * The app's start: the message of the day and the menu bar. It also registers the device for the
 * school's push messages when it holds no registration for this version.
 */
public class MainMenuActivity extends Activity {

    private static final String LOG_TAG = "MainMenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        MenuUtil.setUpButtons(this);
        ((TextView) findViewById(R.id.txtMOTD)).setText(AppConfig.getSingleConfig(this).getMOTD());

        if (googleUtil.checkPlayServices(this) && googleUtil.getRegistrationId(this).isEmpty()) {
            new RegisterInBackground(getApplicationContext()).execute();
        }
    }

    /**
     * Asks GCM for an id off the main thread, then stores it and sends it to the school server.
     */
    static class RegisterInBackground extends AsyncTask<Void, Void, String> {
        private final Context context;

        RegisterInBackground(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... args) {
            try {
                return GoogleCloudMessaging.getInstance(context).register(googleUtil.getGCMSenderID(context));
            } catch (Exception e) {
                Log.e(LOG_TAG, "GCM registration failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String regId) {
            if (regId != null) {
                googleUtil.storeRegistrationId(context, regId);
                googleUtil.registerDevice(regId, context);
            }
        }
    }
}
