/*
 * Reads the comma-separated disabled-category preference and appends one "hide_cat[]" request
 * parameter per entry, so an HTTP request can carry the whole list.
 */
package com.torvizo.android.vanillaschool.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryUtil {

	public static String getDisabledCategoies(Context con){
		SharedPreferences sGet;
    	sGet = PreferenceManager.getDefaultSharedPreferences(con);
    	return sGet.getString("disabledCat", "");
	}

	/**
	 * Look up categories disabled by the user and add to params
	 */
	public static void addDisabledCategories( Context con, List<NameValuePair> params){

		String strDisabled = CategoryUtil.getDisabledCategoies(con);
		// Skips an empty or unset preference, which would otherwise split into one empty value.
		if(!strDisabled.equals("")){
			// For example, "3,7" adds two pairs, hide_cat[]=3 and hide_cat[]=7.
			List<String> disabledCat = Arrays.asList(strDisabled.split(","));
			for(int i=0; i < disabledCat.size(); i++){
				params.add(new BasicNameValuePair("hide_cat[]", disabledCat.get(i).toString()));
			} 
		} 
	}

}
