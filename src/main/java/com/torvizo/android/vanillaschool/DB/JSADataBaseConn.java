/*
 * Lazily creates one shared JSADatabase on the first call, built from the application context, and
 * returns that same instance on later calls.
 */
package com.torvizo.android.vanillaschool.DB;

import android.content.Context;

public class JSADataBaseConn {
	
	private static JSADatabase jsaDatabase;
	
	public static JSADatabase getJsaDatabase(Context c) {
		if(jsaDatabase == null){
			jsaDatabase = new JSADatabase(c.getApplicationContext());
		}
		return jsaDatabase;
	}
}
