/*
 * Runnable that reports a dialog cancel to native code, using the dialog id held by its
 * NativeCancelListener.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

class CancelClickedTask implements Runnable {
    final NativeCancelListener parent;
    CancelClickedTask(NativeCancelListener parent) { this.parent = parent; }
    public void run() { PhobicNativeInterface.cancelClicked(parent.dialogId); }
}
