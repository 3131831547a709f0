/*
 * Shows the page named by the launching Intent's "url" extra in a WebView with JavaScript enabled.
 * The Back key steps back through the page history until none is left, and only then reaches the
 * default Activity handling.
 */
package com.mirevo.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mirevo.LayoutIds2;
import com.mirevo.MainViewIds;
import com.mirevo.TwitterWebViewClient;

public class PhobicBrowser extends Activity {
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.web_main);
		
		webView = findViewById(MainViewIds.webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
	    // The launching Intent must carry a "url" extra, as showMoreGames in PhobicNativeInterface
	    // supplies.
	    Bundle extras = this.getIntent().getExtras();
		String url = extras.getString("url");
	    webView.loadUrl(url);
	    
	    webView.setWebViewClient(new TwitterWebViewClient(this, null));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
