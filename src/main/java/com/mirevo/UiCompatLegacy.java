/*
 * Gives the baseline for versions below API 11. The action bar, show-as-action and fullscreen
 * calls do nothing, both queries report false, and share text carries only the plain message.
 */
package com.mirevo;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

class UiCompatLegacy extends UiCompatBase 
{
    @Override
    public void applyActionBarPolicy(Activity activity)
    {
    }
    
    @Override
    public boolean hasPermanentMenuKey(Activity activity)
    {
    	return false;
    }
    
    @Override
    public void setShowAsAction(MenuItem item, int showAsAction)
    {
    }
    
    @Override
    public boolean isExternalStorageEmulated()
    {
    	return false;
    }
    
    @Override
    public void setFullscreen(Activity activity, boolean fullscreen)
    {
    	
    }
    
    @Override
    public void putShareText(Intent intent, String textMessage, String htmlText)
    {
    	// htmlText is ignored here. Only the Jelly Bean subclass also adds it as an HTML extra.
    	intent.putExtra(Intent.EXTRA_TEXT, textMessage);
    }
}
