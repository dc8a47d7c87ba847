/*
 * Loads the school's file groups and their files either from a local SQLite cache or, when no
 * cache entry exists or a refresh is forced, from an HTTP POST whose XML reply is parsed and
 * written into that cache. fetchData is the entry point: it creates the DBCacheManager that
 * fetchDbData and fetchWebData both use, so calling either of those first throws on the null
 * manager. Both paths append FileGroup objects to the SchoolDrive's own list, which _filesGroups
 * then refers to. The web path stamps every inserted row with the cacheId it obtains, and an empty
 * database read falls back to the web when the device is online.
 */
package com.torvizo.android.vanillaschool.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvizo.android.vanillaschool.DB.DBCacheManager;
import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;
import com.torvizo.android.vanillaschool.net.BasicHTTP;
import com.torvizo.android.vanillaschool.net.NetUtils;
import com.torvizo.android.vanillaschool.util.XMLUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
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
import org.xml.sax.InputSource;

public class DriveFeed {
	private static final String LOG_TAG = "DriveFeed";
	private SchoolDrive _schDrive = null;
	/**
	 * Stays null until a fetch path assigns it; afterwards it is the same list object SchoolDrive
	 * holds, not a copy.
	 */
	private List<FileGroup> _filesGroups = null;
	private Context _context;
	private JSADatabase jsaDatabase;
	private DBCacheManager dbCacheManager;
	/**
	 * Id of the cache entry the current rows belong to: read from the manager on the database
	 * path, newly created on the web path.
	 */
	private Long cacheId=null;
	
	public DriveFeed(Context context)
	{
		_context = context;
		_schDrive = new SchoolDrive();
        jsaDatabase = JSADataBaseConn.getJsaDatabase(context);
	}
	
	public DriveFeed(Context context, SchoolDrive schDrive)
	{
		_context = context;
		_schDrive = schDrive;		
        jsaDatabase = JSADataBaseConn.getJsaDatabase(context);
	}

	public SchoolDrive getSchoolDrive()
	{
		return _schDrive;
	}
	
	public List<FileGroup> getFileGroups()
	{
		return _filesGroups;
	}
	
	/**
	 * forceUpdate is unboxed, so passing null throws a NullPointerException.
	 */
	public void fetchData(Boolean forceUpdate)
	{
	    this.dbCacheManager = new DBCacheManager("DRV","","",this._context);
	    // Clearing first makes the isCached check below fail, which sends a forced update to the
	    // web.
	    if (forceUpdate)
	        dbCacheManager.clearCache();

        if (!dbCacheManager.isCached())
        {
            fetchWebData();
        }
        else
        {
            fetchDbData();
        }
	}
	
	/**
	 * Needs dbCacheManager from fetchData. Groups rebuilt here carry the local row _id as their
	 * id, whereas groups parsed from XML carry the server's id attribute.
	 */
	public void fetchDbData()
	{
	    cacheId = dbCacheManager.getCacheId();
	    
		// Groups are appended to whatever the SchoolDrive list already holds, so each fetch on the
		// same instance adds to it rather than replacing it.
		_filesGroups = _schDrive.getFileGroups();
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = {
		    "name",
		    "desc",
		    "_id",
		};
		
		//Get the list of file groups
		//WhereArgs for file groups
		int groupCount = 0;
		// Only groups are filtered by cache id; their files are found through the group's row id
		// in getFilesForGroup.
		String selectionGroup = "cache_id = ?";
		String[] selectionArgsGroup = { cacheId.toString() };
		Cursor groupCursor = db.query(
				"FileGroup",  //table
			    projection,          //columns
			    selectionGroup,      //selection
			    selectionArgsGroup,  //selection args
			    null,                // don't group the rows
			    null,                // don't filter by row groups
			    null                 // The sort order
			);

		while (groupCursor.moveToNext()) {
			groupCount++;
			String strGroupId = groupCursor.getString(groupCursor.getColumnIndexOrThrow("_id"));
			String strTitle = groupCursor.getString(groupCursor.getColumnIndexOrThrow("name"));
			String strDesc = groupCursor.getString(groupCursor.getColumnIndexOrThrow("desc"));
			
			// The row _id is passed on because File.group_id stores that same value, as written by
			// insertFile.
			FileGroup item = new FileGroup(strGroupId, strTitle, strDesc);
			_filesGroups.add(item);
			
			// Get the files of this group
			getFilesForGroup(db, item, strGroupId);
		}
		groupCursor.close();
		
		// A cache entry with no group rows counts as empty. When offline nothing more happens and
		// the list stays empty.
		if (groupCount == 0)
		{
			if (NetUtils.isOnline(_context)) {
				Log.d(LOG_TAG, "The database was empty. Attempting to load from the web.");
				// The stale entry is dropped before fetchWebData calls addCacheId, so the new rows
				// get a fresh cache id.
				dbCacheManager.deleteCache();
				fetchWebData();
			}
		}
	}



	
	/**
	 * Reads every File row whose group_id matches the given FileGroup row id and adds each one to
	 * item in cursor order.
	 */
	private void getFilesForGroup(SQLiteDatabase db, FileGroup item, String strGroupId) {
		
		String selectionFile = "group_id = ?";
		String[] selectionArgsFile = { strGroupId };
		String[] projectionFile = {
		    "file_id", "title", "desc", "date_uploaded", "mime_type", "url", "thumbnail_url"
		};
		Cursor fileCursor = db.query(
				"File",  //table
			    projectionFile,          //columns
			    selectionFile,        //selection
			    selectionArgsFile,    //selection args
			    null,                // don't group the rows
			    null,                // don't filter by row groups
			    null                 // The sort order
			);
		
		while (fileCursor.moveToNext()) {
			String strFileId = fileCursor.getString(fileCursor.getColumnIndexOrThrow("file_id"));
			String strFileTitle = fileCursor.getString(fileCursor.getColumnIndexOrThrow("title"));
			String strFileDesc = fileCursor.getString(fileCursor.getColumnIndexOrThrow("desc"));
			String strFileUploadDate = fileCursor.getString(fileCursor.getColumnIndexOrThrow("date_uploaded"));
			String strFileMimeType = fileCursor.getString(fileCursor.getColumnIndexOrThrow("mime_type"));
			String strFileURL = fileCursor.getString(fileCursor.getColumnIndexOrThrow("url"));
			String strThumbNailURL = fileCursor.getString(fileCursor.getColumnIndexOrThrow("thumbnail_url"));
			AppFile aFile = new AppFile(strFileId, strFileTitle, strFileDesc, strFileUploadDate, strFileMimeType, strFileURL, strThumbNailURL);
			item.addFile(aFile);
		} //End of fileCursor loop
		
		fileCursor.close();
	}
	
	
	public void fetchWebData()
	{
	    // Every group and file row inserted below is tagged with this id.
	    cacheId = dbCacheManager.addCacheId();
	    
		//http post
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("request_type", "files"));
		// The request carries request_type=files plus whatever default parameters BasicHTTP adds
		// for this context.
		BasicHTTP.addDefaultParams(params, _context);
		
		String strURL = BasicHTTP.getPostURL(_context);
		Log.d(LOG_TAG, "Getting Data from URL: " + strURL + " : with params: " + params.toString());
		HttpEntity e = BasicHTTP.makeHttpPost(strURL, params);		
		_processData(e);
		Log.d(LOG_TAG, "Done getting data and processing");
	}

	/**
	 * A null entity only logs, leaving the groups unchanged. If parsing or an insert throws
	 * partway, the groups and rows already added stay in place, because the catch block only logs.
	 */
	private void _processData(HttpEntity e) {
		if (e==null)
			Log.e(LOG_TAG, "Unable to get drive information: HTTPEntity is null");
		else
		{
			_filesGroups = _schDrive.getFileGroups();
			//Get the xml object
			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Applied to the factory before newDocumentBuilder so the builder is created with
				// that setting.
				XMLUtil.refuseDoctype(dbFactory);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Reader reader = new InputStreamReader(e.getContent(), "UTF-8");
				Log.d(LOG_TAG, reader.toString());
				InputSource is = new InputSource(reader);
				is.setEncoding("UTF-8");
				Document doc = dBuilder.parse(is);
				
				// normalize merges adjacent text nodes so the node values read through XMLUtil are
				// not split into pieces.
				doc.getDocumentElement().normalize();
				
				//Main data items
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
						//insert into database and get an id
						Long groupId = insertGroup(fGroup);
						
						// Collects file elements at any depth under this group, not just direct
						// children.
						NodeList gFiles = eItem.getElementsByTagName("file");
						
						for (int i = 0; i < gFiles.getLength(); i++)
						{
							Node nFile = gFiles.item(i);
							if (nFile.getNodeType() == Node.ELEMENT_NODE) {
								Element eFile = (Element) nFile;
								String file_id = XMLUtil.getAttributeValue(eFile, "id");
								String file_title = XMLUtil.getNodeValue(eFile, "title");
								String file_description = XMLUtil.getNodeValue(eFile, "description");
								String file_upload_date = XMLUtil.getNodeValue(eFile, "date_uploaded");
								String file_mime_type = XMLUtil.getNodeValue(eFile, "mime_type");
								String file_url = XMLUtil.getNodeValue(eFile, "url");
								String tb_url = XMLUtil.getNodeValue(eFile, "thumbnail_url");
								
								AppFile aFile = new AppFile(file_id, file_title, file_description, file_upload_date, file_mime_type, file_url, tb_url);
								// Each file row is written before it is added to the group in
								// memory.
								insertFile(aFile, groupId);
								fGroup.addFile(aFile);
								
							}//End of if (nFile.getNodeType() == Node.ELEMENT_NODE)
						}//End of for loop for files
					}//End of if (nNode.getNodeType() == Node.ELEMENT_NODE)					
				}//End of for loop for file groups
			
			} catch (Exception e1) {
				// The exception is caught here, so fetchWebData always returns normally.
				e1.printStackTrace();
				Log.e(LOG_TAG, "Error fetching news data:" + e.toString());
			}
		}
		
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is used as
	 * group_id for each of this group's file rows.
	 */
	private Long insertGroup(FileGroup item) {
		// Gets the data repository in write mode
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		
		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// Stores the server's id. The File table instead links through the row id returned here.
		values.put("group_id", item.getId());
		values.put("name", item.getGroupName());
		values.put("desc", item.getDesc());
		values.put("cache_id", cacheId);
		
		// Insert the new row, returning the primary key value of the new row
		return db.insert("FileGroup", null, values);
	}
	
	private Long insertFile(AppFile file, Long groupId)
	{		
		// Gets the data repository in write mode
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();

		// Create a new map of values, where column names are the keys
		ContentValues values = new ContentValues();
		// groupId is the FileGroup row id from insertGroup, which getFilesForGroup later queries
		// on.
		values.put("group_id", groupId);
		values.put("title", file.getTitle());
		values.put("desc", file.getDescription());
		values.put("date_uploaded", file.getUploadDate());
		values.put("file_id", file.getId());
		values.put("mime_type", file.getMimeType());
		values.put("url", file.getUrl());
		values.put("thumbnail_url", file.getThumbNailUrl());
		values.put("cache_id", cacheId);

		// Insert the new row, returning the primary key value of the new row
		return db.insert("File", null, values);
	}
}
