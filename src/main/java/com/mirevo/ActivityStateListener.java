/*
 * Callback pair that writes listener state into an activity's Bundle and reads it back.
 */
package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.AndroidActivity;

public interface ActivityStateListener {

    void onSaveState(AndroidActivity activity, Bundle state);

    void onRestoreState(AndroidActivity activity, Bundle state);
}
