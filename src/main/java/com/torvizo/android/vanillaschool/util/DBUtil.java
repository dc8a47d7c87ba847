package com.torvizo.android.vanillaschool.util;

import android.database.Cursor;

public class DBUtil {
	
	/**
	 * Convert a DB boolean into a real boolean value
	 */
	public static boolean getBoolean(String colName,Cursor c){
		
		String foo =  c.getString(c.getColumnIndexOrThrow(colName));
		// Only the exact string "1" counts as true. Any other value gives false.
		if ( foo.equals("1") ){
			return true;
		} else {
			return false;
		}
	}

}
