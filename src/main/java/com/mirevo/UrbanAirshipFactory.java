package com.mirevo;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds the Urban Airship manager bound to the given activity.
 */
public interface UrbanAirshipFactory
{
    UrbanAirshipManager createUrbanAirshipManager(AndroidActivity activity);
}
