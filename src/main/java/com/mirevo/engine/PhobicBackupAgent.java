/*
 * Registers files with the Android backup service and runs backup and restore while holding the
 * activity's shared lock. onCreate adds a FileBackupHelper for settings.ini under the key
 * "settings", then one helper for each name in the backup_files string array. BackupAgentHelper
 * then walks those helpers in onBackup and onRestore.
 */
package com.mirevo.engine;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.mirevo.ArrayIds;

import java.io.IOException;

public class PhobicBackupAgent extends BackupAgentHelper {
	@Override
	public void onCreate() {
		String filesDir = this.getFilesDir().getAbsolutePath();
		String keyPrefix = "backupfile.";
		
        Log.i("PhobicBackupAgent", "setting up backup of "+filesDir);
		
		FileBackupHelper settings = new FileBackupHelper(this, "settings.ini");
		addHelper("settings", settings);
		
		String[] backupFiles = getResources().getStringArray(ArrayIds.backup_files);
		for(String backupFile : backupFiles) {
			FileBackupHelper file = new FileBackupHelper(this, backupFile);
			// The prefix keeps these keys apart from the fixed "settings" key; for example, a file
			// named "save.dat" is registered as "backupfile.save.dat".
			addHelper(keyPrefix+backupFile, file);
		}
	}
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		Log.i("PhobicBackupAgent", "initiating backup");
		// PhobicNativeInterface hands this same lock object to native code in getNewApp, so a
		// backup and any holder of that lock exclude each other.
		synchronized(AndroidActivity.getSharedLock()) {
			super.onBackup(oldState, data, newState);
		}
		Log.i("PhobicBackupAgent", "backup complete");
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		Log.i("PhobicBackupAgent", "initiating restore");
		synchronized(AndroidActivity.getSharedLock()) {
			super.onRestore(data, appVersionCode, newState);
		}
		Log.i("PhobicBackupAgent", "restore complete");
	}
}
