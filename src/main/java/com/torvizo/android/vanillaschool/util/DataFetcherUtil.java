/*
 * Marks a pull-to-refresh layout's refresh as complete; a null layout is ignored, so callers need
 * not check.
 */
package com.torvizo.android.vanillaschool.util;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class DataFetcherUtil {
	
	public static void stopPullToRefreshAni(PullToRefreshLayout _mPullToRefreshLayout){
		if(_mPullToRefreshLayout!= null){
			_mPullToRefreshLayout.setRefreshComplete();
		}
	}

}
