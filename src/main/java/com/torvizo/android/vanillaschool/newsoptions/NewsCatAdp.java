/*
 * Binds each NewsCategory to a checkbox row and turns a tap into a saved preference change. A
 * click updates the matching item's enabled flag and rewrites the comma-separated "disabledCat"
 * preference from every item in the adapter. It then clears all cached database data, records that
 * clear for isDBCacheCleared, and starts a NewsCatSubmiter task. NewsCatData reads the same
 * preference key when it builds categories, so the stored string must stay a comma-separated list
 * of ids.
 */
package com.torvizo.android.vanillaschool.newsoptions;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.torvizo.android.vanillaschool.DB.DBCacheManager;
import com.torvizo.android.vanillaschool.R;

import java.util.List;

public class NewsCatAdp extends ArrayAdapter<NewsCategory>
{
	static final String LOG_TAG = "NewCatAdp";
	/**
	 * Kept as an Activity rather than a plain Context because getView needs getLayoutInflater and
	 * the submit task is given this Activity.
	 */
	Activity _context = null;

	/**
	 * Set by the first checkbox click and never reset by this class, so it reports whether any
	 * click has cleared the cache since the adapter was built.
	 */
	boolean DBCacheCleared = false;

	public boolean isDBCacheCleared() {
		return DBCacheCleared;
	}

	SharedPreferences sharedPreferences;

	public NewsCatAdp(Activity context, List<NewsCategory> objects) {
		super(context, R.layout.activity_news_option, objects);
		this._context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
	}
	
	@Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	     // Get the data item for this position
	   final NewsCategory item = getItem(position);    
	     // Check if an existing view is being reused, otherwise inflate the view
	   ViewHolder viewHolder; // view lookup cache stored in tag
	    final View rowView;
	    
	     // A null convertView means there is no recycled row, so a new one is inflated and its
	     // checkbox is cached in a ViewHolder tag; later reuses then skip findViewById.
	     if (convertView == null) {
	    	 
	        viewHolder = new ViewHolder();
	        
	        LayoutInflater inflater = _context.getLayoutInflater();
	        rowView = inflater.inflate(R.layout.activity_news_option, parent, false);
	        
	        viewHolder.chkNewsOption = (CheckBox) rowView.findViewById(R.id.chkNwsOption);
	        rowView.setTag(viewHolder);
	     } else {
	    	 // view already defined, retrieve view holder
	     	rowView = convertView;
	        viewHolder = (ViewHolder) rowView.getTag();
	     }
	     

	     
	     viewHolder.chkNewsOption.setText(item.getCategory());
	     viewHolder.chkNewsOption.setChecked(item.getIsEnabled());
	     // The listener is replaced on every bind because a recycled row would otherwise still act
	     // on the item it showed before; item is final so this anonymous listener can capture it.
	     viewHolder.chkNewsOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox chkBox = (CheckBox) v;
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(v.getContext());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				Log.d(LOG_TAG, String.format(
						"Check Box Checked: %s with value %s", chkBox.getText(),
						chkBox.isChecked()));

				// The in-memory item must change first, since getDisabled builds the preference
				// from the current flags of all items.
				setIsEnabled(item.getId(), chkBox.isChecked());
				editor.putString("disabledCat", getDisabled());
				// commit writes synchronously, so the new disabled list is stored before the cache
				// clear and the task start that follow.
				editor.commit();

				//clear database.
				DBCacheManager.clearAllCache(v.getContext());
				DBCacheCleared = true;
				
				NewsCatSubmiter task = new NewsCatSubmiter(_context);
				task.execute("");
			}
		});
	     
	     
	     return rowView;
	   }
	 
	/**
	 * Joins the ids of disabled items with commas and no trailing separator; disCount decides
	 * whether a comma goes before the next id. Example: A enabled, B and C disabled gives "B,C";
	 * with none disabled the result stays empty.
	 */
	private String getDisabled(){
		String strDisabled = "";
		int disCount = 0;
				
		for (int i = 0; i < this.getCount(); i++) {
			NewsCategory nc = this.getItem(i);
			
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
	
	/**
	 * Sets the flag on the first item whose id equals strId and stops; an id not in the adapter
	 * changes nothing.
	 */
	private void setIsEnabled(String strId, Boolean blnIsEnabled){
		for (int i = 0; i < this.getCount(); i++) {
			NewsCategory nwsCat = this.getItem(i);
			
			if(nwsCat.getId().equals(strId)){
				nwsCat.setIsEnabled(blnIsEnabled);
				break;
			}
		}
	}
	 
	 /**
	  * Per-row holder stored as the row view's tag so a recycled row finds its checkbox without a
	  * lookup.
	  */
	 private class ViewHolder {
		 public CheckBox chkNewsOption;
	 }
}
