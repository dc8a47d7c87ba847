package com.torvizo.android.vanillaschool.util;

import android.util.Log;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtil {

	final static String LOG_TAG = "XMLUtil";

	/**
	 * Refuses DTDs so a server response cannot pull in external entities. Parsers that do not know
	 * this feature throw, and parsing then goes on without it.
	 */
	public static void refuseDoctype(DocumentBuilderFactory dbFactory) {
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
	}
	
	/**
	 * Get the value of an Element as a string i.e:
	 * <TAG>VALUE</TAG>
	 */
	public static String getNodeValue( Element e){
		String strValue = "";
		if(e == null){
			
		}else{
			Node eItem = e.getFirstChild();
			if (eItem != null) {
				strValue = eItem.getNodeValue();
			}			
		}
		
		return strValue;
	}

	/**
	 * Get the node value of a child node based on a node element name
	 */
	public static String getNodeValue(Element e, String elementName){
		String strValue = "";
		
		try{
	        // A missing child element makes item(0) null. The NullPointerException is caught and
	        // logged, and "" is returned.
	        Node eItem = e.getElementsByTagName(elementName).item(0).getFirstChild();
			if (eItem != null) {
				strValue = eItem.getNodeValue();
			}
		}catch(NullPointerException ex){ //Unlikely but just in case we do.
			Log.e(LOG_TAG, "Unable to get XML Element " + elementName + ". \n" + ex.toString());
		}
		return strValue;
	}

	/**
	 * Get the value of an Attribute of an element i.e:
	 * <TAG ATTRIBUTE="VALUE">
	 */
	public static String getAttributeValue(Element e, String attributeName){
		String strValue = "";
		if(e != null){
			// DOM getAttribute gives "" for an absent attribute. A null result is also mapped to
			// "".
			strValue = e.getAttribute(attributeName);
			if(strValue == null){
				strValue= "";
			}			
		}
		return strValue;
	}
	
	/**
	 * Get the attribute value based on a node element name
	 */
	public static String getAttributeValue(Element e, String elementName, String attributeName){
		String strValue = "";
		// Only the first matching descendant is read. Here e must not be null.
		Element eItem = (Element)e.getElementsByTagName(elementName).item(0); 
		if(eItem != null){
			strValue = eItem.getAttribute(attributeName);
			if(strValue == null){
				strValue= "";
			}
		}
		
		return strValue;
	}

}
