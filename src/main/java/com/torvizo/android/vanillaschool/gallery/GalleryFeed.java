/*
 * Loads the gallery's file groups and their files, either from rows cached in the local database
 * or by posting a request to the server and parsing its XML reply. fetchData picks the source by
 * asking a DBCacheManager whether a cache exists, and fetchDbData and fetchWebData both rely on
 * the manager it creates. Results are added to the list obtained from the SchoolDrive, which
 * getFileGroups then returns. The web path writes each group and file to the database under a
 * newly added cache id, so a later fetch can read them back.
 */
package com.torvizo.android.vanillaschool.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvizo.android.vanillaschool.DB.DBCacheManager;
import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;
import com.torvizo.android.vanillaschool.files.AppFile;
import com.torvizo.android.vanillaschool.files.FileGroup;
import com.torvizo.android.vanillaschool.files.SchoolDrive;
import com.torvizo.android.vanillaschool.net.BasicHTTP;
import com.torvizo.android.vanillaschool.net.NetUtils;
import com.torvizo.android.vanillaschool.util.XMLUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GalleryFeed {

	private Context _context = null;
	private SchoolDrive _schDrive = null;
	private List<FileGroup> _filesGroups = null;
	/**
	 * Created on each fetchData call; fetchDbData and fetchWebData both read it, so calling either
	 * before fetchData fails on a null manager.
	 */
	private DBCacheManager dbCacheManager = null;
	/**
	 * Cache this feed reads or writes, set by fetchDbData from the existing cache or by
	 * fetchWebData from a newly added one, and stored on every group and file row inserted.
	 */
	private Long cacheId = null;
	private static final String LOG_TAG = "GalleryFetcher";
	private JSADatabase jsaDatabase = null;

	public GalleryFeed(Context context) {
		_context = context;
		_schDrive = new SchoolDrive();
		
		jsaDatabase = JSADataBaseConn.getJsaDatabase(context);
	}

	/**
	 * Lets a caller supply the SchoolDrive, so fetched groups are added to that drive's list
	 * instead of a new drive's.
	 */
	public GalleryFeed(Context context, SchoolDrive schDrive) {
		_context = context;
		_schDrive = schDrive;

		jsaDatabase = JSADataBaseConn.getJsaDatabase(context);
	}

	public SchoolDrive getSchoolDrive() {
		return _schDrive;
	}

	/**
	 * Returns null until fetchDbData or _processData has run, then the list obtained from the
	 * SchoolDrive.
	 */
	public List<FileGroup> getFileGroups() {
		return _filesGroups;
	}

	/**
	 * With forceUpdate true the cache is cleared first, so the data comes from the web; a null
	 * argument throws when unboxed.
	 */
	public void fetchData(Boolean forceUpdate) {
		dbCacheManager = new DBCacheManager("GAL", "", "", _context);
		
		if(forceUpdate) dbCacheManager.clearCache();

		if (!dbCacheManager.isCached())
			fetchWebData();
		else
			fetchDbData();
	}

	public void fetchDbData() {
		cacheId = dbCacheManager.getCacheId();
		_filesGroups = _schDrive.getFileGroups();

		// Select the groups stored for this cache
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		String[] projection = { "name",
				"desc",
				"_id" };

		String selectionFileGroup = "cache_id = ?";
		String[] selectionArgsFileGroup = { cacheId.toString() };

		// Run the select queries and handle the results
		Cursor groupCursor = db.query("GalleryGroup",
						projection, selectionFileGroup, selectionArgsFileGroup,
					    null, null, null);
		
	// Counts group rows read so that an empty cache can be detected after the loop.
	int countLoaded = 0;
	while (groupCursor.moveToNext()) {
	    countLoaded++;
		// Files reference the local row id of their group
		String strId = groupCursor.getString(groupCursor
				.getColumnIndexOrThrow("_id"));
		String strName = groupCursor.getString(groupCursor
				.getColumnIndexOrThrow("name"));
		String strDesc = groupCursor.getString(groupCursor
				.getColumnIndexOrThrow("desc"));

		// In this path the group's id is its local row id, while the web path builds groups with
		// the server's id attribute.
		FileGroup item = new FileGroup(strId, strName, strDesc);
		_filesGroups.add(item);

		getFilesForGroup(db, item, strId);
	}
	groupCursor.close();
	
	// Falls back to the web only when no group row matched and the device is online; offline, the
	// empty list is kept.
	if(countLoaded == 0 && NetUtils.isOnline(_context)) {
	    // The database was empty: clear the cache and load from the web.
	    Log.d(LOG_TAG, "The database was empty. Attempting to load from the web.");
	    // fetchWebData then adds a new cache id, which the rows it writes are stored under.
	    dbCacheManager.deleteCache();
	    fetchWebData();
	}
    }

	/**
	 * Reads each GalleryItem row whose group_id equals the group's local row id and adds an
	 * AppFile built from it to the group, passing the fields in the same order as the web path.
	 */
	private void getFilesForGroup(SQLiteDatabase db, FileGroup item,
			String strId) {

		String selectionFile = "group_id = ?";
		String[] selectionArgsFile = { strId };

		String[] projectionFile = { "file_id",
				"title", "desc",
				"date_uploaded", "mime_type",
				"url", "thumbnail_url" };

		Cursor fileCursor = db.query("GalleryItem",
					  projectionFile, selectionFile, selectionArgsFile,
					  null, null, null);

		while (fileCursor.moveToNext()) {
			String strFileId = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("file_id"));
			String strFileTitle = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("title"));
			String strFileDesc = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("desc"));
			String strFileUploadDate = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("date_uploaded"));
			String strFileMimeType = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("mime_type"));
			String strFileURL = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("url"));
			String strThumbNailURL = fileCursor.getString(fileCursor
					.getColumnIndexOrThrow("thumbnail_url"));

			AppFile aFile = new AppFile(strFileId, strFileTitle, strFileDesc,
					strFileUploadDate, strFileMimeType, strFileURL,
					strThumbNailURL);

			item.addFile(aFile);
		}
		fileCursor.close();

	}

	/**
	 * Needs the dbCacheManager set by fetchData. The cache id is added before the request is sent
	 * so each row written while parsing carries it.
	 */
	public void fetchWebData() {
		cacheId = dbCacheManager.addCacheId();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("request_type", "files"));
		params.add(new BasicNameValuePair("file_group_type", "galleries"));

		// BasicHTTP appends its common request parameters next to the two gallery-specific ones.
		BasicHTTP.addDefaultParams(params, _context);

		String strURL = BasicHTTP.getPostURL(_context);

		Log.d(LOG_TAG, "Getting Data from URL: " + strURL + " : with params: "
				+ params.toString());

		HttpEntity data = BasicHTTP.makeHttpPost(strURL, params);

		_processData(data);

		Log.d(LOG_TAG, "Done getting data and processing");
	}

	/**
	 * Each group and file is added to the in-memory list and written to the database as it is
	 * parsed; any exception is logged and ends parsing, leaving the groups handled so far in both
	 * places.
	 */
	private void _processData(HttpEntity e) {
		_filesGroups = _schDrive.getFileGroups();

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Turning off external entities stops the parser from loading outside resources named
			// in the reply; a parser that rejects these features is used as it is.
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// Parser does not support these features
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Reader reader = new InputStreamReader(e.getContent(), "UTF-8");
			Log.d(LOG_TAG, reader.toString());
			InputSource is = new InputSource(reader);
			is.setEncoding("UTF-8");

			Document doc = dBuilder.parse(is);

			// normalize merges adjacent text nodes so that each element's value lookup sees a
			// single text node.
			doc.getDocumentElement().normalize();

			// Matches file_group elements at any depth in the document.
			NodeList nList = doc.getElementsByTagName("file_group");

			String strXML = nList.toString();
			Log.d(LOG_TAG, strXML);

			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eItem = (Element) nNode;
					String name = XMLUtil.getNodeValue(eItem, "title");
					String desc = XMLUtil.getNodeValue(eItem, "description");
					String id = XMLUtil.getAttributeValue(eItem, "id");

					FileGroup fGroup = new FileGroup(id, name, desc);
					_filesGroups.add(fGroup);

					// The returned local row id, not the server id, becomes each file's group_id,
					// which is the value fetchDbData uses to find a group's files.
					Long groupId = insertGroup(fGroup);
					
					// getElementsByTagName searches all descendants, so file elements nested
					// deeper inside the group are included too.
					NodeList gFiles = eItem
							.getElementsByTagName("file");

					for (int j = 0; j < gFiles.getLength(); j++) {
						Node nFile = gFiles.item(j);

						if (nFile.getNodeType() == Node.ELEMENT_NODE) {

							Element eFile = (Element) nFile;
							String file_id = XMLUtil.getAttributeValue(eFile,
									"id");
							String file_title = XMLUtil.getNodeValue(eFile,
									"title");
							String file_description = XMLUtil.getNodeValue(
									eFile, "description");
							String file_upload_date = XMLUtil.getNodeValue(
									eFile, "date_uploaded");
							String file_mime_type = XMLUtil.getNodeValue(eFile,
									"mime_type");
							String file_url = XMLUtil.getNodeValue(eFile, "url");
							String tb_url = XMLUtil.getNodeValue(eFile,
									"thumbnail_url");

							AppFile aFile = new AppFile(file_id, file_title,
									file_description, file_upload_date,
									file_mime_type, file_url, tb_url);
							insertFile(aFile, groupId);
							fGroup.addFile(aFile);
						}
					}
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(LOG_TAG, "Error fetching Gallery Item data:" + e1.toString());
		}

	}
	
	/**
	 * Stores the server's group id in group_id and returns the new row id, or -1 if the insert
	 * fails.
	 */
	private Long insertGroup(FileGroup item) {
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
	    ContentValues values = new ContentValues();

		values.put("group_id", item.getId());
		values.put("name", item.getGroupName());
		values.put("desc", item.getDesc());
		values.put("cache_id", cacheId);

		return db.insert("GalleryGroup",
			        null,
			        values);
	}
	
	/**
	 * groupId is the local row id returned by insertGroup for the file's group.
	 */
	private Long insertFile(AppFile file, Long groupId) {
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("group_id", groupId);
		values.put("title", file.getTitle());
		values.put("desc", file.getDescription());
		values.put("date_uploaded", file.getUploadDate());
		values.put("file_id", file.getId());
		values.put("mime_type", file.getMimeType());
		values.put("url", file.getUrl());
		values.put("thumbnail_url", file.getThumbNailUrl());
		values.put("cache_id", cacheId);
		
		return db.insert("GalleryItem", null, values);
	}
}
