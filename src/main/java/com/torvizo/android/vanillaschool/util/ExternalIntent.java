package com.torvizo.android.vanillaschool.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.newrelic.agent.android.NewRelic;

public class ExternalIntent {

	final static String LOG_TAG = "ExternalIntent";
	
	/**
	 * Open a browser with URL http://URL
	 * @param URL  (without the http://)
	 * @param activity
	 */
	public static void openWebsite(String URL, Activity activity){
        try{
            Intent browserIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + URL));
            activity.startActivity(browserIntent);
        } catch (android.content.ActivityNotFoundException ex){
        	NewRelic.recordMetric(LOG_TAG,"No web client found");
            Toast noWebClient = Toast.makeText(activity,"Sorry, there was no web client found on this device.", Toast.LENGTH_LONG);
            noWebClient.show();
        }
	}
	
	/**
	 * Open the Phone app and initiate a call to the given phone #
	 * @param phn         - Phone Number to call
	 * @param activity    - Activity
	 */
	public static void openPhoneDialer( String phn, Activity activity ){
		// Spaces and parentheses are stripped, so "(12) 34 56" becomes "tel:123456". Dashes and
		// other characters are kept.
		String strUriText = "tel:" + phn
				.trim()
				.replace("(", "")
				.replace(" ", "")
				.replace(")", "");
		
		// ACTION_DIAL only opens the dialer with the number filled in. The user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strUriText));
		try {
			activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex){
            NewRelic.recordMetric(LOG_TAG,"No phone app found");
			Toast noPhoneClient = Toast.makeText(activity,"Sorry, there was no phone app found on this device.", Toast.LENGTH_LONG);
			noPhoneClient.show();
        }
	}

	
	/**
	 * Open a email intent that will either open gmail or default email cleint with the email address provided.
	 * @param emailAddress - Address to open
	 * @param activity - Activity letting us open the mail app
	 */
	public static void openEmaillApplication(String emailAddress, Activity activity) {
	    // ACTION_VIEW with a mailto: URI lets the system offer any installed mail app.
	    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailAddress));
        try{
            activity.startActivity(sendIntent);
        }catch(ActivityNotFoundException ex){
            NewRelic.recordMetric(LOG_TAG,"No mail client found");
            Toast noMailClientFound = Toast.makeText(activity,"Sorry, there was no mail client found on this device.", Toast.LENGTH_LONG);
            noMailClientFound.show();
        }

	}
}
