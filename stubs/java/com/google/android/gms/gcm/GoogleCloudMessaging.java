package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging, a sign-in bound push service that can't be had here. It
 * makes a registration id of its own for this device and sender: a random device key kept in its
 * own preferences, combined with the sender id.
 */
public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceKey = prefs.getString("device_key", null);
        if (deviceKey == null) {
            deviceKey = UUID.randomUUID().toString();
            prefs.edit().putString("device_key", deviceKey).commit();
        }
        return UUID.nameUUIDFromBytes((deviceKey + ":" + senderIds[0]).getBytes("UTF-8")).toString();
    }
}
