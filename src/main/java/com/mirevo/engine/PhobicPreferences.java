package com.mirevo.engine;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.mirevo.ButtonChoiceRunnable;
import com.mirevo.ButtonTextRunnable;
import com.mirevo.ChoiceListClickListener;
import com.mirevo.ChoiceRadioListener;
import com.mirevo.ExecuteTaskRunnable;
import com.mirevo.InflateViewTask;
import com.mirevo.LayoutIds2;
import com.mirevo.PreferenceClickListener;
import com.mirevo.SeekBarListener;
import com.mirevo.StartTaskRunnable;
import com.mirevo.TextFieldRunnable;
import com.mirevo.TextFieldRunnable2;
import com.mirevo.ViewIds2;

import java.util.HashMap;
import java.util.Map;

/**
 * The debug preferences panel. The engine adds rows from the game thread, when configureViewGroup
 * asks it to; the views are built on the UI thread, and each row's widget is the identity the
 * engine hooks receive.
 */
public class PhobicPreferences {
	private AndroidActivity activity;
	private ViewGroup group;
	// The choice rows by key, for the choices dialog.
	private Map<String, ChoiceListClickListener> choiceListeners = new HashMap<String, ChoiceListClickListener>();

	public PhobicPreferences(AndroidActivity activity) {
		this.activity = activity;
	}

	public static AndroidActivity getActivity(PhobicPreferences prefs) {
		return prefs.activity;
	}

	/**
	 * Runs on the game thread at each showing of the emptied panel: the engine adds its rows into
	 * vg from inside configurePreferences.
	 */
	public void configureViewGroup(ViewGroup vg) {
		group = vg;
		choiceListeners.clear();
		configurePreferences(this);
	}

	/**
	 * Runs on the UI thread, for the choices dialog: one radio button per choice, its id the
	 * choice's index. The group is reused between showings, so it is emptied first.
	 */
	public void configureRadioGroup(RadioGroup group, String[] choices, int selected, String key) {
		group.setOnCheckedChangeListener(null);
		group.clearCheck();
		group.removeAllViews();
		for (int i = 0; i < choices.length; i++) {
			RadioButton button = new RadioButton(activity);
			button.setId(i);
			button.setText(choices[i]);
			group.addView(button);
		}
		group.check(selected);
		group.setOnCheckedChangeListener(new ChoiceRadioListener(this, choiceListeners.get(key)));
	}

	// -----------------------------------------------
	// ROWS (called by the engine on the game thread)
	// -----------------------------------------------

	public void addCategory(String title) {
		activity.runOnUiThread(new StartTaskRunnable(this, title, group));
	}

	public CheckBox addBoolPreference(String title, final boolean value) {
		final CheckBox box = (CheckBox) addRow(LayoutIds2.bool_pref, title, ViewIds2.checkbox);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				box.setChecked(value);
				box.setOnClickListener(new PreferenceClickListener(PhobicPreferences.this));
			}
		});
		return box;
	}

	/**
	 * The slider runs from 0 to max in steps of 1 / scale; the engine receives progress / scale.
	 */
	public SeekBar addFloatPreference(String title, final float value, final float max, final float scale) {
		final SeekBar bar = (SeekBar) addRow(LayoutIds2.float_pref, title, ViewIds2.seekbar);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				bar.setMax(Math.round(max * scale));
				bar.setProgress(Math.round(value * scale));
				bar.setOnSeekBarChangeListener(new SeekBarListener(PhobicPreferences.this, scale));
			}
		});
		return bar;
	}

	public PreferenceEditText addStringPreference(String title, final String value) {
		final PreferenceEditText text = (PreferenceEditText) addRow(LayoutIds2.string_pref, title, ViewIds2.textfield);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				text.setText(value);
			}
		});
		return text;
	}

	/**
	 * The key the choices dialog finds the row by is the row's place among the choice rows, so
	 * that rows of the same title stay apart.
	 */
	public Button addChoicePreference(String title, String[] choices, int selected) {
		Button button = (Button) addRow(LayoutIds2.choice_button, title, ViewIds2.button);
		String key = String.valueOf(choiceListeners.size());
		ChoiceListClickListener listener = new ChoiceListClickListener(this, key, choices, selected, button, title);
		choiceListeners.put(key, listener);
		activity.runOnUiThread(new ButtonChoiceRunnable(this, button, choices, selected, listener));
		return button;
	}

	public Button addTriggerPreference(String title, String label) {
		Button button = (Button) addRow(LayoutIds2.trigger_pref, title, ViewIds2.button);
		activity.runOnUiThread(new ButtonTextRunnable(this, button, label));
		return button;
	}

	/**
	 * Inflates a row into the group on the UI thread, waits for it and returns its widget.
	 */
	private View addRow(int layoutId, String title, int widgetId) {
		InflateViewTask task = new InflateViewTask(this, layoutId, group, title, widgetId);
		activity.runOnUiThread(new ExecuteTaskRunnable(this, task));
		try {
			return task.get();
		} catch (Exception e) {
			throw new InternalException("Couldn't add preference " + title, e);
		}
	}

	// -----------------------------------------------
	// ENGINE HOOKS (game thread; the engine fills the panel it is given, and the view is the
	// row's widget)
	// -----------------------------------------------

	public static native void configurePreferences(PhobicPreferences prefs);
	public static native void setBoolPreference(View view, boolean value);
	public static native void setFloatPreference(View view, float value);
	public static native void setStringPreference(View view, String value);
	public static native void setChoicePreference(View view, int index);
	public static native void triggerPreference(View view);

	/**
	 * The text row's field: hands its text to the engine when editing is done or it loses focus.
	 */
	public static class PreferenceEditText extends EditText {
		public PreferenceEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void onEditorAction(int actionCode) {
			super.onEditorAction(actionCode);
			((AndroidActivity) getContext()).postToGameThread(new TextFieldRunnable(this));
		}

		@Override
		protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			if (!focused) {
				((AndroidActivity) getContext()).postToGameThread(new TextFieldRunnable2(this));
			}
		}
	}
}
