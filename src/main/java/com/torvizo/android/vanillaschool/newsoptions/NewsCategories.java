/*
 * Wraps a list of NewsCategory items with access by index and two operations on their enabled
 * flags.
 */
package com.torvizo.android.vanillaschool.newsoptions;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NewsCategories {
	
	final String strLogPrefix = "NewsCategories";
	
	List <NewsCategory> _lstNewsCategories;
	
	public NewsCategories()
	{
		_lstNewsCategories = new ArrayList<NewsCategory>();
	}

	/**
	 * The argument is a list index, not a category id; an out-of-range index throws from List.get.
	 */
	public NewsCategory get(int id){
		return _lstNewsCategories.get(id);
	}
	
	public void add(NewsCategory _cat){
		_lstNewsCategories.add(_cat);
	}
	
	public void clear(){
		_lstNewsCategories.clear();
	}
	
	public int size(){
		return _lstNewsCategories.size();
	}
	
	/**
	 * Matches by category title, not by id, and changes only the first match; an unknown title
	 * changes nothing.
	 */
	public void setIsEnabled(String Category, Boolean isEnabled){
		for (int i = 0; i < _lstNewsCategories.size(); i++) {
			NewsCategory nc = _lstNewsCategories.get(i);
			if(nc.getCategory().equals(Category)){
				Log.d(strLogPrefix, String.format("Setting '%s' to %s", nc.getCategory(),isEnabled));
				nc.setIsEnabled(isEnabled);
				break;
			}
		}
	}
	
	/**
	 * Builds the same comma-separated id string as NewsCatAdp.getDisabled: B and C disabled gives
	 * "B,C", and the result is empty when none are disabled.
	 */
	public String getDisabled(){
		String strDisabled = "";
		int disCount = 0;
				
		for (int i = 0; i < _lstNewsCategories.size(); i++) {
			NewsCategory nc = _lstNewsCategories.get(i);
			
			//do not do anything if enabled.
			if(nc.getIsEnabled()== false)
			{
				if (disCount == 0){
					strDisabled = nc.getId();
				}
				else{
					strDisabled = strDisabled + "," + nc.getId();					
				}
				disCount ++;				
			}
		}
		
		return strDisabled;
	}
}
