/*
 * Holds one category's id, title and enabled flag; only the flag can change after construction.
 */
package com.torvizo.android.vanillaschool.newsoptions;

public class NewsCategory
{
	private String _id;
	public String getId() {
		return _id;
	}

	public String getCategory() {
		return _category;
	}

	public Boolean getIsEnabled() {
		return _isEnabled;
	}

	private String _category;
	private Boolean _isEnabled;
	
	/**
	 * Leaves every field null, so getIsEnabled returns null until setIsEnabled is called.
	 */
	public NewsCategory(){
		
	}
	
	public NewsCategory(String Id, String Category, Boolean IsEnabled){
		_id = Id;
		_category = Category;
		_isEnabled = IsEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		_isEnabled = isEnabled;
	}
}
