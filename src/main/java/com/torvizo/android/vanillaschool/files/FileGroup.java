package com.torvizo.android.vanillaschool.files;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of AppFiles. It is Parcelable so that the whole group, files included, can travel
 * as an Intent extra.
 */
public class FileGroup implements Parcelable {
	String mId = null;
	String mName = null;
	String mDesc = null;
	List<AppFile> mAppfiles = null; 
	
	//The CREATOR rebuilds the object from the data in the parcel
    public static final Parcelable.Creator<FileGroup> CREATOR = new Parcelable.Creator<FileGroup>() {
	        @Override
	        public FileGroup createFromParcel(Parcel p) {
	            return new FileGroup(p);
	        }
	        @Override
	        public FileGroup[] newArray(int size) {
	            return new FileGroup[size];
	        }
	    };

	    //This is a compulsory function for a Parcelables
	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    /*
	    Parcelables works as a serialization. The main difference is that Parcelables have a custom 
	    implementation of marshalling/unmarshalling a parcel of data to the object.
	    */
	//Writing function of the parcelable objects
     @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here (id, name, desc, files) must match the read order in the parcel
        // constructor.
        parcel.writeString(mId);
        parcel.writeString(mName);
        parcel.writeString(mDesc);
        parcel.writeTypedList(mAppfiles);
    }
	    
    //private Constructor that initializes the object from the parceled data
	private FileGroup(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mDesc = in.readString();
        // readTypedList fills an existing list, so the list has to be created first.
        mAppfiles = new ArrayList<AppFile>();
        in.readTypedList(mAppfiles, AppFile.CREATOR);
    }
	
	//Constructor
	public FileGroup(String id, String name, String desc) {
		// Both constructors create the list, so addFile and getAppFiles() never see null.
		mAppfiles = new ArrayList<AppFile>();
		mId = id;
		mName = name;
		mDesc = desc;
	}
	
	public String getGroupName() {
		return mName;
	}
	public void setGroupName(String groupName) {
		mName = groupName;
	}
	public String getDesc() {
		return mDesc;
	}
	public void setDesc(String desc) {
		mDesc = desc;
	}
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		mId = id;
	}
	
	public void addFile(AppFile appfile)
	{
		mAppfiles.add(appfile);
	}
	
	public List<AppFile> getAppFiles()
	{
		// Returns the live list, not a copy.
		return mAppfiles;
	}
	
	public AppFile getAppFile(int i)
	{
		// An index outside 0..size-1 throws IndexOutOfBoundsException.
		return mAppfiles.get(i);
	}
}
