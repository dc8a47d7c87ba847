package com.torvizo.android.vanillaschool.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UniqueID {

	static final String KEY = "SURVEY_FEED";
	static final String UID = "UID";
	
	/**
	 * Get a uniqueID for this phone 
	 * @param con Context
	 */
	public static String getUID(Context con){
		
		// The ID is kept in the private "SURVEY_FEED" preferences file, so it lasts until the
		// app's data is cleared.
		SharedPreferences sharedPreferences = con.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String strPhoneUID = sharedPreferences.getString(UID, "");
		assert strPhoneUID != null;
		// An empty value means none is stored yet. A random UUID is then saved, and later calls
		// return that same value.
		if( strPhoneUID.equals("") ){
			//No UID in preferences so we assume first time run, create UUID store and return
			UUID phoneUID = UUID.randomUUID();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(UID, phoneUID.toString());
			editor.commit();
			
			strPhoneUID = phoneUID.toString();
		}
		
		return strPhoneUID;
	}
}
