package com.mirevo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.store.LicenceChecker;

import java.io.File;

/**
 * Gets the main expansion file (OBB) from the store when it is missing and tells the engine how
 * much of it is present.
 */
public class ObbDownloader
{
	/**
	 * Returns whether a download had to be started: none when the file is already present,
	 * otherwise the store decides.
	 */
	public boolean start(AndroidActivity activity)
	{
		File file = obbFile(activity);
		if(file.exists()) {
			return false;
		}
		return LicenceChecker.startDownload(activity, file);
	}
	
	/**
	 * Runs on the UI thread (ActivityTask). Reports what is present: a missing file counts as 0 of 0.
	 */
	public void handle(AndroidActivity activity)
	{
		long present = obbFile(activity).length();
		PhobicNativeInterface.setOBBDownloadProgress(present, present);
	}
	
	private static File obbFile(Context context)
	{
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
		}
		catch (PackageManager.NameNotFoundException ex) {
			throw new InternalException(ex);
		}
	}
}
