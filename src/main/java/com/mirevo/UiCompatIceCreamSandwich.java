/*
 * Refines the Honeycomb behaviour for API 14. It hides the action bar on devices with a hardware
 * menu key, answers the menu key query from ViewConfiguration, and dims the system UI on the main
 * surface view for fullscreen.
 */
package com.mirevo;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;

@TargetApi(14)
class UiCompatIceCreamSandwich extends UiCompatHoneycomb
{
    @Override
    public void applyActionBarPolicy(Activity activity)
    {
        // With a permanent menu key the bar is hidden whatever show_actionbar says. Without one,
        // the Honeycomb rule decides.
        if(ViewConfiguration.get(activity).hasPermanentMenuKey())
        {
        	ActionBar actionBar = activity.getActionBar();
        	if(actionBar != null)
        	{
        		actionBar.hide();
        	}
        }
        else
        {
            super.applyActionBarPolicy(activity);
        }
    }
    
    @Override
    public boolean hasPermanentMenuKey(Activity activity)
    {
    	return ViewConfiguration.get(activity).hasPermanentMenuKey();
    }
    
    @Override
    public void setFullscreen(Activity activity, boolean fullscreen)
    {
	    // The activity must contain a view with id main_surface, since the result is used without
	    // a null check.
	    View gameSurfaceView = activity.findViewById(MainViewIds.main_surface);
	    // Low profile dims the system bars rather than hiding them. Passing false restores them to
	    // visible.
	    gameSurfaceView.setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
