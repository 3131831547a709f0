// Stands in for the ad SDK's banner listener.
package com.mirevo;

import com.mopub.mobileads.MoPubView;

public interface BannerListener
{
	public void onBannerLoaded(MoPubView banner);
	public void onBannerFailed(MoPubView banner, AdError err);
	public void onBannerClicked(MoPubView banner);
	public void onBannerCollapsed(MoPubView banner);
}
