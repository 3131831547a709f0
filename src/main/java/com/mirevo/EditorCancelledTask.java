/*
 * Runnable that tells native code the editor identified by the listener's handle was closed by
 * cancelling, passing true.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

class EditorCancelledTask implements Runnable {
	final EditorDialogListener parent;
	EditorCancelledTask(EditorDialogListener parent) { this.parent = parent; }
    
    public void run() { PhobicNativeInterface.editorClosed(parent.editorHandle, true); }
}
