/*
 * Fetches the configuration from the server and applies it to the shared AppConfig. fetchData
 * builds a request_type=config parameter list, adds the default parameters, posts it to the URL
 * from BasicHTTP, then hands the response to the singleton's parseHttpXML. That updates settings
 * only in memory; persisting them needs AppConfig.Save.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.util.Log;

import com.torvizo.android.vanillaschool.net.BasicHTTP;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfigFeed {
    
    Activity con;
    private final String LOG_TAG = "ConfigFeed";
    
    public ConfigFeed(Activity con) {
    	this.con = con;
    }
    
    
    public void fetchData() {
        //TODO: Try the cache first
    	
        // Building Parameters
        List <NameValuePair> params = new ArrayList <NameValuePair>();
        params.add(new BasicNameValuePair("request_type","config"));
        
        BasicHTTP.addDefaultParams(params, con);

        // URL to post the request to
        String strURL = BasicHTTP.getPostURL(con);
        
        Log.d(LOG_TAG, "Getting Data from URL: " + strURL + " : with params: " + params.toString());
        
        HttpEntity resp = BasicHTTP.makeHttpPost(strURL, params);
        
        this._processData(resp);
        
        Log.d(LOG_TAG, "Done getting data and processing");
     }
    

    private void _processData(HttpEntity res) {

        // If no config exists yet, getSingleConfig first loads one from the database, so the
        // parsed values overwrite the loaded ones. parseHttpXML logs and ignores a null response.
        AppConfig.getSingleConfig(con).parseHttpXML(res);
    }
}
