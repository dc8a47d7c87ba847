/*
 * Loads the news categories into a shared NewsCategories object, either from a local SQLite cache
 * or from the server. fetchData picks the path: an existing cache entry for "CAT" leads to
 * fetchDbData. Otherwise fetchWebData creates a cache id, posts a categories request, parses the
 * XML reply and stores each category under that id. On both paths the enabled flag comes from the
 * "disabledCat" preference, not from the stored row. fetchDbData and fetchWebData rely on the
 * dbCacheManager that fetchData creates, so fetchData must run first.
 */
package com.torvizo.android.vanillaschool.newsoptions;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torvizo.android.vanillaschool.DB.DBCacheManager;
import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;
import com.torvizo.android.vanillaschool.net.BasicHTTP;
import com.torvizo.android.vanillaschool.net.NetUtils;
import com.torvizo.android.vanillaschool.util.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsCatData {
	private Context con;
	private NewsCategories _newsCategories;
	private String strLogPrefix = "NewsCategory"; 
	private JSADatabase jsaDatabase = null;
	private DBCacheManager dbCacheManager;
	/**
	 * Id of the cache entry that Category rows belong to; it is set before any row is read or
	 * inserted.
	 */
	private Long cacheId = null;
	
	public NewsCatData(Context appCon, NewsCategories lstNewsCat)
	{
		con = appCon;
		_newsCategories = lstNewsCat;
		jsaDatabase = JSADataBaseConn.getJsaDatabase(con);
	}
	
	public NewsCategories getNewsCategories(){
		return _newsCategories;
	}
	
	private void _processData(HttpEntity e){
		_readXML(e);
	}

	/**
	 * Splits the comma-separated "disabledCat" preference written by NewsCatAdp into ids, so "B,C"
	 * gives [B, C]. Arrays.asList returns a fixed-size list, so callers only read it.
	 */
	private List<String> loadPreference() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(con);
		String disabledCat = sharedPreferences.getString("disabledCat", "");

		String[] stringArray = (null != disabledCat) ? disabledCat.split(",")
				: new String[0];
		List<String> items = Arrays.asList(stringArray);

		return items;
	}	

	/**
	 * forceUpdate drops the existing cache first, which makes isCached false and forces the web
	 * path.
	 */
	public void fetchData(Boolean forceUpdate) {
		// Cleared up front so neither path appends to the result of an earlier fetch.
		_newsCategories.clear();
		
		dbCacheManager = new DBCacheManager("CAT", "", "", con);
		
		if (forceUpdate){
			dbCacheManager.clearCache();
		}

		if (!dbCacheManager.isCached()) {
			fetchWebData();
		}
		else {
			fetchDbData();			
		}		
	}
	
	/**
	 * Reads the Category rows for the current cache id. The stored is_enabled column is fetched
	 * but not used; each row is enabled unless its cat_id appears in the preference list.
	 */
	public void fetchDbData(){
		cacheId = dbCacheManager.getCacheId();
		
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		String[] projection = {
			    "title",
			    "cat_id",
			    "is_enabled"
			    };
		
	    String selection = "cache_id = ?";
		String[] selectionArgs = { cacheId.toString() };
		
    	Cursor catEntryCursor = db.query(
    			"Category", projection, selection, selectionArgs, null, null, null);
    	
    	List<String> disabledCat = loadPreference();
    	
    	int countLoaded = 0;
		while (catEntryCursor.moveToNext()) {
			
			String strCatId = catEntryCursor.getString(catEntryCursor.getColumnIndexOrThrow("cat_id"));
			String strCategory = catEntryCursor.getString(catEntryCursor.getColumnIndexOrThrow("title"));
			String strIsEnabled = catEntryCursor.getString(catEntryCursor.getColumnIndexOrThrow("is_enabled"));
			
			Boolean isEnabled = true;

			for (int i = 0; i < disabledCat.size(); i++) {
				if (strCatId.equals(disabledCat.get(i))) {
					isEnabled = false;
					break;
				}
			}
			
			NewsCategory nCat = new NewsCategory(strCatId,strCategory,isEnabled);
			_newsCategories.add(nCat);
			countLoaded++;
		}
		catEntryCursor.close();
		
		// An empty cache while online is treated as stale: it is deleted and the web path runs,
		// which creates a fresh cache id. Offline, the list is simply left empty.
		if (countLoaded == 0 && NetUtils.isOnline(con)){
			dbCacheManager.deleteCache();
			fetchWebData();
		}
		
	}

	public void fetchWebData() {
		// The cache id is created before the request so that every row _readXML inserts is linked
		// to it.
		cacheId = dbCacheManager.addCacheId();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("request_type", "categories"));
		BasicHTTP.addDefaultParams(params, con);

		String strURL = BasicHTTP.getPostURL(con);
		Log.d(strLogPrefix, "Getting Data from URL: " + strURL
				+ " : with params: " + params.toString());

		// The HTTP reply goes straight to the XML parser, which fills both the list and the
		// Category table.
		_processData(BasicHTTP.makeHttpPost(strURL, params));

	}

	
	/**
	 * Parses each category element: its id attribute and the text of its title child become a
	 * NewsCategory, which is added to the list and inserted into the Category table. Any exception
	 * is printed and swallowed, so a failure partway through keeps the categories parsed so far in
	 * both the list and the table.
	 */
	private void _readXML(HttpEntity e) { 
		
		if(_newsCategories == null) {
			_newsCategories = new NewsCategories();
		}
		else {
			_newsCategories.clear();
		}
		
		String title = null;
		String id = null;

		Boolean isEnabled = true;
		List<String> disabledCat = loadPreference();
		
		try {

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		XMLUtil.refuseDoctype(dbFactory);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(e.getContent());
				
		// normalize merges adjacent text nodes before any values are read.
		doc.getDocumentElement().normalize();
		NodeList nList = doc.getElementsByTagName("category");
		
		isEnabled = true;
		
		
		for (int temp = 0; temp < nList.getLength(); temp++) {
		    Node nNode = nList.item(temp);    		
        	if (nNode.getNodeType() == Node.ELEMENT_NODE) {
        		Element eItem = (Element) nNode;
        		
        		title = XMLUtil.getNodeValue(eItem, "title");
        		
        		id =  eItem.getAttribute("id");
        		
    			for(int i = 0; i < disabledCat.size(); i++){
    				if(id.equals(disabledCat.get(i))){
    					isEnabled = false;
    					break;
    				}
    			}
        		
        		NewsCategory item = new NewsCategory(id, title, isEnabled);
        		_newsCategories.add(item);	
        		
        		//insert into db
        		this.insertCat(item);
        		
        		//reset to enable
        		isEnabled = true;
        	}
			
		}
		} catch (Exception e1) {
		e1.printStackTrace();
		}

	}
	
	/**
	 * Inserts one row tagged with the current cacheId and returns the new row id, which
	 * SQLiteDatabase.insert gives as -1 when the insert fails.
	 */
	private Long insertCat(NewsCategory item)
	{
		SQLiteDatabase db = this.jsaDatabase.getWritableDatabase();
		
		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		values.put("cat_id", item.getId());
		values.put("title", item.getCategory());
		// ContentValues keeps the Boolean, and SQLite stores it as 1 or 0.
		values.put("is_enabled", item.getIsEnabled());
		values.put("cache_id", this.cacheId);

		// Insert the new row, returning the row ID of the new row
		
		long catId = db.insert("Category", null, values);

		return catId;
	}	

}
