package com.torvizo.android.vanillaschool.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.UI.MainMenuActivity;
import com.torvizo.android.vanillaschool.broadcast.RegisterWithGCMServer;
import com.torvizo.android.vanillaschool.net.BasicHTTP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Helpers for Play Services checks and GCM registration. They store the registration ID together
 * with the app version it was saved under.
 */
public class googleUtil {

    private static final String LOG_TAG = "googleUtil";

    private static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";
    private static final String PROPERTY_APP_VERSION = "APP_VERSION";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public static boolean checkPlayServices(Activity con) {
        // Recoverable errors show the resolution dialog with request code 9000. Other errors
        // finish the activity. Both cases return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(con);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, con,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(LOG_TAG, "This device is not supported.");
                con.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Get the version number of this application from resource file
     */
    private static Double getAppVersion(Context context) {
        // The version_number string resource must parse as a double, or NumberFormatException is
        // thrown.
        String strVersion = context.getResources().getString(R.string.version_number);
        return Double.valueOf(strVersion);
    }

    /**
     * Gets the current registration ID for application on GCM server.
     * <p/>
     * If result is empty, the registration has failed.
     * <p/>
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId == null || registrationId.equals("")) {
            Log.i(LOG_TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        Double registeredVersion = Double.parseDouble(prefs.getString(PROPERTY_APP_VERSION, "0"));
        Double currentVersion = getAppVersion(context);
        // Double.equals compares the parsed values, so "1" and "1.0" count as the same version.
        if (!registeredVersion.equals(currentVersion)) {
            Log.i(LOG_TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGcmPreferences(Context context) {
        // The registration ID is persisted in shared preferences.
        return context.getSharedPreferences(
                MainMenuActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        Double appVersion = getAppVersion(context);
        Log.i(LOG_TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        // Saved through Double.toString, so 1 is stored as "1.0", which parses back to an equal
        // value in getRegistrationId.
        editor.putString(PROPERTY_APP_VERSION, appVersion.toString());
        // commit writes synchronously, so both values are on disk before this method returns.
        editor.commit();
    }

    /**
     * Get the ID of our GCM project that supports checking whether
     * an application supports push notifications.
     *
     * @param context Application context.
     * @return ID of the GCM project.
     */
    public static String getGCMSenderID(Context context) {
        return context.getResources().getString(R.string.gcmProjectNumber);
    }

    public static void registerDevice(String registrationId, Context context) {

        // Before we make the HTTP request ensure we have a params list to use.
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("request_type", "register_device"));
        params.add(new BasicNameValuePair("push_uri", registrationId));

        // The default params are appended after the two request-specific ones.
        BasicHTTP.addDefaultParams(params, context);

        // Instantiate and pass url to async task.
        String strURL = BasicHTTP.getPostURL(context);
        Log.d(LOG_TAG, "Send data to URL: " + strURL);

        // Sends request_type=register_device, with the GCM ID as push_uri, to the app's post URL.
        RegisterWithGCMServer server = new RegisterWithGCMServer(strURL, params);
        server.execute("");
    }
}
