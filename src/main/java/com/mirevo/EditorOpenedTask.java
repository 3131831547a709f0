/*
 * Runnable that passes the editor handle and view to native code. If the native method is not
 * linked, it logs the error and dismisses the editor dialog instead of letting the
 * UnsatisfiedLinkError propagate.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicNativeInterface;

class EditorOpenedTask implements Runnable {
	final EditorDialogListener parent;
    EditorOpenedTask(EditorDialogListener parent) { this.parent = parent; }
    
    public void run() {
        try {
            PhobicNativeInterface.editorOpened(parent.editorHandle, parent.editorView);
        } 
        catch(UnsatisfiedLinkError ae)
        {
        	AppLog.logError("Dismissing dialog due to UnsatisfiedLinkError");
        	parent.activity.dismissDialog(AndroidActivity.DIALOG_EDITOR);
        }
    }
}
