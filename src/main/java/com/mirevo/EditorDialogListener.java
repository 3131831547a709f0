/*
 * Turns the editor dialog's show, click and cancel events into tasks posted to the game thread,
 * which report to native code through editorHandle. A caller must set editorHandle, and
 * editorView, before the dialog shows. If the handle is still zero at show time, onShow dismisses
 * the dialog instead of announcing it. A click both posts the close report and dismisses
 * DIALOG_EDITOR. A cancel with a zero handle is not reported at all.
 */
package com.mirevo;

import android.content.DialogInterface;
import android.view.View;

import com.mirevo.engine.AndroidActivity;

public class EditorDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnShowListener {
	final AndroidActivity activity;
    /**
     * Zero means no native editor is attached; onShow and onCancel check it before posting
     * anything.
     */
    public long editorHandle;
    public View editorView;
    private EditorDialogListener(final AndroidActivity activity_) { 
    	this.activity = activity_;
    	editorHandle = 0;
    	editorView = null;
    }

    public EditorDialogListener(final AndroidActivity activity_, ActivityTask ignored) {
    	this(activity_);
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.postToGameThread(new EditorClosedTask(this, which));
        activity.dismissDialog(AndroidActivity.DIALOG_EDITOR);
    }

    public void onShow(DialogInterface dialog) {
        if(editorHandle != 0)
        {
            activity.postToGameThread(new EditorOpenedTask(this));
        }
        else
        {
        	activity.dismissDialog(AndroidActivity.DIALOG_EDITOR);
        }
    }

    public void onCancel(DialogInterface dialog) {
        if(editorHandle != 0)
            activity.postToGameThread(new EditorCancelledTask(this));
    }
}
