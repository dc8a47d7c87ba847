/*
 * Stores a contact's phone numbers in the ContactPhone table and reads them back per contact. Each
 * number has a title, a formatted number and an unformatted form. save writes the contact id set
 * by the owning contact, and getAllContactPhoneForContact rebuilds the list for one id.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;

import java.util.ArrayList;

public class ContactPhone {
	
	/**
	 * A primitive long, so it defaults to 0 rather than null. Contact.save passes a Long here,
	 * which is unboxed.
	 */
	long contactId;
	String title;
	String unformatted;
	String number;
	
	public ContactPhone() {
		
	}
	/**
	 * Takes the unformatted form before the formatted number. Callers must keep this order, as the
	 * loader does when it passes phone_uf and then phone.
	 */
	public ContactPhone(String title, String unformatted, String number) {
		this.title = title;
		this.unformatted = unformatted;
		this.number = number;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUnformatted() {
		return unformatted;
	}
	public void setUnformatted(String unformatted) {
		this.unformatted = unformatted;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public long getContactId() {
		return contactId;
	}
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}
	public void save(Activity con) {
		
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(con.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
	    // The phone column holds number and phone_uf holds unformatted. Each call inserts a new
	    // row, so repeated saves duplicate the row.
	    values.put("contact_id", Long.valueOf(this.getContactId()));
	    values.put("title", this.getTitle());
	    values.put("phone", this.getNumber());
	    values.put("phone_uf", this.getUnformatted());
		db.insert("ContactPhone", null, values);
		
	}
	public static ArrayList<ContactPhone> getAllContactPhoneForContact(Long contactId, Activity activity) {
		
		ArrayList<ContactPhone> rtnContactPhone = new ArrayList<ContactPhone>();
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(activity.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		String[] contactProjection = {
		    "_id",
		    "contact_id",
		    "phone",
		    "title",
		    "phone_uf"
		    };
		    
		// Selects rows by the id written into the text, e.g. "contact_id = 7". When no row
		// matches, the returned list is empty.
		String contactSelection = "contact_id" + " = " + contactId.toString() ;
		String[] contactSelectionArgs = {};
		Cursor phoneCursor = db.query(
					"ContactPhone",
			        contactProjection, 
			        contactSelection, 
			        contactSelectionArgs, 
			        null, 
			        null, 
			        null 
			    );
		
		while(phoneCursor.moveToNext()) {
		   	String title = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow("title"));
		    String phone = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow("phone"));
		    String phone_uf = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow("phone_uf"));

		    
		    // phone_uf fills the unformatted slot and phone fills number. contactId on the result
		    // stays 0.
		    ContactPhone contactPhone = new ContactPhone(title, phone_uf, phone);
		    rtnContactPhone.add(contactPhone);
		}
		phoneCursor.close();
		
		return rtnContactPhone;
		
	}

}
