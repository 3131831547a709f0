/*
 * Sends analytics events and reported exceptions to the Flurry SDK. The constructor reads the key
 * from resources and registers itself for exception reports. startSession opens the session and
 * logs the session tag and screen size. Every logEvent overload passes through to FlurryAgent, and
 * the single-parameter form wraps its value in a map.
 */
package com.mirevo.engine.flurry;

import com.flurry.android.FlurryAgent;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.ExceptionObserver;
import com.mirevo.EngineHost;
import com.mirevo.FlurryManagerFactoryImpl;
import com.mirevo.FlurryIds;

import java.util.HashMap;
import java.util.Map;

public class PhobicFlurryManagerImpl implements PhobicFlurryManager, ExceptionObserver {

    private AndroidActivity activity;
    
    private String flurryKey;
    private String sessionTag;
	
	static {
		// Registers a factory with EngineHost once, when this class is first loaded.
		EngineHost.setFlurryFactory(new FlurryManagerFactoryImpl(null));
	}
    
    public PhobicFlurryManagerImpl(AndroidActivity activity, String sessionTag) {
        this.activity = activity;
        flurryKey = this.activity.getString(FlurryIds.flurry_id);
        // "NONE" in the key resource marks Flurry as off, and construction then fails with
        // InternalException.
        if(flurryKey.equals("NONE")) {
        	throw new InternalException("Can't instantiate Flurry manager with no key");
        }
        // From here on, onException below receives the activity's reported exceptions.
        this.activity.addExceptionObserver(this);
        this.sessionTag = sessionTag;
    }

    @Override
    public void startSession() {
        FlurryAgent.onStartSession(activity, flurryKey);
        FlurryAgent.setCaptureUncaughtExceptions(true);
        // Flurry's own logging is only on in debuggable builds.
        FlurryAgent.setLogEnabled(activity.isDebuggable());
        logEvent("StartAndroidSession",sessionTag);
        logEvent("AndroidScreenSize",activity.getScreenSizeName());
    }

    @Override
    public void stopSession() {
        FlurryAgent.onEndSession(activity);
    }

    @Override
    public void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    @Override
    public void logEvent(String eventName, boolean timed) {
        FlurryAgent.logEvent(eventName, timed);
    }

    @Override
    public void logEvent(String eventName, String param) {
        // The single value is stored under the key "param"; for example ("Level", "3") logs Level
        // with {param=3}.
        Map<String, String> params = new HashMap<String,String>();
        params.put("param", param);
        logEvent(eventName, params);
    }

    @Override
    public void logEvent(String eventName, Map params) {
        FlurryAgent.logEvent(eventName, params);
    }

    @Override
    public void logEvent(String eventName, Map params, boolean timed) {
        FlurryAgent.logEvent(eventName, params, timed);
    }
    
    @Override
    public void onException(AndroidActivity activity, String eventName, String message, Throwable e) {
        // Each exception is logged as a normal event and as a Flurry error report.
        logEvent(eventName, message);
    	FlurryAgent.onError(eventName, message, e);
    }
}
