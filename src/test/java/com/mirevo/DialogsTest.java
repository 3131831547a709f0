/*
 * Tests the engine's platform dialogs. A helper invokes a PhobicNativeInterface hook by name on
 * the game thread, idles, and returns the latest dialog. Each test then clicks buttons or presses
 * back and waits for the matching callback in the engine log. Message dialogs report ok or cancel
 * by id, can be a toast or modal, and can ignore back. Editors report open, each change and close,
 * filter typed text by allowed chars and length, and can be reshown. The exception dialog tells
 * observers and the engine, then finishes the activity.
 */
package com.mirevo;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.PhobicEditText;
import com.mirevo.engine.PhobicNativeInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/** The engine calls a hook of PhobicNativeInterface on the game thread; returns the dialog. */
	static AlertDialog engine(Game game, String name, Object... args) {
		// Matches by name alone and turns any reflective failure into an AssertionError, so it
		// suits only hooks expected to succeed.
		game.onGameThread(() -> {
			for (Method m : PhobicNativeInterface.class.getDeclaredMethods())
				if (m.getName().equals(name))
					try {
						m.setAccessible(true);
						m.invoke(game.activity.nativeInterface, args);
					} catch (ReflectiveOperationException e) {
						throw new AssertionError(e);
					}
		});
		// If the hook showed nothing, this is whatever dialog was latest before.
		return dialog();
	}

	static AlertDialog dialog() {
		Game.idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String text(AlertDialog d) {
		// Message and editor dialogs both keep their text in the view with id text.
		return ((TextView) d.findViewById(ViewIds2.text)).getText().toString();
	}

	@Test
	public void messageDialogSendsItsButtonToTheEngineOnce() throws Exception {
		Game game = Game.start();
		// Arguments: id, title, text, ok label, cancel label, then three flags; the calls in this
		// file show that false for the first gives a toast, true for the second makes the dialog
		// modal, and true for the third ignores back.
		AlertDialog d = engine(game, "showPlatformMessage", 7, "Hello", "Some text", "Yes", "No", true, false, false);
		assertEquals("Hello", shadowOf(d).getTitle());
		assertEquals("Some text", text(d));
		assertEquals("No", d.getButton(BUTTON_NEGATIVE).getText());
		Button ok = d.getButton(BUTTON_POSITIVE);
		assertEquals("Yes", ok.getText());
		ok.performClick();
		// A second click must not send a second okClicked.
		ok.performClick();
		assertFalse(dialog().isShowing());
		// An index of 0 means okClicked(7) occurs only once from its first appearance onward.
		assertEquals(0, game.waitFor("okClicked(7)").lastIndexOf("okClicked(7)"));

		// An empty title and ok label fall back to Message and OK.
		d = engine(game, "showPlatformMessage", 8, "", "Other", "", "No", true, false, false);
		assertEquals("Message", shadowOf(d).getTitle());
		assertEquals("OK", d.getButton(BUTTON_POSITIVE).getText());
		d.getButton(BUTTON_NEGATIVE).performClick();
		game.waitFor("cancelClicked(8)");
		// The engine's answer to a button may post to the game thread itself, e.g. to open a website.
		FutureTask<Void> answer = new FutureTask<>(() -> game.activity.runOnGameThread(
			() -> game.activity.postToGameThread(() -> {})), null);
		new Thread(answer).start();
		// A bounded wait: if posting from inside runOnGameThread blocked, get fails after 9
		// seconds.
		answer.get(9, TimeUnit.SECONDS);

		engine(game, "showPlatformMessage", 9, "", "Toast text", "", "", false, false, false);
		assertEquals("Toast text", ShadowToast.getTextOfLatestToast());
		game.finish();
	}

	@Test
	public void backMapsToTheCancelButtonUnlessDisabledOrIdZero() {
		Game game = Game.start();
		// Back is ignored here, so the dialog stays until ok gives okClicked(3).
		AlertDialog d = engine(game, "showPlatformMessage", 3, "", "t", "", "", true, false, true);
		d.onBackPressed();
		assertTrue(dialog().isShowing());
		d.getButton(BUTTON_POSITIVE).performClick();
		// With id 0, back and ok send nothing, as the log check at the end shows.
		d = engine(game, "showPlatformMessage", 0, "", "t", "", "No", true, false, false);
		d.onBackPressed();
		d = engine(game, "showPlatformMessage", 0, "", "t", "", "", true, false, false);
		d.getButton(BUTTON_POSITIVE).performClick();
		// With no cancel label, back acts as ok and gives okClicked(4).
		d = engine(game, "showPlatformMessage", 4, "", "t", "", "", true, false, false);
		d.onBackPressed();
		d = engine(game, "showPlatformMessage", 5, "", "t", "", "No", true, false, false);
		d.onBackPressed();
		game.waitFor("cancelClicked(5)");
		// Frame calls are stripped so only the button events are compared.
		String log = game.log().replaceAll("(update|drawFrame)\\(\\)\n", "");
		assertTrue(log, log.endsWith("okClicked(3)\nokClicked(4)\ncancelClicked(5)\n"));
		game.finish();
	}

	@Test
	public void modalDialogPausesFramesWhileItShows() {
		Game game = Game.start();
		AlertDialog d = engine(game, "showPlatformMessage", 9, "", "t", "", "", true, true, false);
		assertEquals(1, AndroidActivity.getModalDialogCount(game.activity));
		// After one more round, the log length marks the point from which no frame may appear.
		game.onGameThread(() -> {});
		int shown = game.log().length();
		game.onGameThread(() -> {});
		game.onGameThread(() -> {});
		assertFalse(game.log().substring(shown).contains("drawFrame()"));
		d.getButton(BUTTON_POSITIVE).performClick();
		// Closing the modal dialog resumes frames right after the button event.
		game.waitFor("okClicked(9)\nupdate()\ndrawFrame()");
		assertEquals(0, AndroidActivity.getModalDialogCount(game.activity));
		game.finish();
	}

	@Test
	public void editorDialogTellsTheEngineOpenTypingAndClose() {
		Game game = Game.start();
		// Arguments are the editor id, the title and the initial text.
		AlertDialog d = engine(game, "showEditor", 5L, "Name", "Bob");
		assertEquals("Name", shadowOf(d).getTitle());
		assertEquals("Bob", text(d));
		PhobicEditText edit = (PhobicEditText) d.findViewById(ViewIds2.text);
		// The opened event names the PhobicEditText instance, so the match stops at its class
		// name.
		game.waitFor("editorOpened(5, " + PhobicEditText.class.getName());
		edit.getText().append("by");
		game.waitFor("editorChanged(5, Bobby)");
		d.getButton(BUTTON_POSITIVE).performClick();
		// Ok closes with false; cancel or back close with true.
		game.waitFor("editorClosed(5, false)");
		assertFalse(dialog().isShowing());

		game.onGameThread(edit::show);
		dialog().getButton(BUTTON_NEGATIVE).performClick();
		game.waitFor("editorClosed(5, true)");
		game.finish();
	}

	@Test
	public void editorFiltersCharsAndLengthAndFollowsTheEngine() {
		Game game = Game.start();
		AlertDialog d = engine(game, "showEditor", 6L, "", "");
		PhobicEditText edit = (PhobicEditText) d.findViewById(ViewIds2.text);
		game.waitFor("editorOpened(6, ");
		game.onGameThread(() -> {
			edit.validChars("abc");
			edit.maxChars(3);
		});
		// Typed one char at a time: x and ! are not allowed, and d would go past 3 chars, leaving
		// abc.
		for (char c : "xa!bcd".toCharArray())
			edit.getText().append(String.valueOf(c));
		assertEquals("abc", edit.getText().toString());
		game.onGameThread(() -> {
			// Empty validChars and maxChars of -1 lift both limits, so text with spaces is kept.
			edit.validChars("");
			edit.maxChars(-1);
			edit.setTextContent("a b c d");
			edit.hide(true);
		});
		// hide(true) closes with false after the set text has been reported as a change.
		game.waitFor("editorChanged(6, abc)");
		assertTrue(game.waitFor("editorClosed(6, false)"), game.log().contains("editorChanged(6, a b c d)"));
		assertFalse(dialog().isShowing());

		game.onGameThread(edit::show);
		dialog().onBackPressed();
		game.waitFor("editorClosed(6, true)");
		// After detach, show opens no dialog.
		game.onGameThread(() -> {
			edit.detach();
			edit.show();
		});
		assertFalse(dialog().isShowing());
		game.finish();
	}

	@Test
	public void exceptionDialogReportsTellsObserversAndFinishes() {
		Game game = Game.start();
		List<String> told = new ArrayList<>();
		// Observers receive the event name and the message.
		ExceptionObserver observer = (a, event, message, e) -> told.add(event + " " + message);
		game.activity.addExceptionObserver(observer);
		game.onGameThread(() -> game.activity.handleInternalException(new InternalException("boom")));
		AlertDialog d = dialog();
		assertEquals("Mirevo has stopped because of an internal error.", text(d));
		assertEquals("[shownexception boom]", told.toString());
		// The engine is also told of the exception.
		game.waitFor("reportException(com.mirevo.engine.InternalException: boom)");
		d.getButton(BUTTON_POSITIVE).performClick();
		Game.idle();
		// The dialog's button finishes the activity.
		assertTrue(game.activity.isFinishing());
		game.finish();
	}
}
