/*
 * Lists the available languages as checkboxes and lets the user choose the default one. A row is
 * checked when its code equals AppConfig's default language. Tapping a row saves that code as the
 * default, clears the database cache, and finishes the hosting activity with RESULT_OK and a flag
 * that tells the caller the cache was cleared.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torvizo.android.vanillaschool.DB.DBCacheManager;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.util.MenuUtil;

import java.util.List;

public class LangAdp extends ArrayAdapter<Lang> {
	List<Lang> _objects;
	Activity _context;
	
	public LangAdp(Activity context, List<Lang> objects) {
		super(context, R.layout.language, objects);
		this._objects = objects;
		this._context = context;
	}
	class ViewHolder {
		public CheckBox chkLanguage;
		public LinearLayout lnrLayout;
	}
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {   
		ViewHolder holder;
		View rowView = convertView;
		if(rowView==null){
			LayoutInflater inflater = _context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.language, parent, false);
			holder = new ViewHolder();
			holder.chkLanguage = (CheckBox) rowView.findViewById(R.id.txtConfigLang);
			holder.lnrLayout = (LinearLayout) rowView.findViewById(R.id.lnrLangItem);
			rowView.setTag(holder);
		}else {   
			holder = (ViewHolder) rowView.getTag();
		}
		final Lang item = getItem(position);
		// getLang() must be non-null because equals is called on it. The check state is set in
		// both branches because reused rows keep their previous state.
		if (item.getLang().equals(AppConfig.getSingleConfig().getDfltLang())) {
			holder.chkLanguage.setChecked(true);
		} else {
			holder.chkLanguage.setChecked(false);
		}
		holder.chkLanguage.setText(item.getDispName());
		
		// A new listener is attached on every call, so a reused row acts on its current item. The
		// setting is saved and the cache cleared before setResult and finish close the activity.
		holder.chkLanguage.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
				AppConfig appconfig = AppConfig.getSingleConfig();
				appconfig.setDfltLang(item.getLang());
				appconfig.Save(_context);
				DBCacheManager.clearAllCache(_context);
				Bundle bundle = new Bundle();
				bundle.putBoolean(MenuUtil.CLEARED_DATABASE_CACHE_DATA, true);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				_context.setResult(Activity.RESULT_OK, mIntent);
				_context.finish();
			}
		}); 
		return rowView;   
	}

}
