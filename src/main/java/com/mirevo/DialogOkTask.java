/*
 * Reports a dialog's OK click to the engine by dialog id; DialogClickListener posts it to run on
 * the game thread.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

class DialogOkTask implements Runnable {
    final DialogClickListener listener;
    final int id;

    DialogOkTask(DialogClickListener listener, int dialogId) {
        this.listener = listener;
        id = dialogId;
    }

    @Override
    public void run() {
        PhobicNativeInterface.okClicked(id);
    }
}
