/*
 * Represents a titled link that belongs to a contact and stores it in the ContactUrl table. The
 * owning Contact sets contactId before save. getAllContactUrlForContact rebuilds the links for one
 * contact id, with title and url only.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;

import java.util.ArrayList;

public class ContactURL {
	
	private String title;
	private String URL;
	
	/**
	 * Boxed id of the owning Contact, written as contact_id. It is null until set.
	 */
	Long contactId;
	
	public ContactURL(String title, String URL) {
		this.title = title;
		this.URL = URL;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String URL) {
		this.URL = URL;
	}
	public Long getContactId() {
		return contactId;
	}
	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}
	
	/**
	 * Inserts one new ContactUrl row per call, with title, url and contact_id.
	 */
	public void save(Activity con) {
		
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(con.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
	
		ContentValues values = new ContentValues();
	    values.put("title", this.getTitle());
	    values.put("url", this.getURL());
	    values.put("contact_id", this.getContactId());
		db.insert("ContactUrl", null, values);
		
	}
	public static ArrayList<ContactURL> getAllContactUrlForContact(Long contactId, Activity activity) {
		
		ArrayList<ContactURL> rtnContacturl = new ArrayList<ContactURL>();
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(activity.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		String[] contactProjection = {
		    "_id",
		    "contact_id",
		    "url",
		    "title" };
		    
		// The contact id is embedded in the selection text, e.g. 5 becomes "contact_id = 5". A
		// null id throws when toString is called.
		String contactSelection = "contact_id" + " = " + contactId.toString() ;
		String[] contactSelectionArgs = {};
		Cursor contactCursor = db.query(
					"ContactUrl",
			        contactProjection, 
			        contactSelection, 
			        contactSelectionArgs, 
			        null, 
			        null, 
			        null 
			    );
		
		while(contactCursor.moveToNext()) {
			String title = contactCursor.getString(contactCursor.getColumnIndexOrThrow("title"));
			String url = contactCursor.getString(contactCursor.getColumnIndexOrThrow("url"));
			// The objects built here carry title and url only; contactId stays null.
			ContactURL contactUrl = new ContactURL(title, url) {
			};				    
			rtnContacturl.add(contactUrl);
		}
		contactCursor.close();
		
		return rtnContacturl;
		
	}

}
