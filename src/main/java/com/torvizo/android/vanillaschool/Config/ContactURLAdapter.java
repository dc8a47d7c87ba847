/*
 * Shows a list of ContactURL items, one row per item inflated from list_contact_url, and displays
 * only each item's title.
 */
package com.torvizo.android.vanillaschool.Config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;

import java.util.List;

public class ContactURLAdapter extends ArrayAdapter<ContactURL> {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "ContactURLAdp";
	private Activity activity;
	
	public ContactURLAdapter(Activity activity, List<ContactURL> objects) {
		super(activity, R.layout.list_contact_url,objects);
		this.activity=activity;
	}
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {   
		ViewHolder holder;
		View rowView = convertView;
		if(rowView==null){
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.list_contact_url, parent, false);
			holder = new ViewHolder();
			holder.txtLink = (TextView) rowView.findViewById(R.id.txtContactURLLink);
			rowView.setTag(holder);
		}else {   
			holder = (ViewHolder) rowView.getTag();
		}
		ContactURL item = getItem(position);
		holder.txtLink.setText(item.getTitle());
		return rowView;   
	}

	private class ViewHolder {
		public TextView txtLink;
	}

}
