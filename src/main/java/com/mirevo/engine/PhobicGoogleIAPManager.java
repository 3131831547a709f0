/*
 * Connects Android in-app billing to native code. The constructor registers this object as an
 * activity-result listener. When the billing service binds or unbinds, the change is posted to the
 * game thread as a runnable. The static notifyConnected and notifyDisconnected reach the private
 * native connected and disconnected hooks from outside the instance. Activity results go to the
 * native nonActivityResult, and its return value is passed back as the handled flag.
 */
package com.mirevo.engine;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.mirevo.ActivityResultListener;
import com.mirevo.BillingConnectedRunnable;
import com.mirevo.BillingDisconnectedRunnable;

public class PhobicGoogleIAPManager implements ServiceConnection, ActivityResultListener {
	private AndroidActivity activity;
	private boolean bound = false;
	/**
	 * Read and written only through the static getService and setService; setService returns the
	 * value it stored.
	 */
	private IInAppBillingService service;
	
	public PhobicGoogleIAPManager(AndroidActivity activity) {
		this.activity = activity;
		
		this.activity.addActivityResultListener(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Connection changes are posted as runnables through activity.postToGameThread rather than
		// calling the native hooks directly here.
		activity.postToGameThread(new BillingConnectedRunnable(this, service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.postToGameThread(new BillingDisconnectedRunnable(this));
	}
	
	public static void notifyConnected(PhobicGoogleIAPManager app, IInAppBillingService service) {
		app.connected(service);
	}
	
	public static void notifyDisconnected(PhobicGoogleIAPManager app) {
		app.disconnected();
	}
	
	private native void connected(IInAppBillingService service);
	private native void disconnected();
	public native boolean nonActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	public boolean onActivityResult(AndroidActivity activity, int requestCode, int resultCode, Intent data) {
		String dataString = "Data: "+data;
		
		if(data != null) {
			String extrasString = "Extras: "+data.getExtras();
			if(data.getExtras() != null) {
				for(String key : data.getExtras().keySet()) {
					String keyString = key+": "+data.getExtras().get(key);
				}
			}
		}
		
		// data may be null here and is passed on unchanged; whether the result counts as handled
		// is decided in native code.
		return nonActivityResult(requestCode, resultCode, data);
	}

	public static IInAppBillingService getService(PhobicGoogleIAPManager app) {
		return app.service;
	}

	public static IInAppBillingService setService(
			PhobicGoogleIAPManager app,
			IInAppBillingService service) {
		app.service = service;
		return service;
	}
}
