/*
 * Sends form-encoded POST requests to the school server and returns the reply body. Callers build
 * a NameValuePair list, addDefaultParams appends the language setting, getPostURL reads the server
 * address from a string resource, and makeHttpPost encodes the list, posts it and buffers the
 * whole reply. No state is kept between calls: each post opens and closes its own connection.
 */
package com.torvizo.android.vanillaschool.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts every request to the school server's one address and hands back the answer's body.
 */
public class BasicHTTP {

    private static final String LOG_TAG = "BasicHTTP";

    /**
     * Adds what every request carries: the chosen language as "lang". An Activity loads the stored
     * config first, so the no-argument getSingleConfig never caches a default one ahead of it.
     */
    public static void addDefaultParams(List<NameValuePair> params, Context con) {
        AppConfig appConfig = (con instanceof Activity)
                ? AppConfig.getSingleConfig((Activity) con) : AppConfig.getSingleConfig();
        // Appended after whatever the caller has already added, so lang comes last in the encoded
        // body.
        params.add(new BasicNameValuePair("lang", appConfig.getDfltLang()));
    }

    public static String getPostURL(Context con) {
        return con.getString(R.string.school_server_url);
    }

    /**
     * Posts the params form-encoded. Returns the body, or null when the request fails.
     */
    public static HttpEntity makeHttpPost(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                // The separator goes before every pair but the first, so the body has no leading
                // or trailing ampersand; an empty list posts an empty body.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are encoded separately, e.g. the pairs a="1 2" and b="x&y"
                // become a=1+2&b=x%26y.
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Without setDoOutput(true), getOutputStream refuses to give a stream for the body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, including other 2xx codes, gives null, the same result as a
            // network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(LOG_TAG, "Server answered " + conn.getResponseCode() + " for " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                data.write(buffer, 0, read);
            }
            in.close();
            return new ByteArrayEntity(data.toByteArray());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to post to " + url + ": " + e);
            return null;
        } finally {
            // Runs after either return, so the connection is released on success, on a bad status
            // and on an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
