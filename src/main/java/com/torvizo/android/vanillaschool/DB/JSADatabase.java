/*
 * Keeps the app's local SQLite database, with seventeen tables for calendar items, configuration,
 * contacts and their emails, phones and links, fetch-cache records, file and gallery groups and
 * items, images, languages, news, surveys, survey options and categories. Android runs onCreate
 * once, inside a transaction, when the database file is first opened through getReadableDatabase
 * or getWritableDatabase. It runs onUpgrade when JsaDBContra.DATABASE_VERSION is higher than the
 * stored version. onUpgrade drops every table and calls onCreate, so raising the version erases
 * all cached rows.
 */
package com.torvizo.android.vanillaschool.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds each table's DDL as constant strings, and pairs each CREATE statement with a DROP
 * statement used during upgrade.
 */
public class JSADatabase extends SQLiteOpenHelper {

	final private static String CAL_ITEM_TABLE_NAME = "CalendarItem";
	/**
	 * Each table declares _id INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserts
	 * that omit _id get a fresh id. Dates are stored as varchar text, so sorting on them compares
	 * strings, not times.
	 */
	final private static String CAL_ITEM_CREATE_TABLE = "" + 
			"CREATE TABLE " + CAL_ITEM_TABLE_NAME + "(" +
					" _id INTEGER PRIMARY KEY," +
					"event_id INTEGER, " +
					"title varchar(255), " +
					"content text, " +
					"end_date varchar(100), " +
					"item_date varchar(100), " +
					"cache_id INTEGER, " +
					"is_all_day INTEGER" +
					");";
	
	final private static String CAL_ITEM_DROP_TABLE = "DROP TABLE IF EXISTS " + CAL_ITEM_TABLE_NAME + ";";
	
	
	final private static String CONF_TABLE_NAME = "Config";
	/**
	 * The DEFAULT 1 clauses mean a row inserted without these columns has every section flag set
	 * to 1. A row inserted without motd leaves it null.
	 */
	final private static String CONF_TABLE_CREATE = "CREATE TABLE " + CONF_TABLE_NAME + " ( " + 
			"_id INTEGER PRIMARY KEY, " +
			"cal_enabled INTEGER DEFAULT 1, " +
			"files_enabled INTEGER DEFAULT 1, " +
			"gallery_enabled INTEGER DEFAULT 1, " +
			"langs_enabled INTEGER DEFAULT 1, " +
			"news_enabled INTEGER DEFAULT 1, " +
			"survey_enabled INTEGER DEFAULT 1, " +
			"motd varchar(200)" +
		");";
	final private static String CONF_TABLE_DROP = "DROP TABLE IF EXISTS " + CONF_TABLE_NAME + ";";
	
	final private static String CONTACT_TABLE_NAME = "Contact";
	/**
	 * SQLite ignores varchar lengths, so values longer than the declared size are stored in full,
	 * not cut.
	 */
	final private static String CONTACT_CREATE_TABLE = "" + 
			"CREATE TABLE " + CONTACT_TABLE_NAME + " ( " +
				"_id INTEGER PRIMARY KEY," +
				"name varchar(100), " +
				"address1 varchar(50), " +
				"address2 varchar(50), " +
				"address3 varchar(50), " +
				"address4 varchar(50), " +
				"email varchar(100), " +
				"phone varchar(100), " +
				"phone_uf varchar(40), " +
				"mad_address varchar(60), " +
				"url varchar(100)" +
			"); ";
	
	final private static String CONTACT_EMAIL_TABLE_NAME = "ContactEmail";
	/**
	 * contact_id here and in the phone and URL tables is a plain integer with no FOREIGN KEY
	 * clause. Deleting a Contact row therefore leaves its email, phone and URL rows in place
	 * unless the calling code removes them.
	 */
	final private static String CONTACT_EMAIL_CREATE_TABLE = "" +
			"CREATE TABLE " + CONTACT_EMAIL_TABLE_NAME + " ( " +
				"_id INTEGER PRIMARY KEY," +
				"title varchar(255), " +
				"addr varchar(255), " +
				"contact_id INTEGER  " +
			"); ";
	
	final private static String CONTACT_PHONE_TABLE_NAME = "ContactPhone";
	final private static String CONTACT_PHONE_CREATE_TABLE = "" +
			"CREATE TABLE " + CONTACT_PHONE_TABLE_NAME + " ( " +
				"_id INTEGER PRIMARY KEY," +
				"title varchar(255), " +
				"phone varchar(255), " +
				"phone_uf varchar(255), " +
				"contact_id INTEGER  " +
			"); ";
	
	final private static String CONTACT_URL_TABLE_NAME = "ContactUrl";
	final private static String CONTACT_URL_CREATE_TABLE = "" +
			"CREATE TABLE " + CONTACT_URL_TABLE_NAME + " ( " +
				"_id INTEGER PRIMARY KEY," +
				"title varchar(255), " +
				"url varchar(255), " +
				"contact_id INTEGER  " +
			"); ";
	
	/**
	 * Every DROP uses IF EXISTS, so onUpgrade still succeeds when a table was never created in the
	 * old schema.
	 */
	final private static String CONTACT_DROP_TABLE = "DROP TABLE IF EXISTS " + CONTACT_TABLE_NAME + ";";
	
	final private static String CONTACT_EMAIL_DROP_TABLE = "DROP TABLE IF EXISTS " + CONTACT_EMAIL_TABLE_NAME + ";";
	final private static String CONTACT_PHONE_DROP_TABLE = "DROP TABLE IF EXISTS " + CONTACT_PHONE_TABLE_NAME + ";";
	final private static String CONTACT_URL_DROP_TABLE = "DROP TABLE IF EXISTS " + CONTACT_URL_TABLE_NAME + ";";
	
	final private static String FETCH_CACHE_DB_TABLE_NAME = "FetchCache";
	/**
	 * month and year are text of at most two declared characters, so a value such as "07" and the
	 * value "7" are different keys for lookups.
	 */
	final private static String FETCH_CACHE_DB_TABLE_CREATE = "CREATE TABLE " + FETCH_CACHE_DB_TABLE_NAME + " ( " +
			"_id INTEGER PRIMARY KEY," + 
			"month varchar(2), " +
			"year varchar(2), " +
			"cr_date INTEGER, " +
			"type varchar(5)" +
		");";
	final private static String FETCH_CACHE_DB_TABLE_DROP = "DROP TABLE IF EXISTS " + FETCH_CACHE_DB_TABLE_NAME + ";";
	
	
	final private static String FILE_GRP_TABLE_NAME = "FileGroup";
	final private static String FILE_GRP_TABLE_CREATE = "CREATE TABLE " + FILE_GRP_TABLE_NAME + " ( " +
		"_id INTEGER PRIMARY KEY," +
		"group_id INTEGER, " +
		"desc varchar(200), " +
		"cache_id INTEGER, " +
		"name varchar(255) " +
	");";
	
	final private static String FILE_GRP_TABLE_DROP = "DROP TABLE IF EXISTS " + FILE_GRP_TABLE_NAME + ";";
	
	final private static String GAL_GRP_TABLE_NAME = "GalleryGroup";
	final private static String GAL_GRP_TABLE_CREATE = "CREATE TABLE " + GAL_GRP_TABLE_NAME + " ( " +
				"_id INTEGER PRIMARY KEY," +
				"group_id INTEGER, " +
				"desc varchar(200), " +
				"cache_id INTEGER, " +
				"name varchar(255) " +
			");";
	
	final private static String GAL_GRP_TABLE_DROP = "DROP TABLE IF EXISTS " + GAL_GRP_TABLE_NAME + ";";
	
	final private static String IMG_CACHE_TABLE_NAME = "ImgCache";
	/**
	 * When cr_date is left out, SQLite fills it with the current UTC time as text in the form
	 * "YYYY-MM-DD HH:MM:SS". img_md5 is sized for a 32-character hex MD5 digest.
	 */
	final private static String IMG_CACHE_DB_CREATE_TABLE = "" + 
			"CREATE TABLE " + IMG_CACHE_TABLE_NAME + " (" +
					"_id INTEGER PRIMARY KEY," +
					"img_md5 varchar(32)," +
					"img blob," +
					"cr_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
			");" ;
	final private static String IMG_CACHE_DROP_TABLE = "DROP TABLE IF EXISTS " + IMG_CACHE_TABLE_NAME + ";";
	
	/**
	 * The table name Lang is written inline here and again in LANG_TABLE_DROP. Renaming it means
	 * editing both strings, or the upgrade will drop the wrong table.
	 */
	final private static String LANG_TABLE_CREATE = "" + 
			"CREATE TABLE Lang ( " +
					"_id INTEGER PRIMARY KEY," +
					"code varchar(5), " +
					"lang varchar(10), " +
					"flow varchar(5)" +
					" );";
	
	final private static String LANG_TABLE_DROP = "DROP TABLE IF EXISTS Lang;";
	
	
	final private static String NEWSDATA_TABLE_NAME = "NewsItem";
	/**
	 * Stores both img_url and an img blob, so a row can hold image bytes directly alongside the
	 * link they came from.
	 */
	final private static String NEWSDATA_TABLE_CREATE = "CREATE TABLE " + NEWSDATA_TABLE_NAME + " ( " + 
			"_id INTEGER PRIMARY KEY, " +
			"item_id INTEGER, " + 
			" title varchar(255), " +
			" body text, " +
			" date_posted varchar(255), " +
			" img_url varchar(255), " +
			"img blob, " +
			"zoom_img varchar(255), " +
			"cache_id INTEGER" +
			");";
	
	final private static String NEWSDATA_TABLE_DROP = "DROP TABLE IF EXISTS " + NEWSDATA_TABLE_NAME + ";";
	
	final private static String GAL_ITEM_TABLE_NAME = "GalleryItem";
	/**
	 * GalleryItem and File declare the same columns, so a column change meant for both must be
	 * made in each statement.
	 */
	final private static String GAL_ITEM_TABLE_CREATE = "CREATE TABLE " + GAL_ITEM_TABLE_NAME + " ( " +
					"_id INTEGER PRIMARY KEY," +
					"file_id INTEGER, " +
					"group_id INTEGER, " +
					"cache_id INTEGER, " +
					"desc varchar(200), " +
					"date_uploaded varchar(100), " +
					"mime_type varchar(60), " +
					"title varchar(200), " +
					"thumbnail_url varchar(255), " +
					"url varchar(255) " +
				");";
	
	final private static String GAL_ITEM_TABLE_DROP = "DROP TABLE IF EXISTS " + GAL_ITEM_TABLE_NAME + ";";
	
	final private static String FILE_TABLE_NAME = "File";
	final private static String FILE_TABLE_CREATE = "CREATE TABLE " + FILE_TABLE_NAME + " ( " +
					"_id INTEGER PRIMARY KEY, " +
					"file_id INTEGER, " +
					"group_id INTEGER, " +
					"cache_id INTEGER, " +
					"desc varchar(200), " +
					"date_uploaded varchar(100), " +
					"mime_type varchar(60), " +
					"title varchar(200), " +
					"thumbnail_url varchar(255)," +
					"url varchar(255) " +
				");";
	
	final private static String FILE_TABLE_DROP = "DROP TABLE IF EXISTS " + FILE_TABLE_NAME + ";";
	
	final private static String SURVEY_TABLE_NAME = "Survey";
	final private static String SURVEY_TABLE_CREATE = "CREATE TABLE " + SURVEY_TABLE_NAME + " ( " +
					"_id INTEGER PRIMARY KEY," +
					"survey_id INTEGER, " +
					"title varchar(200), " +
					"desc varchar(200), " +
					"cache_id INTEGER, " +
					"end_date varchar(30) " +
				");";
	
	final private static String SURVEY_TABLE_DROP = "DROP TABLE IF EXISTS " + SURVEY_TABLE_NAME + ";";
	
	final private static String SURVEY_OPT_TABLE_NAME = "SurveyOpt";
	/**
	 * SurveyOpt carries two survey references, survey_db_id and survey_id, each a plain integer
	 * without a constraint.
	 */
	final private static String SURVEY_OPT_TABLE_CREATE = "CREATE TABLE " + SURVEY_OPT_TABLE_NAME + " ( " +
					"_id INTEGER PRIMARY KEY, " +
					"survey_opt_id INTEGER, " +
					"survey_db_id INTEGER, " +
					"survey_id INTEGER, " +
					"title varchar(200), " +
					"is_selected INTEGER, " +
					"cache_id INTEGER " +
				");";
	
	final private static String SURVEY_OPT_TABLE_DROP = "DROP TABLE IF EXISTS " + SURVEY_OPT_TABLE_NAME + ";";
	
	
	final private static String CAT_TABLE_NAME = "Category";
	final private static String CAT_TABLE_CREATE = "CREATE TABLE " + CAT_TABLE_NAME + " ( " +
				"_id INTEGER PRIMARY KEY, cat_id INTEGER, title varchar(100), is_enabled INTEGER, cache_id INTEGER" +
			");";
	
	final private static String CAT_TABLE_DROP = "DROP TABLE IF EXISTS " + CAT_TABLE_NAME + ";";  
	
	/**
	 * Only records the name and version. No file is opened or created until a readable or writable
	 * database is first requested.
	 */
	public JSADatabase(Context context){
		super(context, JsaDBContra.DATABASE_NAME, null, JsaDBContra.DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables have no foreign keys, so the order of these statements has no effect. Because
		// they run in one transaction, a failing statement rolls back every table created before
		// it.
		db.execSQL(CAL_ITEM_CREATE_TABLE);
		
		db.execSQL(CONF_TABLE_CREATE);
		
		db.execSQL(CONTACT_CREATE_TABLE);
		
		db.execSQL(CONTACT_EMAIL_CREATE_TABLE);
		
		db.execSQL(CONTACT_PHONE_CREATE_TABLE);
		
		db.execSQL(CONTACT_URL_CREATE_TABLE);
		
		db.execSQL(FETCH_CACHE_DB_TABLE_CREATE);
		
		db.execSQL(IMG_CACHE_DB_CREATE_TABLE);
		
		db.execSQL(LANG_TABLE_CREATE);
		
		db.execSQL(NEWSDATA_TABLE_CREATE);
		
		db.execSQL(FILE_GRP_TABLE_CREATE);
		
		db.execSQL(GAL_GRP_TABLE_CREATE);
		
		db.execSQL(FILE_TABLE_CREATE);
		
		db.execSQL(GAL_ITEM_TABLE_CREATE);
		
		db.execSQL(SURVEY_TABLE_CREATE);
		
		db.execSQL(SURVEY_OPT_TABLE_CREATE);
		
		db.execSQL(CAT_TABLE_CREATE);
	}

	/**
	 * oldVersion and newVersion are not consulted. Any upgrade, for example from 3 to 4 or from 1
	 * to 4, takes the same drop-everything path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Each table created in onCreate needs a matching DROP here. Otherwise the plain CREATE
		// TABLE in onCreate fails with "table already exists", and the upgrade aborts.
		db.execSQL(CAL_ITEM_DROP_TABLE);
		
		
		db.execSQL(CONF_TABLE_DROP);
		
		db.execSQL(CONTACT_DROP_TABLE);
		
		db.execSQL(CONTACT_EMAIL_DROP_TABLE);
		
		db.execSQL(CONTACT_URL_DROP_TABLE);
		
		db.execSQL(CONTACT_PHONE_DROP_TABLE);
		
		db.execSQL(FETCH_CACHE_DB_TABLE_DROP);
		
		db.execSQL(IMG_CACHE_DROP_TABLE);
		
		db.execSQL(LANG_TABLE_DROP);
		
		db.execSQL(NEWSDATA_TABLE_DROP);
		
		db.execSQL(FILE_GRP_TABLE_DROP);
		
		db.execSQL(GAL_GRP_TABLE_DROP);
		
		db.execSQL(FILE_TABLE_DROP);
		
		db.execSQL(GAL_ITEM_TABLE_DROP);
		
		db.execSQL(SURVEY_TABLE_DROP);
		
		db.execSQL(SURVEY_OPT_TABLE_DROP);
		
		db.execSQL(CAT_TABLE_DROP);
		// Rebuilds the empty schema after the drops. Without this call, the upgraded database
		// would have no tables and every later query would fail.
		onCreate(db);
	}

}
