/*
 * Declares the analytics calls the engine can make: starting and stopping a session, and logging a
 * named event alone, with one string parameter or a map of them, optionally timed.
 */
package com.mirevo.engine.flurry;

import java.util.Map;

/**
 * Analytics sessions and events, reached by the engine through PhobicNativeInterface.flurry.
 */
public interface PhobicFlurryManager {

    public void startSession();

    public void stopSession();

    public void logEvent(String eventName);

    public void logEvent(String eventName, boolean timed);

    public void logEvent(String eventName, String param);

    public void logEvent(String eventName, Map params);

    public void logEvent(String eventName, Map params, boolean timed);
}
