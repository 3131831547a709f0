/*
 * Callback that receives an activity's request code, result code and returned Intent, and answers
 * with a boolean.
 */
package com.mirevo;

import android.content.Intent;

import com.mirevo.engine.AndroidActivity;

public interface ActivityResultListener {

    boolean onActivityResult(AndroidActivity activity, int requestCode, int resultCode, Intent data);
}
