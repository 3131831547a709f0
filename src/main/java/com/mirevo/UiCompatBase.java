/*
 * Declares the version-dependent UI operations that UiCompat forwards to. UiCompatLegacy gives the
 * baseline behaviour, and newer subclasses override parts of it.
 */
package com.mirevo;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

abstract class UiCompatBase 
{
    public abstract void applyActionBarPolicy(Activity activity);
    public abstract boolean hasPermanentMenuKey(Activity activity);
    public abstract void setShowAsAction(MenuItem item, int showAsAction);
    public abstract boolean isExternalStorageEmulated();
    public abstract void setFullscreen(Activity activity, boolean fullscreen);
    public abstract void putShareText(Intent intent, String textMessage, String htmlText);
}
