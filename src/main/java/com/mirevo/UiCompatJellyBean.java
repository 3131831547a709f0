package com.mirevo;

import android.annotation.TargetApi;
import android.content.Intent;

/**
 * EXTRA_HTML_TEXT needs API 16, so only this class adds HTML.
 */
@TargetApi(16)
class UiCompatJellyBean extends UiCompatIceCreamSandwich 
{
    @Override
    public void putShareText(Intent intent, String textMessage, String htmlText)
    {
    	// Add both so that compatible applications can make use of HTML and as a fallback when
    	// they can't
    	intent.putExtra(Intent.EXTRA_TEXT, textMessage);
    	intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
    }
}
