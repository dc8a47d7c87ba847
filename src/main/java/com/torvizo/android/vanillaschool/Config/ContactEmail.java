/*
 * Stores the email addresses linked to a contact in the ContactEmail table and reads them back.
 * save writes one row per instance, using the contactID the owning contact set beforehand.
 * getAllContactEmailForContact rebuilds the instances for one contact id.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;

import java.util.ArrayList;

public class ContactEmail {
	
	String title;
	String email;
	/**
	 * Id of the owning Contact row, written to the contact_id column. It stays null until set.
	 */
	Long contactID;
	
	public ContactEmail() {
		
	}
	public ContactEmail(String title, String email) {
		this.title = title;
		this.email = email;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Long getContactID() {
		return contactID;
	}
	public void setContactID(Long contactID) {
		this.contactID = contactID;
	}
	/**
	 * Each call inserts a new row, so saving the same object twice stores it twice.
	 */
	public void save(Activity con) {
		
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(con.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
	    values.put("title", this.getTitle());
	    values.put("addr", this.getEmail());
	    values.put("contact_id", this.getContactID());
		db.insert("ContactEmail", null, values);

	}
	public static ArrayList<ContactEmail> getAllContactEmailForContact(Long contactId, Activity activity) {
		
		ArrayList<ContactEmail> rtnContactEmails = new ArrayList<ContactEmail>();
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(activity.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		String[] contactProjection = {
		    "_id",
		    "contact_id",
		    "title",
		    "addr" };
		    
		// The id is written into the selection text, e.g. contact id 7 gives "contact_id = 7", so
		// the argument array stays empty. A null contactId throws when toString is called.
		String contactSelection = "contact_id" + " = " + contactId.toString();
		String[] contactSelectionArgs = {};
		Cursor emailCursor = db.query(
					"ContactEmail",
			        contactProjection, 
			        contactSelection, 
			        contactSelectionArgs, 
			        null, 
			        null, 
			        null
			    );
		
		while(emailCursor.moveToNext()) {
			String title = emailCursor.getString(emailCursor.getColumnIndexOrThrow("title"));
			String address = emailCursor.getString(emailCursor.getColumnIndexOrThrow("addr"));
			// Rebuilt objects get only a title and an address; contactID stays null.
			ContactEmail contactEmail = new ContactEmail(title, address);
				    
			rtnContactEmails.add(contactEmail);
		}
		emailCursor.close();
		
		return rtnContactEmails;
		
	}

}
