/*
 * Declares the names of an SQLite database as constants: the database file name and schema version
 * at the top, then one nested holder per table giving its table name and column names. Nothing
 * here creates tables or runs SQL. Each holder is an abstract class that holds only static fields,
 * so it cannot be instantiated. Each holder implements BaseColumns, which also supplies _ID with
 * the same "_id" value the holders declare themselves. Changing a value here changes the name used
 * by any SQL built from these constants, while databases already on a device keep the old name.
 */
package com.torvizo.android.vanillaschool.DB;

import android.provider.BaseColumns;

public final class JsaDBContra {
  /**
   * An SQLiteOpenHelper compares the version number it is given with the one stored in an existing
   * database file, and it calls onUpgrade when the stored one is lower.
   */
  public static final int DATABASE_VERSION = 30;
  /**
   * Name of the database file; opening a different name gives a separate database, and data stored
   * under this name stays where it is.
   */
  public static final String DATABASE_NAME = "jsaDatabase.db";
  /* Inner class that defines the table contents */
  public static abstract class NewsItemEntry implements BaseColumns {
      public static final String TABLE_NAME = "NewsItem";
      /**
       * Same value as BaseColumns._ID. Android's CursorAdapter needs a column named exactly _id in
       * its cursor, and every one of the seventeen holders here declares that name.
       */
      public static final String COLUMN_NAME_ID = "_id";
      /**
       * Unlike the other holders, this constant is named COLUMN_CACHE_ID, without NAME_. Its value
       * cache_id is the same column name used by CalendarItem, FileGroup, File, GalleryGroup,
       * GalleryItem, Survey, SurveyOpt and Category.
       */
      public static final String COLUMN_CACHE_ID = "cache_id";
      public static final String COLUMN_NAME_TITLE = "title";
      public static final String COLUMN_NAME_BODY = "body";
      /**
       * The img_url and img column names also appear in ImgCache, so the two tables use matching
       * names for these values.
       */
      public static final String COLUMN_NAME_IMG_URL = "img_url";
      public static final String COLUMN_NAME_IMG = "img";
      public static final String COLUMN_NAME_DATE_POSTED = "date_posted";
      public static final String COLUMN_NAME_ITEM_ID = "item_id";
      public static final String COLUMN_NAME_ZOOMED_IMG = "zoom_img";
  }

  /* Fetch cache table */
  public static abstract class FetchCacheEntry implements BaseColumns {
      public static final String TABLE_NAME = "FetchCache";
      public static final String COLUMN_NAME_ID = "_id";
      /**
       * The cr_date column name is shared with ImgCache.
       */
      public static final String COLUMN_NAME_CR_DATE = "cr_date";
      public static final String COLUMN_NAME_TYPE = "type";
      public static final String COLUMN_NAME_YEAR = "year";
      public static final String COLUMN_NAME_MONTH = "month";
  }

  /* Images cache table */
  public static abstract class ImgCacheEntry implements BaseColumns {
      public static final String TABLE_NAME = "ImgCache";
      public static final String COLUMN_NAME_ID = "_id";
      /**
       * Repeats the NewsItem names img_url and img; ImgCache adds cr_date and img_md5 on top of
       * them.
       */
      public static final String COLUMN_NAME_IMG_URL = "img_url";
      public static final String COLUMN_NAME_IMG = "img";
      public static final String COLUMN_NAME_CR_DATE = "cr_date";
      public static final String COLUMN_NAME_IMG_MD5 = "img_md5";
  }

  /* Inner class that defines the table contents */
  public static abstract class CalendarItemEntry implements BaseColumns {
      public static final String TABLE_NAME = "CalendarItem";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CACHE_ID = "cache_id";
      public static final String COLUMN_NAME_TITLE = "title";
      public static final String COLUMN_NAME_CONTENT = "content";
      public static final String COLUMN_NAME_ITEM_DATE = "item_date";
      public static final String COLUMN_NAME_EVENT_ID = "event_id";
      public static final String COLUMN_NAME_END_DATE = "end_date";
      public static final String COLUMN_NAME_ALL_DAY = "is_all_day";
  }

  /* Inner class that defines the table contents */
  public static abstract class ConfgEntry implements BaseColumns {
      public static final String TABLE_NAME = "Config";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_MOTD = "motd";
      /**
       * Six separate columns end in _enabled. The constant COLUMN_NAME_SURV_ENABLED holds the
       * value survey_enabled, so lookups by string must use the value, not the constant's
       * spelling.
       */
      public static final String COLUMN_NAME_CAL_ENABLED = "cal_enabled";
      public static final String COLUMN_NAME_NEWS_ENABLED = "news_enabled";
      public static final String COLUMN_NAME_LANGS_ENABLED = "langs_enabled";
      public static final String COLUMN_NAME_SURV_ENABLED = "survey_enabled";
      public static final String COLUMN_NAME_GALLERY_ENABLED = "gallery_enabled";
      public static final String COLUMN_NAME_FILES_ENABLED = "files_enabled";
  }

  /* Inner class that defines the table contents */
  public static abstract class LangEntry implements BaseColumns {
      public static final String TABLE_NAME = "Lang";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CODE = "code";
      public static final String COLUMN_NAME_LANG = "lang";
      public static final String COLUMN_NAME_FLOW = "flow";
  }

  /* Inner class that defines the table contents */
  public static abstract class ContactEntry implements BaseColumns {
    public static final String TABLE_NAME = "Contact";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME  = "name";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_URL = "url";
    public static final String COLUMN_NAME_ADDR1 = "address1";
    public static final String COLUMN_NAME_ADDR2 = "address2";
    public static final String COLUMN_NAME_ADDR3 = "address3";
    public static final String COLUMN_NAME_ADDR4 = "address4";
    public static final String COLUMN_NAME_PHONE = "phone";
    /**
     * The phone and phone_uf column names are repeated in ContactPhone.
     */
    public static final String COLUMN_NAME_PHONE_UF = "phone_uf";
    public static final String COLUMN_NAME_MAP_ADDR = "mad_address";
  }

  /**
   * ContactEmail, ContactUrl and ContactPhone each have a contact_id column and a title column.
   * They differ only in their value column: addr, url, or phone plus phone_uf.
   */
  public static abstract class ContactEmail implements BaseColumns {
    public static final String TABLE_NAME = "ContactEmail";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CONTACT_ID = "contact_id";
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_ADDR = "addr";
  }

  public static abstract class ContactUrl implements BaseColumns {
      public static final String TABLE_NAME = "ContactUrl";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CONTACT_ID = "contact_id";
      public static final String COLUMN_NAME_TITLE = "title";
      public static final String COLUMN_NAME_URL = "url";
  }

  public static abstract class ContactPhone implements BaseColumns {
    public static final String TABLE_NAME = "ContactPhone";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CONTACT_ID = "contact_id";
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_PHONE = "phone";
    public static final String COLUMN_NAME_PHONE_UF = "phone_uf";
  }

  /**
   * FileGroup and GalleryGroup declare identical column values, and so do File and GalleryItem.
   * Only TABLE_NAME tells each pair apart, so a query that uses the wrong holder's column
   * constants still names valid columns.
   */
  public static abstract class FileGroupEntry implements BaseColumns {
    public static final String TABLE_NAME = "FileGroup";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CACHE_ID = "cache_id";
    public static final String COLUMN_NAME_GROUP_ID = "group_id";
    public static final String COLUMN_NAME_NAME  = "name";
    public static final String COLUMN_NAME_DESC  = "desc";
  }

  public static abstract class FileEntry implements BaseColumns {
    public static final String TABLE_NAME = "File";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CACHE_ID = "cache_id";
    public static final String COLUMN_NAME_GROUP_ID = "group_id";
    public static final String COLUMN_NAME_FILE_ID  = "file_id";
    public static final String COLUMN_NAME_DT_UPLOADED  = "date_uploaded";
    public static final String COLUMN_NAME_URL  = "url";
    public static final String COLUMN_NAME_THUMBNAIL_URL  = "thumbnail_url";
    public static final String COLUMN_NAME_MIME_TYPE  = "mime_type";
    public static final String COLUMN_NAME_TITLE  = "title";
    public static final String COLUMN_NAME_DESC  = "desc";
  }

  public static abstract class GalleryGroupEntry implements BaseColumns {
    public static final String TABLE_NAME = "GalleryGroup";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_CACHE_ID = "cache_id";
    public static final String COLUMN_NAME_GROUP_ID = "group_id";
    public static final String COLUMN_NAME_NAME  = "name";
    public static final String COLUMN_NAME_DESC  = "desc";
  }

  /**
   * The table value is GalleryItem. Its ten columns match FileEntry's one for one, from _id
   * through desc.
   */
  public static abstract class GalleryEntry implements BaseColumns {
      public static final String TABLE_NAME = "GalleryItem";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CACHE_ID = "cache_id";
      public static final String COLUMN_NAME_GROUP_ID = "group_id";
      public static final String COLUMN_NAME_FILE_ID  = "file_id";
      public static final String COLUMN_NAME_DT_UPLOADED  = "date_uploaded";
      public static final String COLUMN_NAME_URL  = "url";
      public static final String COLUMN_NAME_THUMBNAIL_URL  = "thumbnail_url";
      public static final String COLUMN_NAME_MIME_TYPE  = "mime_type";
      public static final String COLUMN_NAME_TITLE  = "title";
      public static final String COLUMN_NAME_DESC  = "desc";
  }

  public static abstract class SurveyEntry implements BaseColumns {
      public static final String TABLE_NAME = "Survey";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CACHE_ID = "cache_id";
      public static final String COLUMN_NAME_SURVEY_ID = "survey_id";
      public static final String COLUMN_NAME_TITLE  = "title";
      public static final String COLUMN_NAME_DESC  = "desc";
      /**
       * The end_date column name also appears in CalendarItem.
       */
      public static final String COLUMN_NAME_END_DATE  = "end_date";
  }

  public static abstract class SurveyOptEntry implements BaseColumns {
      public static final String TABLE_NAME = "SurveyOpt";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CACHE_ID = "cache_id";
      public static final String COLUMN_NAME_SURVEY_OPT_ID = "survey_opt_id";
      public static final String COLUMN_NAME_TITLE  = "title";
      /**
       * survey_id and survey_db_id are two distinct columns side by side. SurveyEntry declares
       * survey_id but not survey_db_id.
       */
      public static final String COLUMN_NAME_SURVEY_ID  = "survey_id";
      public static final String COLUMN_NAME_SURVEY_DB_ID  = "survey_db_id";
      public static final String COLUMN_NAME_SELECTED  = "is_selected";
  }

  public static abstract class CategoryEntry implements BaseColumns {
      public static final String TABLE_NAME = "Category";
      public static final String COLUMN_NAME_ID = "_id";
      public static final String COLUMN_NAME_CACHE_ID = "cache_id";
      public static final String COLUMN_NAME_CAT_ID = "cat_id";
      public static final String COLUMN_NAME_TITLE  = "title";
      public static final String COLUMN_NAME_ENABLED  = "is_enabled";
  }
}
