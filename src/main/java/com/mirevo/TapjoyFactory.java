package com.mirevo;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds the Tapjoy manager for one app id and publisher id.
 */
public interface TapjoyFactory
{
    TapjoyManager createTapjoyManager(AndroidActivity activity, String appId, String publisherId);
}
