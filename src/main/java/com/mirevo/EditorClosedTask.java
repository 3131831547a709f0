/*
 * Runnable that reports an editor close to native code; the flag it passes is true only when the
 * clicked button was BUTTON_NEGATIVE.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.PhobicNativeInterface;

class EditorClosedTask implements Runnable {
	final EditorDialogListener parent;
    final int which;
    
    EditorClosedTask(EditorDialogListener parent, int which) { this.parent = parent; this.which = which; }
    
    public void run() { PhobicNativeInterface.editorClosed(parent.editorHandle, (which == DialogInterface.BUTTON_NEGATIVE)); }
}
