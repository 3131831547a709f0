/*
 * Adds API 11 behaviour on top of the legacy class. It shows the action bar when configured or
 * debuggable, sets how menu items appear as actions, and reports whether external storage is
 * emulated.
 */
package com.mirevo;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.MenuItem;

@TargetApi(11)
class UiCompatHoneycomb extends UiCompatLegacy
{
    @Override
    public void applyActionBarPolicy(Activity activity)
    {
    	// The bar is shown if the show_actionbar resource is true or the app is debuggable.
    	// Otherwise it is left as it is.
    	if((activity.getResources().getBoolean(BoolIds.show_actionbar)) || (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
    		ActionBar actionBar = activity.getActionBar();
    		// getActionBar returns null when the activity's theme has no action bar.
    		if(actionBar != null)
    		{
    			actionBar.show();
    		}
        }
    }
    
    @Override
    public void setShowAsAction(MenuItem item, int showAsAction)
    {
    	item.setShowAsAction(showAsAction);
    }
    
    @Override
    @TargetApi(11)
    public boolean isExternalStorageEmulated()
    {
    	return Environment.isExternalStorageEmulated();
    }
}
