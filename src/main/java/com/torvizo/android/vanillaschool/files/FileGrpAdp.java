/*
 * Binds each AppFile of a group to a recycled list row showing title, description and a localized
 * upload line. Tapping a row opens DownloadFileActivity when external storage is mounted, and
 * otherwise hands the file URL to any app that can view it.
 */
package com.torvizo.android.vanillaschool.files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.UI.DownloadFileActivity;

import java.util.List;

public class FileGrpAdp extends ArrayAdapter<AppFile> {

	Activity _context;
	SchoolDriveAdp.DriveType _driveType;
	static final String strLogPrefix = "FileGrpAdp";
	
	public FileGrpAdp(Activity context, List<AppFile> objects) {
		super(context, R.layout.calendar_item_small, objects);
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;		
		// Views are inflated only when there is no row to reuse. The holder stored as the tag
		// saves repeated findViewById calls on recycled rows.
		if (rowView == null) {
			//Setup the view
			LayoutInflater inflater = _context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.file_item, parent, false);
			
			ViewHolder viewHolder = new ViewHolder();
			//Assign the controls
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtAFileTitle);
			viewHolder.txtDesc = (TextView) rowView.findViewById(R.id.txtAFileDesc);
			viewHolder.txtDate = (TextView) rowView.findViewById(R.id.txtAFileDate);
			viewHolder.imgDet = (ImageView) rowView.findViewById(R.id.imgAFileChef);
			viewHolder.linAFile = (LinearLayout) rowView.findViewById(R.id.linAFile);
			rowView.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		final AppFile item = getItem(position);

		holder.txtTitle.setText(item.getTitle());
		holder.txtDesc.setText(item.getDescription());
		
		//Create and format the string
		String strUploadedOn = _context.getResources().getString(R.string.uploaded_on);
		// The resource text and the upload date are joined with a single space. A prefix "A" and a
		// date "B" display as "A B".
		holder.txtDate.setText(String.format("%s %s", strUploadedOn, item.getUploadDate()) );
				
		// The listener is set again on every bind because a recycled row must act on its current
		// item, which the final local captures.
		holder.linAFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				//check if the sdcard is present then load our file downloader activity
				Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				
				if(isSDPresent){
					Intent loadDownloadAct = new Intent(view.getContext(), DownloadFileActivity.class);
					// These three extra keys are what the download activity receives: the URL, the
					// MIME type and the file title.
					loadDownloadAct.putExtra("FILE_URL", item.getUrl()); 
					loadDownloadAct.putExtra("FILE_TYPE", item.getMimeType()); 
					loadDownloadAct.putExtra("FILE_NAME", item.getTitle());

					try {
						_context.startActivity(loadDownloadAct);
					}catch(ActivityNotFoundException e){
						Log.e(strLogPrefix, "Unable to load web browser.");
					}
				}else{
				
					try
					{
						Toast.makeText(getContext(), "No SD card found. Using the default downloader.", Toast.LENGTH_LONG).show();
						// With no storage, the URL is opened through ACTION_VIEW.
						// ActivityNotFoundException from either path is only logged.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
						_context.startActivity(browserIntent);
					}catch(ActivityNotFoundException e){
						Log.e(strLogPrefix, "Unable to load web browser.");
					}
				}
			}
		});
		
		return rowView;
	}

	class ViewHolder
	{
		public TextView txtTitle;
		public TextView txtDesc;
		public ImageView imgDet;
		public TextView txtDate;
		public LinearLayout linAFile;
	}
}
