/*
 * Holds the ordered list of file groups. getFileGroups returns the list itself, so callers'
 * additions land here.
 */
package com.torvizo.android.vanillaschool.files;

import java.util.ArrayList;
import java.util.List;

public class SchoolDrive {
	List<FileGroup> _folders = null;

	public SchoolDrive(){
		_folders = new ArrayList<FileGroup>();
	}
	
	public void addFileGroup(FileGroup fileGroup) {
		_folders.add(fileGroup);
	}
	
	public List<FileGroup> getFileGroups(){
		return _folders;
	}
}
