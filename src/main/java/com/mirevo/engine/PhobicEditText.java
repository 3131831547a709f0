/*
 * A text field that the native editor drives through an AlertDialog. attach binds it to an
 * activity, a dialog and a native edit-state handle. validChars and maxChars then install input
 * filters, while show, setTextContent and hide post their dialog work to the UI thread. The
 * two-slot filter array holds the length rule in slot 0 and the character whitelist in slot 1,
 * with the pass-through filter in any slot that has no rule. The static getters let helper
 * runnables and filters built around this instance read its private fields.
 */
package com.mirevo.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mirevo.AllowedCharsFilter;
import com.mirevo.ClickButtonRunnable;
import com.mirevo.EditTextHolder;
import com.mirevo.NoOpInputFilter;
import com.mirevo.SetTextRunnable;
import com.mirevo.ShowDialogRunnable;

import java.util.HashSet;
import java.util.Set;

public class PhobicEditText extends EditText {
    /**
     * Slot 0 holds the length rule and slot 1 the character rule; the same array object goes to
     * setFilters after every change.
     */
    private InputFilter[] filters = new InputFilter[2];
    private AllowedCharsFilter charFilter = new AllowedCharsFilter(this,null);
    private NoOpInputFilter passFilter = new NoOpInputFilter(null);
    /**
     * Whitelist filled by validChars; an empty set goes with the pass-through filter in slot 1.
     */
    private Set allowedChars = new HashSet();
    /**
     * Native edit-state handle: set by attach, sent as "editstate" by show, and reset to 0 by
     * detach.
     */
    private long state;
    private AndroidActivity activity;
    private String title;
    private EditTextHolder textWatcher = new EditTextHolder(this,null);
    private AlertDialog dialog;
    
    public PhobicEditText(Context context) {
        super(context);
        this.setText("");
        this.addTextChangedListener(this.textWatcher);
    }
    
    public PhobicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setText("");
        this.addTextChangedListener(this.textWatcher);
    }
    
    public void attach(AndroidActivity activity, String title, AlertDialog dialog, long state) {
        this.activity = activity;
        // The pass-through filters are installed only on the first attach; a later attach keeps
        // whatever validChars and maxChars have set.
        if (this.filters[0] == null) {
            this.filters[0] = this.passFilter;
            this.filters[1] = this.passFilter;
            this.setFilters(this.filters);
        }
        this.title = title;
        this.dialog = dialog;
        this.state = state;
    }

    public void validChars(final String validChars) {
        // The slot changes only when the set moves between empty and non-empty. "" after "abc"
        // restores pass-through, "abc" after "" installs charFilter, and "xyz" after "abc" keeps
        // charFilter and only refills the set below.
        if (validChars.length() == 0) {
            if (this.allowedChars.size() > 0) {
                this.filters[1] = this.passFilter;
            }
        }
        else if (this.allowedChars.size() == 0) {
            this.filters[1] = this.charFilter;
        }
        this.setFilters(this.filters);
        this.allowedChars.clear();
        for (int i = 0; i < validChars.length(); ++i) {
            this.allowedChars.add(validChars.charAt(i));
        }
    }

    public void maxChars(final int maxChars) {
        // A negative count such as -1 removes the limit, while 0 installs a LengthFilter that
        // accepts no characters.
        if (maxChars < 0) {
            this.filters[0] = this.passFilter;
        }
        else {
            this.filters[0] = new InputFilter.LengthFilter(maxChars);
        }
        this.setFilters(this.filters);
    }

    public void show() {
        final Bundle lParameters = new Bundle();
        lParameters.putLong("editstate", this.state);
        // title must be non-null once attach has run; an empty title leaves the "title" key out of
        // the bundle.
        if (this.title.length() > 0) {
            lParameters.putString("title", this.title);
        }
        this.activity.runOnUiThread(new ShowDialogRunnable(this, lParameters));
    }
    
    public void setTextContent(final CharSequence text) {
    	final String s = text.toString();
    	this.activity.runOnUiThread(new SetTextRunnable(this, s));
    }

    public void hide(final boolean success) {
        // Only a dialog that is showing gets its button clicked; otherwise the call does nothing.
        if (this.dialog.isShowing()) {
            this.activity.runOnUiThread(new ClickButtonRunnable(this, success));
        }
    }

    public void detach() {
        this.state = 0L;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Returning null saves no widget state, and the restore below likewise hands null to the
        // superclass.
        super.onSaveInstanceState();
        return null;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(null);
    }
    
    public static Set getAllowedChars(final PhobicEditText phobicEditText) {
        return phobicEditText.allowedChars;
    }
    
    public static long getState(final PhobicEditText phobicEditText) {
        return phobicEditText.state;
    }
    
    public static AndroidActivity getActivity(final PhobicEditText phobicEditText) {
        return phobicEditText.activity;
    }
    
    public static AlertDialog getDialog(final PhobicEditText phobicEditText) {
        return phobicEditText.dialog;
    }
}
