/*
 * Adapter that shows each AppFile as a thumbnail image and opens MediaViewerActivity with the
 * file's full URL when the image is tapped. Rows are inflated once and reused through a ViewHolder
 * kept in the view's tag.
 */
package com.torvizo.android.vanillaschool.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.files.AppFile;
import com.torvizo.android.vanillaschool.viewers.MediaViewerActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryGrpAdp extends ArrayAdapter<AppFile> {

	static final String strLogPrefix = "FileGrpAdp";
	Activity _context;

	public GalleryGrpAdp(Activity context, List<AppFile> objects) {
		// The layout given to the superclass is not used for rows, since getView inflates
		// gallery_item itself.
		super(context, R.layout.calendar_item_small, objects);

		_context = context;
	}

	class ViewHolder {
		public ImageView galleryItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// Only a new row is inflated and given a holder; a recycled convertView already carries
		// one in its tag, which the cast below relies on.
		if (rowView == null) {

			LayoutInflater inflater = _context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.gallery_item, parent, false);

			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.galleryItem = (ImageView) rowView
					.findViewById(R.id.imgGalleryItem);
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		final AppFile item = getItem(position);

		// Picasso is called only for a non-null, non-empty thumbnail url. Otherwise a recycled
		// view is cleared of the last item's picture and of any load still pending for it.
		if (item.getThumbNailUrl() != null && !item.getThumbNailUrl().equals("")) {
			Picasso.with(_context).load(item.getThumbNailUrl())
					.into(holder.galleryItem);
		} else {
			Picasso.with(_context).cancelRequest(holder.galleryItem);
			holder.galleryItem.setImageDrawable(null);
		}

		// A listener is set on every bind, replacing the one from the row's previous item so a
		// recycled view opens the current file.
		holder.galleryItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent inteViewImage = new Intent(_context,
						MediaViewerActivity.class);
				inteViewImage.putExtra("IMG_URL", item.getUrl());
				_context.startActivity(inteViewImage);
			}
		});

		return rowView;
	}

}
