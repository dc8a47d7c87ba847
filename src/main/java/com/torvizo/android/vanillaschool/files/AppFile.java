/*
 * Carries the seven text fields of one file and lets Android flatten it into a Parcel and rebuild
 * it. writeToParcel writes the fields in a fixed order; CREATOR hands each Parcel to the private
 * constructor, which reads them back and passes them on to the public one.
 */
package com.torvizo.android.vanillaschool.files;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a group. Parcelable, so that a FileGroup carries its files inside an Intent.
 */
public class AppFile implements Parcelable {
	String mId;
	String mTitle;
	String mDescription;
	String mUploadDate;
	String mMimeType;
	String mUrl;
	String mThumbNailUrl;

	/**
	 * Android's Parcelable machinery finds this public static field by name to rebuild objects;
	 * newArray returns an array of the given size holding only nulls.
	 */
	public static final Parcelable.Creator<AppFile> CREATOR = new Parcelable.Creator<AppFile>() {
		@Override
		public AppFile createFromParcel(Parcel p) {
			return new AppFile(p);
		}
		@Override
		public AppFile[] newArray(int size) {
			return new AppFile[size];
		}
	};

	public AppFile(String id, String title, String description, String uploadDate,
			String mimeType, String url, String thumbNailUrl) {
		mId = id;
		mTitle = title;
		mDescription = description;
		mUploadDate = uploadDate;
		mMimeType = mimeType;
		mUrl = url;
		mThumbNailUrl = thumbNailUrl;
	}

	// The read order here must match the write order in writeToParcel.
	private AppFile(Parcel in) {
		// Java evaluates these arguments left to right, so the first read becomes the id and the
		// seventh the thumbnail URL.
		this(in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeString accepts null, and readString gives null back for it, so a missing field
		// survives the round trip as null.
		parcel.writeString(mId);
		parcel.writeString(mTitle);
		parcel.writeString(mDescription);
		parcel.writeString(mUploadDate);
		parcel.writeString(mMimeType);
		parcel.writeString(mUrl);
		parcel.writeString(mThumbNailUrl);
	}

	public String getId() {
		return mId;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getUploadDate() {
		return mUploadDate;
	}
	public String getMimeType() {
		return mMimeType;
	}
	public String getUrl() {
		return mUrl;
	}
	public String getThumbNailUrl() {
		return mThumbNailUrl;
	}
}
