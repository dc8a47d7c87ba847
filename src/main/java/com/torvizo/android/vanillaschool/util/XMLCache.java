package com.torvizo.android.vanillaschool.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.w3c.dom.NodeList;

/**
 * Process-wide, in-memory cache of parsed XML, keyed by tag plus request parameters. Entries live
 * 10 minutes and are lost when the process ends.
 */
public class XMLCache {

    //STORE CACHED VALUES
    private static HashMap<String, NodeList> cachedValues = new HashMap<>();
    //STORE TIME CACHED
    private static HashMap<String, String> cachedTime = new HashMap<>();
    //STORE ALL KEYS ADDED BY CACHE DESCRIPTOR WHICH CAN BE USED TO CLEAR CACHE ENTRIES
    private static HashMap<String, List<String>> cachedKeys = new HashMap<>();
    /**
     * Cache some XML
     * @param TAG            - A string representing the XML. This string can be used when deleting. Note only one XML can be cached with a tag
     * @param params         - Request params
     * @param nodeList       - Cached XML
     */
    public static void cacheResponse(String TAG, List<NameValuePair> params, NodeList nodeList){

        // The same tag with the same parameters in the same order gives the same key. Reordered
        // parameters make a separate entry.
        String key = makeKey(TAG, params);

        long millis = System.currentTimeMillis();
        // Caching an existing key replaces its value and restarts its lifetime. The key is still
        // added to the tag's list again.
        cachedTime.put(key, Long.toString(millis) );
        cachedValues.put(key, nodeList);

        List<String> keys;
        keys = cachedKeys.get(TAG);
        if(keys == null){
            keys = new ArrayList<>();
            cachedKeys.put(TAG, keys);
        }
        keys.add(key);

    }

    /**
     * Get a HashMap value based on a key.
     * @return    Cached nodeList
     */
    public static NodeList getCachedResult(String TAG, List<NameValuePair> params){
        String key = makeKey(TAG, params);

        // An expired entry is evicted inside checkCacheTime, and null is returned just as for a
        // miss.
        if(cachedValues.containsKey(key)) {
            Boolean chkVaidCache = checkCacheTime(TAG, key);
            if( chkVaidCache ){
                return cachedValues.get(key);
            }
        }
        return null;
    }

    /**
     * Clear the cache down for a specific TAG
     */
    public static void clearCache(String CACHE_TAG){

        List<String> lstKeys;
        lstKeys = cachedKeys.get(CACHE_TAG);

        if(lstKeys != null){

            for(int i = 0; i < lstKeys.size(); i++){
                cachedValues.remove(lstKeys.get(i));
                cachedTime.remove(lstKeys.get(i));
            }

            // The emptied list stays in cachedKeys, so later cacheResponse calls for this tag
            // reuse it.
            lstKeys.clear();
        }
    }

    /**
     * Check if the cache already contains the XML requested
     * @param TAG - Tag of the XML cached
     * @param params - Request parameters of the XML cached
     * @return  True if already cached
     */
    public static boolean checkCached(String TAG, List<NameValuePair> params){

        String key = makeKey(TAG, params);
        if(cachedValues.containsKey(key)) {
            if( checkCacheTime(TAG, key) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create a unique key for this cacheable session.
     * @param TAG           - Cache TAG
     * @param params        - Request parameters
     * @return              - Cache key
     */
    private static String makeKey(String TAG, List<NameValuePair> params){
        // Tag "news" with params a=1 and b=2 gives "news;a=1b=2", since BasicNameValuePair renders
        // as name=value.
        return TAG + ";" + convertParams(params);
    }

    private static String convertParams(List<NameValuePair> params){
        String strParams = "";
        for(int i = 0; i < params.size(); i++){
            strParams += params.get(i).toString();
        }
        return strParams;
    }

    /**
     * Check if an item has been in the cache for too long.
     * @param CACHE_TAG     - TAG given to the item.
     * @param key           - KEY of the cache entry to check
     * @return              - True if cache time has not expired.
     */
    private static boolean checkCacheTime(String CACHE_TAG, String key){

        Boolean isCached = false;

        // The start time is stored as a string of epoch milliseconds and parsed back here.
        long cacheStart = Long.parseLong(cachedTime.get(key));
        long millis = System.currentTimeMillis();
        long diff = millis - cacheStart;

        // Whole minutes are truncated, so an entry stays valid while diff is under 600000 ms, up
        // to 9 minutes 59 seconds.
        if((diff / 60000) < 10) {
            isCached = true;
        } else {
            // Expired entries are removed from all three maps, so later lookups miss.
            cachedValues.remove(key);
            cachedTime.remove(key);

            List<String> lstKeys = cachedKeys.get(CACHE_TAG);
            lstKeys.remove(key);
        }
        return isCached;
    }
}
