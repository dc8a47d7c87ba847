/*
 * Sends the user's category unsubscriptions to the server in one POST. SubmitCatChoice builds the
 * parameters from the set_cat_unsubs request type, the anonymous id from BasicAnonStats, the
 * default parameters and the disabled categories that CategoryUtil adds. It then posts them and
 * discards the reply.
 */
package com.torvizo.android.vanillaschool.newsoptions;

import android.app.Activity;
import android.util.Log;

import com.torvizo.android.vanillaschool.net.BasicHTTP;
import com.torvizo.android.vanillaschool.statistics.BasicAnonStats;
import com.torvizo.android.vanillaschool.util.CategoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsCatSubmit {
	private static final String LOG_TAG = "NewsCatSubmit";
	private Activity act = null;

	public NewsCatSubmit(Activity act)
	{
		this.act = act;	
	}

	/**
	 * The response is not checked, so the two debug log lines are the only trace a call leaves.
	 */
	public void SubmitCatChoice() {

		BasicAnonStats basicAnonStats = new BasicAnonStats(act);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("request_type", "set_cat_unsubs"));
		params.add(new BasicNameValuePair("anon_id", basicAnonStats.getAnonId()));
		BasicHTTP.addDefaultParams(params, act);
		CategoryUtil.addDisabledCategories(act,params);
		String strURL = BasicHTTP.getPostURL(act);

		Log.d(LOG_TAG, "Getting Data from URL: " + strURL + " : with params: "
				+ params.toString());

		BasicHTTP.makeHttpPost(strURL, params);

		Log.d(LOG_TAG, "Done getting data and processing");
	}

}
