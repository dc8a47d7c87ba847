/*
 * Tracks cached fetch results in a local SQLite database, keyed by the type, month and year triple
 * stored in the FetchCache table. isCached looks up the matching row and remembers its _id in
 * cacheId. When the device is online, it treats rows ten or more minutes old as expired and
 * deletes them. getCacheId reuses the remembered id or inserts a new FetchCache row. deleteCache
 * removes every content row tagged with that id, then the FetchCache row itself, while
 * clearAllCache empties all those tables regardless of key.
 */
package com.torvizo.android.vanillaschool.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvizo.android.vanillaschool.net.NetUtils;

public class DBCacheManager {
	
    // LogCat tag
    private static final String LOG_TAG = "DBCacheManager";
    
    private String type;
    private String month;
    private String year;
    private Context con;
    private JSADatabase jsaDatabase;
    /**
     * Row id of the matching FetchCache entry; it is null until isCached, clearCache, addCacheId
     * or setCacheId sets it, and reset to null by deleteCache.
     */
    private Long cacheId = null;
    
	public DBCacheManager(String _type, String _month, String _year, Context _context) {
		type = _type;
		month = _month;
		year = _year;
		con = _context;
		jsaDatabase = JSADataBaseConn.getJsaDatabase(_context);
	}
	
	public void clearCache() {
	    // Offline, nothing is removed, so existing cached rows stay available.
	    if( NetUtils.isOnline(con) ){
	    	SQLiteDatabase db = jsaDatabase.getReadableDatabase();
			String selection = "type = ? and month = ? and year = ?";
			String[] selectionArgs = {type, month, year};
			String[] projection = {"_id" };
			Cursor cursor = db.query("FetchCache", projection, selection, selectionArgs, null, null, null);
			// Only the first matching row is used; if several FetchCache rows share the key, the
			// others stay.
			if(cursor.moveToFirst()){
				cacheId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				deleteCache();
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns true only when a row matches the key and checkCacheTime accepts its age; cacheId is
	 * set to that row first, and deleteCache resets it to null if the row turns out expired.
	 */
	public boolean isCached(){
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		String[] projection = {"_id", "type", "month", "year", "cr_date" };
		String selection = "type = ? and month = ? and year = ?";
		String[] selectionArgs = {type, month, year};
		Cursor cacheCursor = db.query("FetchCache", projection, selection, selectionArgs, null, null, null);
		
		boolean toReturn;
		
		if(cacheCursor.moveToFirst()){
			cacheId = cacheCursor.getLong(cacheCursor.getColumnIndexOrThrow("_id"));
			Long crStamp = cacheCursor.getLong(cacheCursor.getColumnIndexOrThrow("cr_date"));
			// The cursor is closed before checkCacheTime, which may run deleteCache against the
			// same database.
			cacheCursor.close();
			toReturn = checkCacheTime(crStamp);
		} else {
			cacheCursor.close();
			toReturn = false;
		}
		return toReturn;
	}
	
	/**
	 * Stamps the new FetchCache row with the current time in milliseconds; insert returns -1 on
	 * failure, and that value is then stored as cacheId.
	 */
	public Long addCacheId(){
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("month", month);
		values.put("year", year);
		values.put("cr_date", System.currentTimeMillis());
		cacheId = db.insert("FetchCache", null, values);
		return cacheId;
	}
	
	/**
	 * A non-null cacheId is returned as is, so after isCached has found a row the existing id is
	 * reused instead of inserting another row for the same key.
	 */
	public Long getCacheId() {
		if( this.cacheId == null)
			this.addCacheId();
		return cacheId;
	}

	public void setCacheId(Long cacheId) {
		this.cacheId = cacheId;
	}

	/**
	 * Offline, any age counts as fresh. Online, the age is floored to whole minutes: 9 min 59 s
	 * gives 9 and stays valid, while 10 min 0 s gives 10, returns false and deletes the entry.
	 */
	private Boolean checkCacheTime(Long cachedAtTS){
    	
    	long cacheStart = cachedAtTS.longValue(); 
    	
        // get current time in milliseconds
        long now = System.currentTimeMillis();
        
        // Calculate difference bewteen date in milliseconds 
        long cacheLengh = now - cacheStart;
        
        Boolean tReturn = true;
        
        if( NetUtils.isOnline( con ) ) {
	        // Check if duration has passed in minutes 
	        long minutesInMilli = 1000 * 60;
	        long cacheMinutes = cacheLengh / minutesInMilli;
	        if( cacheMinutes >= 10 ){
	        	tReturn = false;
	        	deleteCache();
	        }
        }
        return tReturn;
    }
    
    /**
     * Content tables are cleared before the FetchCache row, so no rows are left tagged with a
     * removed id; with a null cacheId nothing is deleted and only an error is logged.
     */
    public void deleteCache(){
    	if( cacheId == null) {
    		Log.e(LOG_TAG,"Unable to delete empty cache when cached ID is null");
    	} else {	
	    	SQLiteDatabase db = jsaDatabase.getWritableDatabase();
	    	String strCacheId = cacheId.toString();
            String ndelete = " Delete from NewsItem where cache_id = "+strCacheId+";";
            db.execSQL(ndelete);
            String cdelete = " Delete from CalendarItem where cache_id = "+strCacheId+";";
            db.execSQL(cdelete);
            String fdelete = " Delete from File where cache_id = "+strCacheId+";";
            db.execSQL(fdelete);
            String grdelete = " Delete from GalleryItem where cache_id = "+strCacheId+";";
            db.execSQL(grdelete);
            String sudelete = " Delete from Survey where cache_id = "+strCacheId+";";
            db.execSQL(sudelete);
            String sodelete = " Delete from SurveyOpt where cache_id = "+strCacheId+";";
            db.execSQL(sodelete);
            String ggdelete = " Delete from GalleryGroup where cache_id = "+strCacheId+";";
            db.execSQL(ggdelete);
            db.execSQL(" Delete from FileGroup where cache_id = ?;", new Object[] {cacheId});
            String cadelete = " Delete from Category where cache_id = "+strCacheId+";";
            db.execSQL(cadelete);
            String fcdelete = " Delete from FetchCache where _id = "+strCacheId+";";
            db.execSQL(fcdelete);
            // Reset so a later getCacheId inserts a fresh FetchCache row instead of returning the
            // deleted id.
            cacheId = null;
    	}
    }
    
    /**
     * Static and independent of any key: removes every row from the same ten tables deleteCache
     * touches, with FetchCache last.
     */
    public static void clearAllCache(Context con){
    	JSADatabase jsaDB = JSADataBaseConn.getJsaDatabase(con);
    	SQLiteDatabase db = jsaDB.getWritableDatabase();
        String ndelete = " Delete from NewsItem;";
        db.execSQL(ndelete);
        String cdelete = " Delete from CalendarItem;";
        db.execSQL(cdelete);
        String fdelete = " Delete from File;";
        db.execSQL(fdelete);
        String grdelete = " Delete from GalleryItem;";
        db.execSQL(grdelete);
        String sudelete = " Delete from Survey;";
        db.execSQL(sudelete);
        String sodelete = " Delete from SurveyOpt;";
        db.execSQL(sodelete);
        String ggdelete = " Delete from GalleryGroup;";
        db.execSQL(ggdelete);
        db.execSQL(" Delete from FileGroup;");
        String cadelete = " Delete from Category;";
        db.execSQL(cadelete);
        String fcdelete = " Delete from FetchCache;";
        db.execSQL(fcdelete);
    }
}
