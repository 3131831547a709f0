/*
 * Builds the set of watched names from settings.ini plus the backup_files string array, then
 * passes only modify events on those names to the backup manager.
 */
package com.mirevo;

import android.os.FileObserver;

import com.mirevo.engine.AndroidActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/* 
 Watches the settings folder and tells the backup manager when one of the watched files is modified.
 */
public class SettingsFileObserver extends FileObserver {

	final AndroidActivity activity;
	private Set watchedFiles;

	public SettingsFileObserver(final AndroidActivity activity_, final String setFolder) {
		// Only MODIFY events are requested, so creating, deleting or moving files in the folder
		// produces no callbacks.
		super(setFolder, FileObserver.MODIFY);

		activity = activity_;
		watchedFiles = new HashSet();

		watchedFiles.add("settings.ini");
		
		String[] backupFiles = activity.getResources().getStringArray(ArrayIds.backup_files);
		
		Collections.addAll(watchedFiles, backupFiles);
	}

	public void onEvent(int event, String path) {
		// The path is relative to the watched folder, so only bare file names in the set can
		// match; duplicate names collapse into one entry.
		if (watchedFiles.contains(path)) {
			if(event == FileObserver.MODIFY)
			{
				activity.backupManager.dataChanged();
			}
		}
	}
}
