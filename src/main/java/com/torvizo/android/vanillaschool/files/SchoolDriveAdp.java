/*
 * Lists file groups as rows with a name and a localized file count, and shows the description for
 * file drives. A tap sends the whole group as a Parcelable to ViewFileGrp.
 */
package com.torvizo.android.vanillaschool.files;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.UI.ViewFileGrp;

import java.util.List;

public class SchoolDriveAdp extends ArrayAdapter<FileGroup> {

	//Enums
	public enum DriveType
	{
		files,
		media
	}
	
	Activity _context;
	DriveType _driveType;

	public SchoolDriveAdp(Activity context, List<FileGroup> objects, DriveType driveType) {
		super(context, R.layout.file_grp_item, objects);
		_context = context;
		_driveType = driveType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;		
		if (rowView == null) {
			//Setup the view
			LayoutInflater inflater = _context.getLayoutInflater();
			// The layout is picked only when a row is first inflated. Rows reused by this adapter
			// share its single drive type.
			if(_driveType == SchoolDriveAdp.DriveType.media)
				rowView = inflater.inflate(R.layout.gallery_grp_item, parent, false);
			else
				rowView = inflater.inflate(R.layout.file_grp_item, parent, false);
			
			ViewHolder viewHolder = new ViewHolder();
			//Assign the controls
			viewHolder.txtTitle = (TextView) rowView.findViewById(R.id.txtFGrpTitle);
			viewHolder.txtDesc = (TextView) rowView.findViewById(R.id.txtFGrpDesc);
			viewHolder.txtCount = (TextView) rowView.findViewById(R.id.txtFgrpCount);
			viewHolder.imgDet = (ImageView) rowView.findViewById(R.id.imgFgrpChef);
			viewHolder.linFGrp = (LinearLayout) rowView.findViewById(R.id.linFGrp);
			rowView.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		final FileGroup item = getItem(position);

		//The description is only shown for file drives
		if(_driveType == SchoolDriveAdp.DriveType.files){
			holder.txtDesc.setText(item.getDesc());
		}
		holder.txtTitle.setText(item.getGroupName());
		// The count picks the plural form and also fills the format argument. For example, 1 file
		// uses the "one" form and 3 files use the "other" form with 3.
		String strCount = _context.getResources().getQuantityString(R.plurals.numberOfFiles, item.getAppFiles().size(), item.getAppFiles().size());
		holder.txtCount.setText(strCount);
				
		holder.linFGrp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intDetail = new Intent(view.getContext(), ViewFileGrp.class);
				// FileGroup writes its files with writeTypedList, so the group's files travel in
				// the intent too.
				intDetail.putExtra("FILE_GROUP", item);
				intDetail.putExtra("DRIVE_TYPE", _driveType.ordinal());
				_context.startActivity(intDetail);
			}
		});
		
		return rowView;
	}

	class ViewHolder
	{
		public TextView txtTitle;
		public TextView txtDesc;
		public ImageView imgDet;
		public TextView txtCount;
		public LinearLayout linFGrp;
	}
}
