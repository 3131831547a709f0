/*
 * Click handler for the message dialog: any click dismisses the dialog, and for a nonzero dialog
 * id the first OK or cancel click is forwarded to the engine on the game thread.
 */
package com.mirevo;

import android.view.View;

import com.mirevo.engine.AndroidActivity;

public class DialogClickListener implements android.view.View.OnClickListener {

    final AndroidActivity activity;
    private int dialogId;
    private View okButton;
    private View cancelButton;

    public DialogClickListener(AndroidActivity activity, int dialogId, View okButton, View cancelButton) {
        this.activity = activity;
        this.dialogId = 0;
        this.okButton = null;
        this.cancelButton = null;
        this.dialogId = dialogId;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View view) {
        activity.dismissDialog(AndroidActivity.DIALOG_MESSAGE);
        // A zero id means there is nothing to report, and resetting the id to zero after a click
        // makes any second click only dismiss.
        if(dialogId != 0) {
            int id = dialogId;
            // A click on any other view sends nothing but still clears the id.
            if(view == okButton) {
                activity.runOnGameThread(new DialogOkTask(this, id));
            } else
            if(view == cancelButton)
                activity.runOnGameThread(new DialogCancelTask(this, id));
            dialogId = 0;
        }
    }
}
