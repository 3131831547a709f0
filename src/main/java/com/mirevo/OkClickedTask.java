/*
 * Runnable that reports an OK click to native code for the listener's dialog id.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

class OkClickedTask implements Runnable {
    final OkCancelListener parent;
    OkClickedTask(OkCancelListener parent) { this.parent = parent; }
    public void run() { PhobicNativeInterface.okClicked(parent.dialogId); }
}
