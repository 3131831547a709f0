/*
 * Manages MoPub interstitial ads and a single banner. The constructor maps ad names to unit keys
 * from a resource array, queues banner creation on the UI thread when a banner key is set, and
 * initialises MoPub. loadInterstitial builds a comma-separated parameter string (publisher, zone,
 * an optional key/value pair, a test flag in debug builds and any runtime keywords). It then runs
 * a load task on the UI thread straight away or after an exponential backoff based on earlier
 * failures for that ad. Banner placement, hiding and teardown are also run on the UI thread, and
 * static accessors let those task classes reach the manager's private state.
 */
package com.mirevo.engine.mopub;

import android.graphics.Rect;

import com.mopub.mobileads.MoPubView;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.MoPubInitializer;
import com.mirevo.InterstitialAd;
import com.mirevo.EngineHost;
import com.mirevo.AppLog;
import com.mirevo.MoPubBannerRunnable;
import com.mirevo.InterstitialLoadTask;
import com.mirevo.DelayedUiTask;
import com.mirevo.BannerPlacementTask;
import com.mirevo.BannerHideTask;
import com.mirevo.AdDestroyTask;
import com.mirevo.ManagerFactoryImpl;
import com.mirevo.ConfigIds;
import com.mirevo.MoPubStringIds;

import java.util.HashMap;
import java.util.Map;

public class PhobicMoPubManagerImpl implements PhobicMoPubManager {

	private AndroidActivity activity;
	
    /**
     * Maps ad names to MoPub unit keys; ads is keyed by unit key, while failureCounts and
     * lastLoadTimes are keyed by ad name.
     */
    private Map<String, String> adKeys = new HashMap<String, String>();
    private Map<String, InterstitialAd> ads = new HashMap<String, InterstitialAd>();
    private Map<String, Long> failureCounts = new HashMap<String, Long>();
    private Map<String, Long> lastLoadTimes = new HashMap<String, Long>();
        
    private MoPubView banner = null;
    private long bannerShownAt = 0;
    private boolean bannerVisible = false;
    
    /**
     * Runtime keywords added to every ad request; all access locks on this map because buildParams
     * may run on other threads.
     */
    private Map<String, String> keywords = new HashMap<String, String>();

	static {
		// Registers a factory with EngineHost once, when this class is first loaded.
		EngineHost.setMopubFactory(new ManagerFactoryImpl(null));
	}

	/**
	 * These static accessors take the manager as an argument so the task classes can read and set
	 * its private fields.
	 */
	public static long setBannerShownAt(PhobicMoPubManagerImpl me, long bannerShownAt) {
		me.bannerShownAt = bannerShownAt;
		return bannerShownAt;
	}

	public static MoPubView setBanner(PhobicMoPubManagerImpl me, MoPubView banner) {
		me.banner = banner;
		return banner;
	}

	public static String buildAdParams(PhobicMoPubManagerImpl me, String publisher, String zone, String key, String value) {
		return me.buildParams(publisher, zone, key, value);
	}

	public static Map<String, Long> getFailureCounts(PhobicMoPubManagerImpl me) {
		return me.failureCounts;
	}

	public static boolean setBannerVisible(PhobicMoPubManagerImpl me, boolean bannerVisible) {
		me.bannerVisible = bannerVisible;
		return bannerVisible;
	}

	public static Map<String, Long> getLastLoadTimes(PhobicMoPubManagerImpl me) {
		return me.lastLoadTimes;
	}

	public static AndroidActivity getActivity(PhobicMoPubManagerImpl me) {
		return me.activity;
	}

	public static MoPubView getBanner(PhobicMoPubManagerImpl me) {
		return me.banner;
	}

	public static Map<String, InterstitialAd> getAds(PhobicMoPubManagerImpl me) {
		return me.ads;
	}

	public static boolean isBannerVisible(PhobicMoPubManagerImpl me) {
		return me.bannerVisible;
	}

	public static long getBannerShownAt(PhobicMoPubManagerImpl me) {
		return me.bannerShownAt;
	}
    
	public PhobicMoPubManagerImpl(AndroidActivity activity) {
		this.activity = activity;
        // Debuggable builds read the debug key list. Each entry must be "name|unit"; an entry
        // without exactly one bar, or a repeated name, aborts construction.
        String[] keys = this.activity.getResources().getStringArray((this.activity.isDebuggable())?ConfigIds.mopub_keys_debug:ConfigIds.mopub_keys);
        
        for(String key : keys) {
        	String[] parts = key.split("\\|");
        	if(parts.length != 2) {
        		throw new InternalException("MoPub key entry incorrectly formatted: "+key);
        	}
        	if(adKeys.containsKey(parts[0])) {
        		throw new InternalException("MoPub key duplicate: "+key);
        	}
        	adKeys.put(parts[0], parts[1]);
        }
        
        String key = this.activity.getString((this.activity.isDebuggable())?MoPubStringIds.mopub_banner_key_debug:MoPubStringIds.mopub_banner_key);
        // "NONE" means no banner, so no banner runnable is queued.
        if(key.compareTo("NONE") != 0) {
        	this.activity.runOnUiThread(new MoPubBannerRunnable(this,key));
        }
        
        new MoPubInitializer().initialize(activity);
	}

    @Override
    public boolean isReady(String ad){
    	String adKey = getAdKey(ad);
    	// Unknown names map to a null key, which is never in ads, so they report not ready.
    	return this.ads.containsKey(adKey) && this.ads.get(adKey).isReady();
    }
    
    private String getAdKey(String ad){
    	return this.adKeys.get(ad);
    }
    
	@Override
    public void addKeyword(String key, String value) {
		synchronized(keywords) {
			keywords.put(key,value);
		}
    }

	@Override
    public void removeKeyword(String key) {
		synchronized(keywords) {
			keywords.remove(key);
		}
    }

	@Override
	public void clearKeywords() {
		synchronized(keywords) {
			keywords.clear();
		}
	}

	/**
	 * Empty publisher, zone or key parts are left out, and commas appear only between present
	 * parts. For example, publisher "p", zone "z", no key, a release build and the keyword a=b
	 * give "publisher:p,zone:z,a:b". Keywords follow HashMap order.
	 */
	private String buildParams(String publisher, String zone, String key, String value) {
		StringBuilder params = new StringBuilder();
		
		if(publisher.length() > 0) {
			params.append("publisher:");
			params.append(publisher);
		}
		
		if(zone.length() > 0) {
			if(params.length() > 0) {
				params.append(",");
			}
			params.append("zone:");
			params.append(zone);
		}
		
		if(key.length() > 0) {
			if(params.length() > 0) {
				params.append(",");
			}
			params.append(key);
			params.append(":");
			params.append(value);
		}
		
		//If we're in debug mode, add the 'testing' param
		if(activity.isDebuggable()) {
			if(params.length() > 0) {
				params.append(",");
			}
			params.append("testing:1");
		}
		
		//Add all the on-the-fly keywords
		synchronized(keywords) {
			for(String keyword : keywords.keySet()) {
				if(params.length() > 0) {
					params.append(",");
				}
				
				params.append(keyword);
				params.append(":");
				params.append(keywords.get(keyword));
			}
		}
		
		return params.toString();
	}
	
    @Override
    public void loadInterstitial(String ad, String publisher, String zone, String key, String value) {
    	// Empty publisher or zone values fall back to string resources.
    	String params = buildParams((publisher.length() <= 0)?this.activity.getString(MoPubStringIds.publisher):publisher, (zone.length() <= 0)?this.activity.getString(MoPubStringIds.short_app):zone, key, value);
    	
    	String adKey = getAdKey(ad);
    	
    	if(adKey == null) {
    		AppLog.logError("MoPub ad key not found: "+ad);
    		// Unknown ad names are reported as failed without trying a load.
    		PhobicNativeInterface.interstitialFailed(ad);
    	} else {
    		final InterstitialLoadTask runnable = new InterstitialLoadTask(this,adKey,ad,params);
    		// Wait is 5000 ms times 2^(failures-1), capped at 600000 ms. For example, 1 failure
    		// gives 5000, 3 give 20000, and 8 would give 640000, so it is capped at 600000. With
    		// no recorded failure the wait is 0.
    		final long backoff = (failureCounts.containsKey(ad))?Math.min((long)(5000.0*Math.pow(2.0,failureCounts.get(ad)-1)),600000):0;
    		// Loads now if there is no wait or the wait has passed since the ad's last load time;
    		// otherwise the load is handed to a delayed task.
    		if(backoff == 0 || System.currentTimeMillis()-backoff >= lastLoadTimes.get(ad)) { //Not a problem or we've waited the time
    			this.activity.runOnUiThread(runnable);
    		} else {
    			new DelayedUiTask(this,backoff,runnable).start();
    		}
    	}
    }
        
    @Override
    public boolean showInterstitial(String ad){
        String adKey = getAdKey(ad);
        if(this.ads.containsKey(adKey) && this.ads.get(adKey).isReady()) {
        	// The ad's own show result is returned; an ad that is not ready reports failure to
        	// native code.
        	return this.ads.get(adKey).show();
        } else {
        	PhobicNativeInterface.interstitialFailed(ad);
        	return false;
        }
    }

    @Override
    public void showBanner(String direction) {    
        // Banner view changes are queued on the UI thread, since Android views must be changed
        // there.
        this.activity.runOnUiThread(new BannerPlacementTask(this,direction));
    }
    
    @Override
    public void hideBanner() {
    	this.activity.runOnUiThread(new BannerHideTask(this));
    }
    
    @Override
    public Rect getBannerRect() {
    	if(this.banner != null) {
    		// The rectangle is in the banner's parent coordinates.
    		return new Rect(this.banner.getLeft(),this.banner.getTop(),this.banner.getRight(),this.banner.getBottom());
    	}
    	// With no banner, an empty rectangle (all zero) is returned.
    	return new Rect();
    }
    
    @Override
    public void destroy() {
    	this.activity.runOnUiThread(new AdDestroyTask(this));
    }
}
