/*
 * Builds crash-report text from the Java log followed by the engine's log buffer, each captured on
 * first use and cached on the activity.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public class GameActivityDebugInfo extends DebugInfoSource {
    final AndroidActivity activity;

    private GameActivityDebugInfo(AndroidActivity androidactivity) {
        super();
        activity = androidactivity;
    }

    public GameActivityDebugInfo(AndroidActivity androidactivity, ActivityTask activitytask) {
        this(androidactivity);
    }

    @Override
    public String getReport() {
        // An empty cached log is refilled on each report, but once it is nonempty it is kept, so
        // later log lines do not appear in the report.
        if(AndroidActivity.getJavaLog(activity).length() == 0)
            AndroidActivity.setJavaLog(activity, AppLog.dump());
        // Without an engine interface the native part is left as it is.
        if(activity.nativeInterface != null && AndroidActivity.getNativeLog(activity).length() == 0)
            AndroidActivity.setNativeLog(activity, activity.nativeInterface.getLogBuffer());
        return AndroidActivity.getJavaLog(activity) + AndroidActivity.getNativeLog(activity);
    }

    @Override
    public Boolean isLoggingEnabled() {
        return activity.isLoggingEnabled();
    }
}
