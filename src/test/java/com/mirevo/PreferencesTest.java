/*
 * Robolectric tests of the preference panel that the activity's debug menu opens and the engine
 * fills with rows. Each test calls open(), which starts the game on first use, toggles the panel
 * through the menu and picks each row's widget by its position in prefList and its view id. The
 * tests then work those widgets and check the engine's text log with hook(), which ties each
 * logged call to the exact widget. The shared game and activity fields are set only by open(), so
 * it must run before any other helper, and every test ends with game.finish().
 */
package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The engine stand-in fills the panel with Audio (Sound, Volume, Mode: Mono, Stereo, Surround)
 * and Video (Name, Mode: Windowed, Full, Reset).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Null until open() first runs in a test; JUnit builds a new instance for each test, so each
	 * test starts its own game.
	 */
	private Game game;
	private AndroidActivity activity;

	@Test
	public void debugMenuShowsRowsTheEngineAddsAndHandsChangesBack() throws Exception {
		View[] rows = open();
		// Positions 0 and 4 hold the section headers, so Audio's three rows sit at 1 to 3 and
		// Video's at 5 to 7.
		assertEquals("Audio", ((TextView) activity.prefList.getChildAt(0)).getText().toString());
		assertEquals("Video", ((TextView) activity.prefList.getChildAt(4)).getText().toString());
		CheckBox box = (CheckBox) rows[0];
		PhobicPreferences.PreferenceEditText text = (PhobicPreferences.PreferenceEditText) rows[3];
		Button choice = (Button) rows[2], trigger = (Button) rows[5];
		assertTrue(box.isChecked());
		assertEquals(5, ((SeekBar) rows[1]).getProgress());
		assertEquals("x", text.getText().toString());
		assertEquals("Mono", choice.getText().toString());
		assertEquals("Go", trigger.getText().toString());

		box.performClick();
		text.setText("hello");
		// The Done action should hand "hello" to the engine, and losing focus below should hand
		// "bye"; both calls are checked in the log.
		text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		text.requestFocus();
		text.setText("bye");
		text.clearFocus();
		trigger.performClick();
		RadioGroup group = choices(choice);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mode", shadowOf(dialog).getTitle());
		assertEquals(3, group.getChildCount());
		// The radio buttons' ids match their indexes, so 0 means Mono, the row's current value, is
		// checked.
		assertEquals(0, group.getCheckedRadioButtonId());
		group.getChildAt(1).performClick();
		assertEquals("Stereo", choice.getText().toString());
		// Waits for the last change to reach the log, because the log is read only once for all
		// the checks below.
		game.waitFor("setChoicePreference(");
		String log = game.log();
		hook(log, "setBoolPreference", box, "false");
		hook(log, "setStringPreference", text, "hello");
		hook(log, "setStringPreference", text, "bye");
		hook(log, "triggerPreference", trigger, "");
		hook(log, "setChoicePreference", choice, "1");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertFalse(dialog.isShowing());
		game.finish();
	}

	@Test
	public void choiceRowsOfTheSameTitleSetTheirOwnRow() throws Exception {
		View[] rows = open();
		Button audio = (Button) rows[2], video = (Button) rows[4];
		RadioGroup group = choices(video);
		assertEquals(2, group.getChildCount());
		// Id 1 is Full, the Video row's starting value; Video's dialog has only its own two
		// choices.
		assertEquals(1, group.getCheckedRadioButtonId());
		group.getChildAt(0).performClick();
		choices(audio).getChildAt(2).performClick();
		assertEquals("Windowed", video.getText().toString());
		assertEquals("Surround", audio.getText().toString());
		// An empty task is run on the game thread before the log is read, as a barrier for the
		// changes above.
		game.onGameThread(() -> {});
		hook(game.log(), "setChoicePreference", video, "0");
		hook(game.log(), "setChoicePreference", audio, "2");
		game.finish();
	}

	@Test
	public void clearedChoiceFallsBackToFirstAndSliderDividesByScale() throws Exception {
		View[] rows = open();
		((SeekBar) rows[1]).setProgress(7);
		// Android's RadioGroup reports the unchecked id, then -1: wait for both to reach the engine.
		choices(rows[4]).clearCheck();
		game.onGameThread(() -> {});
		// Progress 7 arrives as 3.5, so this slider divides by a scale of 2.
		hook(game.log(), "setFloatPreference", rows[1], "3.5");
		// Clearing the group ends at id -1, which falls back to the first choice, index 0
		// (Windowed).
		hook(game.log(), "setChoicePreference", rows[4], "0");
		assertEquals("Windowed", ((Button) rows[4]).getText().toString());
		game.finish();
	}

	@Test
	public void panelHidesByBackOrMenuAndReopensRefilledByTheEngine() throws Exception {
		open();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.prefView.getVisibility());
		View[] rows = open();
		// split gives one more piece than there are matches, so subtracting 1 counts the calls.
		// Two openings give 2, so the engine refills the panel each time it opens.
		assertEquals(2, game.log().split("configurePreferences\\(").length - 1);
		rows[5].performClick();
		game.waitFor("triggerPreference(");
		// The Back press that hid the panel must not reach the engine.
		assertFalse(game.log().contains("backPressed"));
		menu();
		assertEquals(View.GONE, activity.prefView.getVisibility());
		game.finish();
	}

	/**
	 * Opens the panel from the debug menu, which the engine fills; returns the rows' widgets:
	 * Sound, Volume, the Audio Mode, Name, the Video Mode and Reset.
	 */
	private View[] open() {
		if (game == null) {
			game = Game.start();
			activity = game.activity;
		}
		menu();
		assertEquals(View.VISIBLE, activity.prefView.getVisibility());
		assertEquals(8, activity.prefList.getChildCount());
		// Pairs of {child index in prefList, view id}; indexes 0 and 4, the headers, are skipped.
		int[][] at = { { 1, ViewIds2.checkbox }, { 2, ViewIds2.seekbar }, { 3, ViewIds2.button },
			{ 5, ViewIds2.textfield }, { 6, ViewIds2.button }, { 7, ViewIds2.button } };
		View[] rows = new View[at.length];
		for (int i = 0; i < at.length; i++)
			rows[i] = activity.prefList.getChildAt(at[i][0]).findViewById(at[i][1]);
		return rows;
	}

	/** Selects the debug item of the activity's menu and waits until the panel shows or is hidden. */
	private void menu() {
		// The state before the toggle. until() waits for it to flip: if the panel was GONE, it
		// waits for VISIBLE, and otherwise for it to leave VISIBLE.
		boolean hidden = activity.prefView.getVisibility() == View.GONE;
		RoboMenu items = new RoboMenu(activity);
		// Fills the menu so that findItem can find the debug item.
		activity.onCreateOptionsMenu(items);
		activity.onOptionsItemSelected(items.findItem(ViewIds3.debug_button));
		until(() -> hidden == (activity.prefView.getVisibility() == View.VISIBLE));
	}

	/** Clicks a choice row and returns the choices dialog's radio group. */
	private static RadioGroup choices(View choice) {
		choice.performClick();
		Game.idle();
		// Idling first lets the dialog show, so the latest dialog is the one this click opened.
		return (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds2.dropdowngroup);
	}

	private static void until(BooleanSupplier done) {
		// At most 2000 idles, then the assert fails the test instead of letting it hang.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
			Game.idle();
		assertTrue(done.getAsBoolean());
	}

	/** The engine received name(view, value) for this very view. */
	private static void hook(String log, String name, View view, String value) {
		// Android's View.toString begins with the class name, '{', the hex identity hash and a
		// space, so this prefix matches only this view.
		String call = name + "(" + view.getClass().getName() + "{" + Integer.toHexString(System.identityHashCode(view)) + " ";
		// An empty value means the call took only the view, so the line ends right after it.
		String end = value.isEmpty() ? ")\n" : ", " + value + ")\n";
		// [^\n]* keeps the match inside one log line.
		assertTrue(call + value + " in:\n" + log, Pattern.compile(Pattern.quote(call) + "[^\n]*" + Pattern.quote(end)).matcher(log).find());
	}
}
