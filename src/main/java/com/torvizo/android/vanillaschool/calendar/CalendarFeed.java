/*
 * Loads one month's calendar items into a list for the caller to read after fetchData.
 * DBCacheManager, keyed on "CAL" plus the month and year, decides whether the items come from
 * cached database rows or from the server. A server fetch first adds a cache id, then parses the
 * XML reply and stores each item under that id. A cached month that turns out empty is fetched
 * again when the device is online.
 */
package com.torvizo.android.vanillaschool.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvizo.android.vanillaschool.DB.DBCacheManager;
import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;
import com.torvizo.android.vanillaschool.DB.JsaDBContra.CalendarItemEntry;
import com.torvizo.android.vanillaschool.net.BasicHTTP;
import com.torvizo.android.vanillaschool.net.NetUtils;
import com.torvizo.android.vanillaschool.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads one month's calendar items, from the CalendarItem rows of that month's cache while it is
 * fresh, else from the server, storing each item it parses.
 */
public class CalendarFeed {
	private static final String LOG_TAG = "CalendarFeed";
	private Context _context;
	private String _month;
	private String _year;
	/**
	 * Filled by fetchData and returned as is by getItems. It is cleared at the start of each
	 * fetch.
	 */
	private List<CalendarItem> _items = new ArrayList<CalendarItem>();
	private JSADatabase jsaDatabase;
	private DBCacheManager dbCacheManager;
	/**
	 * Links stored rows to this month's cache entry. It is set by fetchDbData or by fetchWebData
	 * before any row is read or written.
	 */
	private Long cacheId = null;

	/**
	 * month is two digits ("01" to "12"), year four.
	 */
	public CalendarFeed(Context context, String month, String year) {
		_context = context;
		_month = month;
		_year = year;
		jsaDatabase = JSADataBaseConn.getJsaDatabase(context);
	}

	public List<CalendarItem> getItems() {
		return _items;
	}

	public void fetchData(Boolean forceUpdate) {
		// Clearing first means that calling fetchData again on the same feed replaces the items
		// instead of adding to them.
		_items.clear();
		// The key for the cache is "CAL", month and year, so each month has its own cache entry
		// and rows.
		dbCacheManager = new DBCacheManager("CAL", _month, _year, _context);
		// A forced update clears the cache, so isCached fails and the data is fetched from the
		// server.
		if (forceUpdate)
			dbCacheManager.clearCache();
		if (!dbCacheManager.isCached())
			fetchWebData();
		else
			fetchDbData();
	}

	public void fetchDbData() {
		// Rows are read only for this month's cache id.
		cacheId = dbCacheManager.getCacheId();
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		String[] projection = { CalendarItemEntry.COLUMN_NAME_EVENT_ID, CalendarItemEntry.COLUMN_NAME_TITLE,
				CalendarItemEntry.COLUMN_NAME_CONTENT, CalendarItemEntry.COLUMN_NAME_ITEM_DATE,
				CalendarItemEntry.COLUMN_NAME_END_DATE, CalendarItemEntry.COLUMN_NAME_ALL_DAY };
		String selection = CalendarItemEntry.COLUMN_NAME_CACHE_ID + " = ?";
		String[] selectionArgs = { cacheId.toString() };
		Cursor c = db.query(CalendarItemEntry.TABLE_NAME, projection, selection, selectionArgs,
				null, null, CalendarItemEntry.COLUMN_NAME_ITEM_DATE);
		while (c.moveToNext()) {
			_items.add(new CalendarItem(
					c.getString(c.getColumnIndexOrThrow(CalendarItemEntry.COLUMN_NAME_EVENT_ID)),
					c.getString(c.getColumnIndexOrThrow(CalendarItemEntry.COLUMN_NAME_TITLE)),
					c.getString(c.getColumnIndexOrThrow(CalendarItemEntry.COLUMN_NAME_CONTENT)),
					c.getString(c.getColumnIndexOrThrow(CalendarItemEntry.COLUMN_NAME_ITEM_DATE)),
					c.getString(c.getColumnIndexOrThrow(CalendarItemEntry.COLUMN_NAME_END_DATE)),
					c.getInt(c.getColumnIndexOrThrow(CalendarItemEntry.COLUMN_NAME_ALL_DAY)) == 1));
		}
		c.close();

		// A month cached with no items is asked for again while online, as the other feeds do.
		if (_items.isEmpty() && NetUtils.isOnline(_context)) {
			// Deletes the empty cache entry before the new fetch adds a fresh one.
			dbCacheManager.deleteCache();
			fetchWebData();
		}
	}

	public void fetchWebData() {
		// The cache id is added before the request, so every row that _processData inserts is tied
		// to this fetch's entry.
		cacheId = dbCacheManager.addCacheId();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("request_type", "calendar"));
		params.add(new BasicNameValuePair("month", _month));
		params.add(new BasicNameValuePair("year", _year));
		// BasicHTTP adds its default parameters to the calendar, month and year parameters.
		BasicHTTP.addDefaultParams(params, _context);
		String strURL = BasicHTTP.getPostURL(_context);
		Log.d(LOG_TAG, "Getting Data from URL: " + strURL + " : with params: " + params.toString());
		_processData(BasicHTTP.makeHttpPost(strURL, params));
	}

	private void _processData(HttpEntity e) {
		// With no reply, no items are loaded. The cache entry added by fetchWebData stays. A later
		// read that finds it empty while online fetches again.
		if (e == null) {
			Log.e(LOG_TAG, "Unable to get calendar items: HTTPEntity is null");
			return;
		}
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setExpandEntityReferences(false);
			// Entity expansion is off and XMLUtil is asked to refuse DOCTYPE declarations before
			// the builder is made, so these settings apply to the parse.
			XMLUtil.refuseDoctype(dbFactory);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(e.getContent());
			doc.getDocumentElement().normalize();
			// Every element named item is taken, wherever it sits in the document.
			NodeList nList = doc.getElementsByTagName("item");
			for (int i = 0; i < nList.getLength(); i++) {
				Element eItem = (Element) nList.item(i);
				CalendarItem item = new CalendarItem(XMLUtil.getAttributeValue(eItem, "id"),
						XMLUtil.getNodeValue(eItem, "title"),
						XMLUtil.getNodeValue(eItem, "content"),
						XMLUtil.getNodeValue(eItem, "item_date"),
						XMLUtil.getNodeValue(eItem, "end_date"),
						XMLUtil.getNodeValue(eItem, "is_all_day").equals("1"));
				_items.add(item);
				// Each item is stored as soon as it is parsed. If a later element fails, the items
				// parsed before it stay both in the list and in the database.
				insertItem(item);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(LOG_TAG, "Error fetching calendar data:" + e1.toString());
		}
	}

	private Long insertItem(CalendarItem item) {
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CalendarItemEntry.COLUMN_NAME_EVENT_ID, item.getEventId());
		values.put(CalendarItemEntry.COLUMN_NAME_TITLE, item.getTitle());
		values.put(CalendarItemEntry.COLUMN_NAME_CONTENT, item.getContent());
		values.put(CalendarItemEntry.COLUMN_NAME_ITEM_DATE, item.getItemDate());
		values.put(CalendarItemEntry.COLUMN_NAME_END_DATE, item.getEndDate());
		values.put(CalendarItemEntry.COLUMN_NAME_ALL_DAY, item.getIsAllDay());
		// Tying the row to cacheId lets fetchDbData find it again by that cache id.
		values.put(CalendarItemEntry.COLUMN_NAME_CACHE_ID, cacheId);
		return db.insert(CalendarItemEntry.TABLE_NAME, null, values);
	}
}
