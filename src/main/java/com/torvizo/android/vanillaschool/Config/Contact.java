/*
 * Holds one contact's name, four address lines, a map address and lists of emails, phone numbers
 * and links, and moves it to and from a local SQLite database. save inserts the Contact row first,
 * then passes the new row id to each child object so every child row carries that contact_id.
 * getContacts reads all Contact rows and, for each one, runs one query per child table to rebuild
 * the lists. Both paths reach the database through JSADataBaseConn, using the calling activity's
 * application context.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String mName;
	private String mAddrOne;
	private String mAddrTwo;
	private String mAddrThree;
	private String mAddrFour;
	private String mMapAddress;
	private ArrayList<ContactEmail> mEmailAddresses;
	private ArrayList<ContactURL> mUrls;
	private ArrayList<ContactPhone> mPhoneNumbers;
	/**
	 * Row id from the Contact table. save sets it from the insert result; until then it is null.
	 * Contacts built by getContacts also leave it null.
	 */
	private Long mId;

	public Contact(){
	
	}
	
	public Contact(String name, String addrOne, String addrTwo,
			String addrThree, String addrFour,
			String map_address, ArrayList<ContactEmail> emailAddresses, 
			ArrayList<ContactURL> urls, ArrayList<ContactPhone> phoneNumbers) {
		super();
		this.mName = name;
		this.mAddrOne = addrOne;
		this.mAddrTwo = addrTwo;
		this.mAddrThree = addrThree;
		this.mAddrFour = addrFour;
		this.mMapAddress = map_address;
		this.mEmailAddresses = emailAddresses;
		this.mUrls = urls;
		this.mPhoneNumbers = phoneNumbers;
	}

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getAddrOne() {
		return mAddrOne;
	}
	public void setAddrOne(String addrOne) {
		mAddrOne = addrOne;
	}
	public String getAddrTwo() {
		return mAddrTwo;
	}
	/**
	 * Unlike the other setters, returns the stored value, so a caller can assign it and use it in
	 * one expression.
	 */
	public String setAddrTwo(String addrTwo) {
		mAddrTwo = addrTwo;
		return mAddrTwo;
	}
	public String getAddrThree() {
		return mAddrThree;
	}
	public void setAddrThree(String addrThree) {
		mAddrThree = addrThree;
	}
	public String getAddrFour() {
		return mAddrFour;
	}
	public void setAddrFour(String addrFour) {
		mAddrFour = addrFour;
	}
	/**
	 * Builds a multi-line address in which each present line is followed by a newline, so the
	 * result ends with a newline. Example: lines "12 Main St", null, "null", "Town" give "12 Main
	 * St\nTown\n".
	 */
	public String getDispContactAddr() {
		String strAddress = "";
		
		strAddress += _convertAddrLine(mAddrOne, "\n");
		strAddress += _convertAddrLine(mAddrTwo, "\n");
		strAddress += _convertAddrLine(mAddrThree, "\n");
		strAddress += _convertAddrLine(mAddrFour, "\n");
		return strAddress;
	}
	/**
	 * Single-line form of getDispContactAddr using spaces. The same four lines give "12 Main St
	 * Town " with a trailing space, and four missing lines give an empty string.
	 */
	public String getContactAddr() {
		String strAddress = "";
		strAddress += _convertAddrLine(mAddrOne, " ");
		strAddress += _convertAddrLine(mAddrTwo, " ");
		strAddress += _convertAddrLine(mAddrThree," ");
		strAddress += _convertAddrLine(mAddrFour, " ");
		return strAddress;
	}	
	// Skips missing lines, including ones stored as the text "null"
	private String _convertAddrLine(String line, String sep) {
		String strAddrLine = "";
		if (line != null && !line.equals("null")) {
			strAddrLine = line + sep;
		} 
		return strAddrLine;
	}
	public String getMapAddress() {
		return mMapAddress;
	}
	public void setMapAddress(String map_address) {
		
		this.mMapAddress = map_address;
	}

	public ArrayList<ContactEmail> getEmailAddresses() {
		return mEmailAddresses;
	}
	public void setEmailAddresses(ArrayList<ContactEmail> emailAddresses) {
		mEmailAddresses = emailAddresses;
	}
	public ArrayList<ContactPhone> getPhoneNumbers() {
		return mPhoneNumbers;
	}
	public void setPhoneNumbers(ArrayList<ContactPhone> phoneNumbers) {
		mPhoneNumbers = phoneNumbers;
	}
	/**
	 * Creates and keeps an empty list on the first call when none was set, so this getter never
	 * returns null; the other list getters return whatever was set, possibly null.
	 */
	public ArrayList<ContactURL> getUrls() {
		if (this.mUrls == null) {
			this.mUrls = new ArrayList<ContactURL>();
		}
		return mUrls;
	}
	public void setUrls(ArrayList<ContactURL> urls) {
		mUrls = urls;
	}
	
	public Long get_id() {
		return mId;
	}
	public void set_id(Long _id) {
		this.mId = _id;
	}
	
	/**
	 * Inserts this contact, then its emails, phones and links. All three lists must be non-null
	 * because size() is called on each field directly, without going through getUrls.
	 */
	public void save(Activity act) {
		
		ContentValues values = new ContentValues();
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(act.getApplicationContext());
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		
	    values.put("name", this.getName());
	    values.put("address1", this.getAddrOne());
	    values.put("address2", this.getAddrTwo());
	    values.put("address3", this.getAddrThree());
	    values.put("address4", this.getAddrFour());
	    values.put("mad_address", this.getMapAddress());
	    	
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
		// That value becomes mId and is then written as contact_id on every child row.
		Long newRowId = db.insert("Contact", null, values);
		set_id(newRowId);
		
		ContactEmail emailAddr;
		// Child rows need the id just assigned, so these loops must run after the insert.
		for (int i = 0; i < mEmailAddresses.size(); i++) {
			emailAddr = mEmailAddresses.get(i);
			emailAddr.setContactID(this.mId);
			emailAddr.save(act);
		}
		ContactPhone phoneNum;
		for (int i = 0; i < mPhoneNumbers.size(); i++) {
			phoneNum = mPhoneNumbers.get(i);
			phoneNum.setContactId(this.mId);
			phoneNum.save(act);
		}
		ContactURL contactUrl;
		for (int i = 0; i < mUrls.size(); i++) {
			contactUrl = mUrls.get(i);
			contactUrl.setContactId(this.mId);
			contactUrl.save(act);
		}
		
	}
	
	/**
	 * Loads every stored contact with its children. N contact rows cost 1 + 3N queries, and an
	 * empty table yields an empty list.
	 */
	public static ArrayList<Contact> getContacts(Activity activity) {
	
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(activity.getApplicationContext());
		AppConfig appconfig = new AppConfig();
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		String[] contactProjection = {
		    "_id",
		    "name",
		    "address1",
		    "address2",
		    "address3",
		    "address4",
		    "mad_address"
		    };
		    
		// An empty selection with no arguments adds no WHERE clause, so every Contact row is
		// returned.
		String contactSelection = "";
		String[] contactSelectionArgs = {};
		Cursor contactC = db.query("Contact",
			        contactProjection, 
			        contactSelection, 
			        contactSelectionArgs, 
			        null, 
			        null, 
			        null 
			    );
		
		while(contactC.moveToNext()) {
			String strId = contactC.getString(contactC.getColumnIndexOrThrow("_id"));
			String strName = contactC.getString(contactC.getColumnIndexOrThrow("name"));
			String strAddr1 = contactC.getString(contactC.getColumnIndexOrThrow("address1"));
			String strAddr2 = contactC.getString(contactC.getColumnIndexOrThrow("address2"));
			String strAddr3 = contactC.getString(contactC.getColumnIndexOrThrow("address3"));
			String strAddr4 = contactC.getString(contactC.getColumnIndexOrThrow("address4"));
			String strMapAdr = contactC.getString(contactC.getColumnIndexOrThrow("mad_address"));
			ArrayList<ContactEmail> emailAddresses;
			// The _id text is parsed to a long for each child lookup. It is used only to find
			// children and is not passed to the constructor.
			emailAddresses = ContactEmail.getAllContactEmailForContact(Long.parseLong(strId), activity);
			ArrayList<ContactURL> urls;
			urls = ContactURL.getAllContactUrlForContact(Long.parseLong(strId), activity);
			ArrayList<ContactPhone> phoneNumbers;
			phoneNumbers = ContactPhone.getAllContactPhoneForContact(Long.parseLong(strId), activity);
				    	  
			Contact contact = new Contact(strName, strAddr1, strAddr2, strAddr3, strAddr4,  strMapAdr, emailAddresses, urls, phoneNumbers);
			contacts.add(contact);
		}
		contactC.close();
		return contacts;
	}
}
