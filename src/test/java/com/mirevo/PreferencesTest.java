package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicPreferences;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	private Game game;
	private AndroidActivity activity;

	@Test
	public void debugMenuShowsRowsTheEngineAddsAndHandsChangesBack() throws Exception {
		View[] rows = open();
		TextView header = (TextView) activity.prefList.getChildAt(0);
		assertEquals("Debug", header.getText().toString());
		CheckBox box = (CheckBox) rows[0];
		PhobicPreferences.PreferenceEditText text = (PhobicPreferences.PreferenceEditText) rows[2];
		Button choice = (Button) rows[3], trigger = (Button) rows[4];
		assertEquals(6, activity.prefList.getChildCount());
		assertTrue(box.isChecked());
		assertEquals(5, ((SeekBar) rows[1]).getProgress());
		assertEquals("x", text.getText().toString());
		assertEquals("Mid", choice.getText().toString());
		assertEquals("Go", trigger.getText().toString());

		box.performClick();
		text.setText("hello");
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		text.requestFocus();
		text.setText("bye");
		text.clearFocus();
		trigger.performClick();
		RadioGroup group = choices(choice);
		assertEquals(3, group.getChildCount());
		assertEquals(1, group.getCheckedRadioButtonId());
		group.getChildAt(2).performClick();
		assertEquals("High", choice.getText().toString());
		game.waitFor("setChoicePreference(");
		String log = game.log();
		hook(log, "setBoolPreference", box, "false");
		hook(log, "setStringPreference", text, "hello");
		hook(log, "setStringPreference", text, "bye");
		hook(log, "triggerPreference", trigger, "");
		hook(log, "setChoicePreference", choice, "2");
		game.finish();
	}

	@Test
	public void clearedChoiceFallsBackToFirstAndSliderDividesByScale() throws Exception {
		View[] rows = open();
		((SeekBar) rows[1]).setProgress(7);
		choices(rows[3]).clearCheck();
		game.waitFor("setChoicePreference(");
		hook(game.log(), "setFloatPreference", rows[1], "3.5");
		hook(game.log(), "setChoicePreference", rows[3], "0");
		assertEquals("Low", ((Button) rows[3]).getText().toString());
		game.finish();
	}

	@Test
	public void panelHidesByBackOrMenuAndReopensEmptiedForNewRows() throws Exception {
		open();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.prefView.getVisibility());
		View[] rows = open();
		assertEquals(6, activity.prefList.getChildCount());
		rows[4].performClick();
		game.waitFor("triggerPreference(");
		assertFalse(game.log().contains("backPressed"));
		menu();
		assertEquals(View.GONE, activity.prefView.getVisibility());
		game.finish();
	}

	/** Opens the panel from the debug menu and adds rows to it as the engine does. */
	private View[] open() throws Exception {
		if (game == null) {
			game = Game.start();
			activity = game.activity;
		}
		menu();
		assertEquals(View.VISIBLE, activity.prefView.getVisibility());
		assertEquals(0, activity.prefList.getChildCount());
		Field field = activity.engineHost.getClass().getDeclaredField("preferences");
		field.setAccessible(true);
		PhobicPreferences prefs = (PhobicPreferences) field.get(activity.engineHost);
		View[] rows = new View[5];
		activity.postToGameThread(() -> {
			prefs.addCategory("Debug");
			rows[0] = prefs.addBoolPreference("Bool", true);
			rows[1] = prefs.addFloatPreference("Float", 2.5F, 10F, 2F);
			rows[2] = prefs.addStringPreference("String", "x");
			rows[3] = prefs.addChoicePreference("Choice", new String[] { "Low", "Mid", "High" }, 1);
			rows[4] = prefs.addTriggerPreference("Trigger", "Go");
		});
		until(() -> rows[4] != null);
		Game.idle();
		return rows;
	}

	/** Selects the debug item of the activity's menu and waits until the panel shows or is hidden. */
	private void menu() {
		boolean hidden = activity.prefView.getVisibility() == View.GONE;
		RoboMenu items = new RoboMenu(activity);
		activity.onCreateOptionsMenu(items);
		activity.onOptionsItemSelected(items.findItem(ViewIds3.debug_button));
		until(() -> hidden == (activity.prefView.getVisibility() == View.VISIBLE));
	}

	/** Clicks a choice row and returns the choices dialog's radio group. */
	private static RadioGroup choices(View choice) {
		choice.performClick();
		Game.idle();
		return (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds2.dropdowngroup);
	}

	private static void until(BooleanSupplier done) {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
			Game.idle();
		assertTrue(done.getAsBoolean());
	}

	/** The engine received name(view, value) for this very view. */
	private static void hook(String log, String name, View view, String value) {
		String call = name + "(" + view.getClass().getName() + "{" + Integer.toHexString(System.identityHashCode(view)) + " ";
		String end = value.isEmpty() ? ")\n" : ", " + value + ")\n";
		assertTrue(call + value + " in:\n" + log, Pattern.compile(Pattern.quote(call) + "[^\n]*" + Pattern.quote(end)).matcher(log).find());
	}
}
