/*
 * Picks one UiCompatBase subclass for the running Android version and forwards each static call to
 * it, so callers get version-matched UI behaviour without checking SDK levels themselves. The
 * instance is chosen on the first call and kept after that.
 */
package com.mirevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;

public class UiCompat {

	/**
	 * Null until the first selectImpl call, then reused for every later call.
	 */
	private static UiCompatBase impl = null;
	
	private static void selectImpl()
	{
		if(impl == null)
		{
			// Checks run from the newest level down, so a device on API 16 gets the Jelly Bean
			// class even though the older checks would also pass. Each subclass extends the
			// previous one and inherits what it does not override.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				impl = new UiCompatJellyBean();
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				impl = new UiCompatIceCreamSandwich();
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				impl = new UiCompatHoneycomb();
			}
			else
			{
				impl = new UiCompatLegacy();
			}
		}
	}
	
    public static void applyActionBarPolicy(Activity activity)
    {
    	// Every forwarder calls selectImpl first because impl starts out null.
    	selectImpl();
    	impl.applyActionBarPolicy(activity);
    }
    
    public static boolean hasPermanentMenuKey(Activity activity)
    {
    	selectImpl();
    	return impl.hasPermanentMenuKey(activity);
    }
    
    public static void setShowAsAction(MenuItem item, int showAsAction)
    {
    	selectImpl();
    	impl.setShowAsAction(item, showAsAction);
    }
    
    public static boolean isExternalStorageEmulated()
    {
    	selectImpl();
    	return impl.isExternalStorageEmulated();
    }
    
    public static void setFullscreen(Activity activity, boolean fullscreen)
    {
    	selectImpl();
    	impl.setFullscreen(activity, fullscreen);
    }
    
    public static void putShareText(Intent intent, String textMessage, String htmlText)
    {
    	selectImpl();
    	impl.putShareText(intent, textMessage, htmlText);
    }
}
