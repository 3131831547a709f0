package com.mirevo;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds a banner handle bound to the given activity.
 */
public interface BannerFactory
{
    BannerAdHandle createBanner(AndroidActivity activity);
}
