// Stands in for the store's licence server (which gates its download server); always refuses.
package com.mirevo.store;

import android.content.Context;

import java.io.File;

public class LicenceChecker
{
	/**
	 * Asks the store to download the expansion file into target. The store serves it only to a
	 * licensed copy; the licence is always refused, so no download starts and this returns false.
	 */
	public static boolean startDownload(Context context, File target)
	{
		return false;
	}
}
