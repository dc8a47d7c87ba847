package com.torvizo.android.vanillaschool.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class MapUtil {
	
	static String strLogPrefix = "MapUtil";
	
	/**
	 * Return the first matching address to the searchString of maximum 5 items. 
	 * If nothing found return null
	 */
	public static Address getAddress(String searchString, Context con){
		
		/**
		 * Geocoder lookups may need a network connection, therefore we need to choose
		 * when to make the call.
		 */
    	Geocoder geocoder = new Geocoder(con, Locale.getDefault());
    	
    	try{
    		Log.d(strLogPrefix,"Look for addr of "+ searchString);    		
    		// At most 5 matches are requested, and only the first is used.
    		List<Address> addresses = geocoder.getFromLocationName(searchString, 5);
    		Log.d(strLogPrefix,"Found a total of "+ addresses.size() + " addr");
    		if(addresses.size() > 0){
    			return addresses.get(0);
    		}
    	}catch(Exception io){
    		Log.e(strLogPrefix,"Unable to find address." + io.toString());
    	}
    	return null;
	}

}
