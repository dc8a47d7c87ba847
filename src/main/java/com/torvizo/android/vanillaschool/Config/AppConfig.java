package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.DB.JSADatabase;
import com.torvizo.android.vanillaschool.util.DBUtil;
import com.torvizo.android.vanillaschool.util.XMLUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds the school's feature switches, message of the day, languages and contacts. One shared
 * instance lives in sAppConfig, and Save and Load mirror it to the Config, Lang and contact
 * tables.
 */
public class AppConfig {
	
	String mDefaultLangCode;
	
	List<Lang> mAvailLanguages;
	
	List<Contact> mSchoolContacts;
	
	static AppConfig sAppConfig;
	
	static final String TAG = "AppConfig";
	
	Boolean mIsNewsEnabled;
	Boolean mIsCalEnabled;
	Boolean mIsGalleryEnabled;
	Boolean mIsSurveyEnabled;
	Boolean mIsFilesEnabled;
    Boolean mIsLanguages;
	String mMessageOfTheDay;
	
	/**
	 * Static, and read only while sAppConfig is still null, so once an instance is cached this
	 * flag changes nothing.
	 */
	static Boolean mForceUpdate = false;
	
	public Boolean getFilesEnabled() {
		return mIsFilesEnabled;
	}
	
	public void setFileEnabled(Boolean isEnabled) {
		mIsFilesEnabled = isEnabled;
	}
	
	public Boolean getGalleryEnabled() {
		return mIsGalleryEnabled;
	}
	
	public void setGalleryEnabled(Boolean isGalleryEnabled) {
		mIsGalleryEnabled = isGalleryEnabled;
	}
	
	public Boolean getSurveyEnabled() {
		return mIsSurveyEnabled;
	}
	
	public void setSurveyEnabled(Boolean isEnabled) {
		mIsSurveyEnabled = isEnabled;
	}
	
	public Boolean getCalEnabled() {
		return mIsCalEnabled;
	}
	
	public void setCalEnabled(Boolean isEnabled) {
		mIsCalEnabled = isEnabled;
	}
	
	public Boolean getNewsEnabled() {
		return mIsNewsEnabled;
	}
	
	public void setNewsEnabled(Boolean isEnabled) {
		mIsNewsEnabled = isEnabled;
	}

    public Boolean getLanguagesEnabled() { return mIsLanguages;}

    public void setLanguagesEnabled(Boolean isEnabled) { mIsLanguages = isEnabled;}
	
	public Contact getDfltContact() {
		// The first contact counts as the default one; an empty list yields null rather than an
		// exception.
		if (mSchoolContacts.size() == 0) {
			return null;
		}
        return mSchoolContacts.get(0);
	}

	public AppConfig(){
		//AppConfig already is always instantiated with a single configuration
		//If you need a new config, use AppConfig.getSingleConfig and give it a 
		//context, that will pull data from the database!
		// Otherwise, DON'T USE THIS!
		mIsNewsEnabled = true;
		mIsCalEnabled = true;
		mIsGalleryEnabled = true;
		mIsSurveyEnabled = true;
		mIsFilesEnabled = true;
        mIsLanguages = false;
		mDefaultLangCode = "en";
		mAvailLanguages = new ArrayList<Lang>();
		mSchoolContacts = new ArrayList<Contact>();
		mMessageOfTheDay = "";
	}
	
	public List<Lang> getAvailLangs() {
		return mAvailLanguages;
	}
	
	public void setDfltLang(String langCode) {
		mDefaultLangCode = langCode;
	}
	
	
	
	public String getDfltLang() {
		
		// Only null triggers the fallback, not an empty string. The fallback is the locale's
		// language code, like the constructor's "en".
		if (mDefaultLangCode == null) {
			mDefaultLangCode = Locale.getDefault().getLanguage();
			Log.e(TAG, "Default Lang was empty. Defaulting to Locale");
		}
		
		return mDefaultLangCode;
	}

	public String getMOTD() {
		return mMessageOfTheDay;
	}
	
	public void setMOTD(String motd) {
		mMessageOfTheDay = motd;
	}
	
	/*
	 * Loads and/or Saves the data.
	 * The default behavior is to load data from SQL only if sAppConfig is null, 
	 * which should only be the case on initial run or when the process is killed 
	 * due to memory constraints.
	 * 
	 * If you run setSglForceUpdate(true), loading from the database is skipped 
	 * and a default config is created when sAppConfig is null.
	 */
	
	public static void setSglForceUpdate(Boolean forceUpdate) {
		mForceUpdate = forceUpdate;
	}
	
	public static AppConfig getSingleConfig(Activity con) {
		if (sAppConfig != null) {
			return sAppConfig;
		}
		
		// TODO: Run JUnit tests to see if this is really necessay
		if (!mForceUpdate) {
			// Load returns null when no Config row exists, which falls through to the defaults
			// below.
			sAppConfig = Load(con);
		}
		
		if (sAppConfig == null) {
			sAppConfig = new AppConfig();
		}
		
		return sAppConfig;
	}
	
	/**
	 * Never reads the database. If this runs before getSingleConfig(Activity), the default
	 * instance is cached and the stored config is not loaded for the rest of the process.
	 */
	public static AppConfig getSingleConfig() {
		if (sAppConfig == null) {
			sAppConfig = new AppConfig();
		}
		
		return sAppConfig;
	}
	
	/*
	 * When you call this function, it will write the entire object to disk
	 * by using itself to get the parameters (via its getters).
	 * It is blocking, so if you need it to be non-blocking then leverage 
	 * something like AsyncTask to use it as a job
	 */
	public void Save(Activity con) {
		
		
		// Every table is emptied before writing, so afterwards the database holds exactly this
		// object's state. The contact detail tables are cleared before Contact itself.
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(con.getApplicationContext());
		
		SQLiteDatabase db = jsaDatabase.getWritableDatabase();
		
		// SQLite matches table names case-insensitively, so "config" here and "Config" below are
		// the same table.
		db.execSQL("delete from config;");

		db.execSQL("delete from Lang");
		db.execSQL("delete from ContactPhone");
		db.execSQL("delete from ContactEmail");
		db.execSQL("delete from ContactUrl");
		db.execSQL("delete from Contact");

		
		// Exactly one Config row is written. Load reads every row but keeps the values of the last
		// one.
		ContentValues values = new ContentValues();
		values.put("cal_enabled", this.getCalEnabled());
		values.put("files_enabled", this.getFilesEnabled());
		values.put("gallery_enabled", this.getGalleryEnabled());
		values.put("langs_enabled", this.getLanguagesEnabled());
		values.put("survey_enabled", this.getSurveyEnabled());
		values.put("news_enabled", this.getNewsEnabled());
		values.put("motd", this.getMOTD());
		db.insert("Config", null, values);

		//Only need a single instance for all of these
		db = jsaDatabase.getWritableDatabase();
		
		// TODO: This is a super inelegant way of doing this
		for(int i = 0; i < mAvailLanguages.size();i++) {
			// Column names differ from accessor names: "lang" holds the display name and "code"
			// holds getLang(). loadLanguages reads them back in the same pairing.
			Lang l = mAvailLanguages.get(i);
			
			values = new ContentValues();
			values.put("lang", l.getDispName());
			values.put("code", l.getLang());
			values.put("flow", l.getFlow());
			db.insert("Lang", null, values);
		}
		
		for(int i = 0; i < mSchoolContacts.size();i++) {
			Contact c = mSchoolContacts.get(i);
			// Contact rows are written by Contact.save; this method only cleared the contact
			// tables above.
			c.save(con);
		}
	}
	
	public static AppConfig Load(Activity con) {
		
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(con.getApplicationContext());
		
		AppConfig appConfig = new AppConfig();

		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		String[] projection = {
			    "survey_enabled",
			    "news_enabled",
			    "langs_enabled",
			    "gallery_enabled",
			    "files_enabled",
			    "cal_enabled",
			    "motd"
			    };
		
        // An empty selection with no arguments adds no WHERE clause, so every Config row is read.
        String selection = "";
        String[] selectionArgs = {};
		
		Cursor c = db.query("Config",projection,selection,selectionArgs,null,null, null);
		// Stays false on an empty table, which makes Load return null instead of a default object.
		Boolean hasDBValue = false;
		while (c.moveToNext()) {
			hasDBValue = true;
			appConfig.setCalEnabled(DBUtil.getBoolean("cal_enabled", c));
			appConfig.setFileEnabled(DBUtil.getBoolean("files_enabled",c));
			appConfig.setGalleryEnabled(DBUtil.getBoolean("gallery_enabled",c));
			appConfig.setLanguagesEnabled(DBUtil.getBoolean("langs_enabled", c));
			appConfig.setNewsEnabled(DBUtil.getBoolean("news_enabled",c));
			appConfig.setSurveyEnabled(DBUtil.getBoolean("survey_enabled", c));	
			appConfig.setMOTD(c.getString(c.getColumnIndexOrThrow("motd")));
			//only one row per config
		}
		c.close();

		if (!hasDBValue) {
			//This occurs if no config exists whatsoever
			return null;
		}

		
		// Languages and contacts are loaded only when a Config row exists; otherwise null was
		// already returned above.
		appConfig.mAvailLanguages.addAll(loadLanguages(con));
		
		
		appConfig.mSchoolContacts.addAll(Contact.getContacts(con));
	
		return appConfig;
	}

	private static ArrayList<Lang> loadLanguages(Activity activity) {
		JSADatabase jsaDatabase = JSADataBaseConn.getJsaDatabase(activity.getApplicationContext());

		//Finish loading out a lang
		SQLiteDatabase db = jsaDatabase.getReadableDatabase();
		
		ArrayList<Lang> langs = new ArrayList<Lang>();
		
		
		String[] langProjection = {
			    "code",
			    "lang",
			    "flow"
			    };

        String langSelection = "";
        String[] langSelectionArgs = {};

		
		Cursor langC = db.query("Lang",langProjection,langSelection,langSelectionArgs,null,null, null);
			while (langC.moveToNext()) {
				String strLang = langC.getString(langC.getColumnIndexOrThrow("lang"));
				String strCode = langC.getString(langC.getColumnIndexOrThrow("code"));
				String strFlow = langC.getString(langC.getColumnIndexOrThrow("flow"));
				// Arguments go in (code, display name, flow) order, the same as the constructor
				// call in parseHttpXML.
				Lang langItem = new Lang(strCode, strLang, strFlow);
				langs.add(langItem);
			}
			langC.close();
		return langs;
	}
	
	public ArrayList<ContactPhone> parsePhoneNumbers(Node root) {
		if (root == null) return new ArrayList<ContactPhone>();
		// getElementsByTagName searches all descendants, so phone elements nested at any depth
		// under root are collected.
		NodeList items = ((Element)root).getElementsByTagName("phone");
		ArrayList<ContactPhone> numbers = new ArrayList<ContactPhone>();
		for(int i = 0; i < items.getLength(); i++) {
				Element nNode = (Element)items.item(i);
				// Always true, since getElementsByTagName returns elements only.
				if (nNode.getNodeType() ==  Node.ELEMENT_NODE) {
					
					String title,unformated,number;
					title = XMLUtil.getAttributeValue(nNode, "title");
					unformated = XMLUtil.getAttributeValue(nNode, "unformatted");
					number = XMLUtil.getNodeValue(nNode);
					
					ContactPhone contactPhone = new ContactPhone(title, unformated, number);
					numbers.add(contactPhone);
				}

			}
		return numbers;
		}

	private ArrayList<ContactURL> parseUrls(Node root) {
			if (root == null) return new ArrayList<ContactURL>();
			ArrayList<ContactURL> contacts = new ArrayList<ContactURL>();
			NodeList items = ((Element)root).getElementsByTagName("url");
			for(int i = 0; i < items.getLength(); i++) {
				Node nNode = items.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eItem = (Element) nNode;
					
					String title = XMLUtil.getAttributeValue(eItem,"title");
					String URL = XMLUtil.getNodeValue(eItem);
					
					ContactURL contactURL = new ContactURL(title, URL);
					
					contacts.add(contactURL);
				}		    			
			}	
			return contacts;
		}
	
	private ArrayList<ContactEmail> parseEmails(Node root) {
		if (root == null) return new ArrayList<ContactEmail>();
		ArrayList<ContactEmail> emails = new ArrayList<ContactEmail>();
		NodeList items = ((Element)root).getElementsByTagName("email");
		for(int i = 0; i < items.getLength(); i++) {
			Node nNode = items.item(i);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eItem = (Element) nNode;
				
				String title = XMLUtil.getAttributeValue(eItem, "title");
				String email = XMLUtil.getNodeValue(eItem);
				
				ContactEmail contactEmail = new ContactEmail(title, email);

				emails.add(contactEmail);
			}		    			
		}
		
		return emails;
	}
	
    /**
     * Merges the server's XML into this instance without saving it. Any exception is caught and
     * logged, and whatever was set before the failure stays set, so the object can end up partly
     * updated.
     */
    public void parseHttpXML(HttpEntity res) {
        if (res == null) {
            Log.e(TAG, "HTTP Result was null. Can you even HTTP?");
            return;
        }
        try {
 
            // Get XML values
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not expand entity references from the received document
            dbFactory.setExpandEntityReferences(false);
            XMLUtil.refuseDoctype(dbFactory);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

            // The stream is decoded as UTF-8 here. An encoding named in the XML prolog does not
            // change that, and setEncoding below has no effect once a character stream is
            // supplied.
            Reader reader = new InputStreamReader(res.getContent(), "UTF-8");
            
            Log.d(TAG,reader.toString());
            
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
             
            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();
               
            //Also has MOTD
            Node configNode = doc.getElementsByTagName("config").item(0);

            // Only the first config element is read.
            this.setMOTD(XMLUtil.getNodeValue(((Element)configNode), "motd"));
            
             // Read which features are enabled
            getEnabledFeaturesFromXML(((Element)configNode));

            
             // Contacts are searched in the whole document, not just under config. They replace
             // the contacts already held.
             NodeList contactNodes = doc.getElementsByTagName("contacts");
             mSchoolContacts.clear();
             int i;
             for (i = 0; i < contactNodes.getLength();i++){
                 Element contactElement = (Element) contactNodes.item(i);
                 
                 Contact contact = new Contact();
                 contact.setName(XMLUtil.getNodeValue(contactElement, "contact_person"));
                 contact.setAddrOne(XMLUtil.getNodeValue(contactElement, "address1"));
                 contact.setAddrTwo(XMLUtil.getNodeValue(contactElement, "address2"));
                 contact.setAddrThree(XMLUtil.getNodeValue(contactElement, "address3"));
                 contact.setAddrFour(XMLUtil.getNodeValue(contactElement, "address4"));
                 contact.setMapAddress(XMLUtil.getNodeValue(contactElement, "map_address"));

                 // Process contacts
                 Node phoneNode = contactElement.getElementsByTagName("phones").item(0);
                 // Phones, emails and urls each use only their first occurrence. If a contact
                 // lacks one, the node is null and that list is empty.
                 contact.setPhoneNumbers(parsePhoneNumbers(phoneNode));
                 
                 Node emailNode = contactElement.getElementsByTagName("emails").item(0);
                 contact.setEmailAddresses(parseEmails(emailNode));
                 
                 Node urlNode = contactElement.getElementsByTagName("urls").item(0);
                 contact.setUrls(parseUrls(urlNode));
                     
                 mSchoolContacts.add(contact);
             }
             
             // Languages, unlike contacts, are taken only from under config. They too replace the
             // current list. The clear happens after contacts are parsed, so an earlier failure
             // leaves the old languages in place.
             NodeList langNodes = ((Element)configNode).getElementsByTagName("language");
             
             
             //Clear Languages - we'll rebuild it here (if there's even any languages)
             this.mAvailLanguages.clear();
             for(i=0; i < langNodes.getLength();i++) {
                 Node langNode = langNodes.item(i);
                 
                 String strLang = XMLUtil.getAttributeValue((Element)langNode, "code");
                 String strDisp = XMLUtil.getNodeValue((Element)langNode);
                 String strFlow = XMLUtil.getAttributeValue((Element)langNode, "flow");
                 
                 Lang l = new Lang(strLang, strDisp, strFlow);
                 this.mAvailLanguages.add(l);
             }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(TAG,"Error fetching news data:" + e1.toString());
        }
    } 

    private void getEnabledFeaturesFromXML(Element configNode) {
        
        // Only the exact value "1" enables a feature; any other value disables it.
        this.setNewsEnabled(XMLUtil.getAttributeValue(configNode, "news", "enabled").equals("1"));
        this.setCalEnabled(XMLUtil.getAttributeValue(configNode, "calendar", "enabled").equals("1"));
        this.setSurveyEnabled(XMLUtil.getAttributeValue(configNode, "survey", "enabled").equals("1"));
        this.setFileEnabled(XMLUtil.getAttributeValue(configNode, "files", "enabled").equals("1"));
        this.setGalleryEnabled(XMLUtil.getAttributeValue(configNode, "gallery", "enabled").equals("1"));
        this.setLanguagesEnabled(XMLUtil.getAttributeValue(configNode, "languages", "enabled").equals("1"));
    }
}
