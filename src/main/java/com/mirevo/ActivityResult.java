/*
 * Holds one activity result: the request code, the result code and a copy of the returned Intent,
 * which stays null when none was given.
 */
package com.mirevo;

import android.content.Intent;

import com.mirevo.engine.AndroidActivity;

public class ActivityResult {
    final AndroidActivity activity;
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(AndroidActivity androidactivity, int requestCode, int resultCode, Intent data) {
        activity = androidactivity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        if(data != null)
            this.data = (Intent)data.clone();
    }
}
