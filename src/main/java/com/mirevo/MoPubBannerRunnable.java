/*
 * Creates the banner ad when run: it inflates the ad layout into the activity's main view, stores
 * its MoPubView on the owner, and sets the unit id, listener and test mode.
 */
package com.mirevo;

import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class MoPubBannerRunnable implements Runnable
{
  final PhobicMoPubManagerImpl owner;
  final String adUnitId;

  public MoPubBannerRunnable(PhobicMoPubManagerImpl owner, String adUnitId)
  {
    this.owner = owner;
    this.adUnitId = adUnitId;
  }

  @Override
  public void run()
  {
    // Inflating with a root attaches the layout and returns that root, so the lookup below
    // searches the whole main view.
    ViewGroup layout = (ViewGroup)PhobicMoPubManagerImpl.getActivity(owner).getInflater().inflate(LayoutIds3.adview, (ViewGroup)PhobicMoPubManagerImpl.getActivity(owner).findViewById(ViewIds3.main_view));
    PhobicMoPubManagerImpl.setBanner(owner, (MoPubView)layout.findViewById(ViewIds3.adview));
    PhobicMoPubManagerImpl.getBanner(owner).setAdUnitId(adUnitId);
    PhobicMoPubManagerImpl.getBanner(owner).setBannerAdListener(new AdListenerImpl(owner));
    PhobicMoPubManagerImpl.getBanner(owner).setTesting(PhobicMoPubManagerImpl.getActivity(owner).isDebuggable());
  }
}
