/*
 * Exercises the engine's songs against Robolectric's MediaPlayer. Setup makes any source whose
 * first four bytes are OggS a 2 s track. Tests drive songs on the game thread through on and run
 * while the main looper turns, and create them through the private newSong by reflection. play
 * loads and starts a song, then waits one more game thread turn. Time moves with elapse, which
 * advances the main looper clock, and the engine's reactions are read from the game log with
 * waitFor.
 */
package com.mirevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;

import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.Song;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The engine's songs on Robolectric's MediaPlayer, which plays any data that starts as Ogg for 2 s. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private Game game;

	@Before
	public void start() {
		// The player knows a source by its first four bytes from the given offset (the stream is
		// left open: closing it would close the player's descriptor).
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			// Reads four bytes at the given offset, so a source that starts partway into a file is
			// known by its own header.
			ByteBuffer head = ByteBuffer.allocate(4);
			try {
				new FileInputStream(fd).getChannel().read(head, offset);
			} catch (IOException e) {
			}
			return new String(head.array());
		});
		// OggS sources last 2000 ms and prepare with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("OggS"), new MediaInfo(2000, 0));
		game = Game.start();
	}

	/**
	 * Runs c on the game thread, as the engine calls songs, waits for it and returns its result.
	 */
	private <T> T on(Callable<T> c) throws Exception {
		// Posted to the game thread and awaited by idling the main looper. get rethrows anything c
		// threw, wrapped in an ExecutionException.
		FutureTask<T> task = new FutureTask<>(c);
		game.activity.postToGameThread(task);
		while (!task.isDone())
			Game.idle();
		return task.get();
	}

	private void run(Runnable r) throws Exception {
		on(() -> {
			r.run();
			return null;
		});
	}

	private Song song(long id, String path) throws Exception {
		Method newSong = PhobicNativeInterface.class.getDeclaredMethod("newSong", long.class, String.class);
		newSong.setAccessible(true);
		return on(() -> (Song) newSong.invoke(game.activity.nativeInterface, id, path));
	}

	/** Loads and plays a new song at this volume, and lets its prepared callback run. */
	private Song play(long id, String path, float volume) throws Exception {
		Song song = song(id, path);
		run(() -> {
			song.volumeChange(volume);
			song.loadChange(true);
			song.playChange(true);
		});
		// An empty turn runs after what the first turn posted, so the prepared callback has run
		// before play returns.
		run(() -> {});
		return song;
	}

	private void elapse(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void fadeEnds(Song song) {
		// A fade is over once the song holds no fade task.
		while (Song.getFadeTask(song) != null)
			Game.idle();
	}

	@Test
	public void aSongPlaysFromAnAssetOrAFileAndTheEngineHearsItsEnd() throws Exception {
		Song song = play(7, "music/theme.any", 0.5f);
		MediaPlayer player = Song.getPlayer(song);
		assertSame(song, Song.getCurrent());
		assertEquals(STARTED, shadowOf(player).getState());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
		// Length and position are in seconds: the 2000 ms track reports 2.
		assertEquals(2f, on(song::getLength), 0);
		run(() -> song.setPosition(1.5f));
		assertEquals(1.5f, on(song::getPosition), 0);
		// From 1.5 s, 500 ms more reaches the end of the 2 s track.
		elapse(500);
		game.waitFor("songComplete(7, music/theme.any)");

		File file = new File(game.activity.getFilesDir(), "theme.ogg");
		Files.copy(game.activity.getAssets().open("music/theme.ogg"), file.toPath());
		Song fromFile = play(8, file.getPath(), 1);
		// Turning repeat on sets the player looping.
		run(() -> fromFile.repeatChange(true));
		assertSame(fromFile, Song.getCurrent());
		assertEquals(STARTED, shadowOf(Song.getPlayer(fromFile)).getState());
		assertTrue(Song.getPlayer(fromFile).isLooping());
		game.finish();
	}

	@Test
	public void errorsReachTheEngineAndNoCompletionFollows() throws Exception {
		Song song = play(5, "music/theme.any", 1);
		// The platform completes a player after an error its listener did not handle.
		run(() -> shadowOf(Song.getPlayer(song)).invokeErrorListener(1, 0));
		// A second song on a missing asset fails, and its error is waited for before the log is
		// read.
		play(6, "music/none.any", 1);
		game.waitFor("songError(6, music/none.any)");
		String log = game.log();
		assertTrue(log, log.contains("songError(5, music/theme.any)"));
		assertFalse(log, log.contains("songComplete("));
		// After the errors, no song holds the slot.
		assertNull(Song.getCurrent());
		game.finish();
	}

	@Test
	public void aSongThatFailedLoadsAgainAndReportsItsEnd() throws Exception {
		File file = new File(game.activity.getFilesDir(), "late.ogg");
		Song song = song(301, file.getPath());
		// The file does not exist yet, so loading fails.
		run(() -> song.loadChange(true));
		game.waitFor("songError(301, " + file.getPath() + ")");
		Files.copy(game.activity.getAssets().open("music/theme.ogg"), file.toPath());
		run(() -> {
			// Unloading and then loading again retries now that the file has been copied in.
			song.loadChange(false);
			song.loadChange(true);
			song.playChange(true);
		});
		run(() -> {});
		assertEquals(STARTED, shadowOf(Song.getPlayer(song)).getState());
		// After a player error, a new load plays to its end and the engine hears it.
		run(() -> shadowOf(Song.getPlayer(song)).invokeErrorListener(1, 0));
		run(() -> {
			song.loadChange(true);
			song.playChange(true);
		});
		run(() -> {});
		// The full 2000 ms from the start reaches the end.
		elapse(2000);
		game.waitFor("songComplete(301, " + file.getPath() + ")");
		game.finish();
	}

	@Test
	public void oneSongHoldsTheSlotAndOneOnTheSamePathTakesOverItsPlayer() throws Exception {
		Song first = play(1, "music/theme.any", 1);
		MediaPlayer firstPlayer = Song.getPlayer(first);
		// A song on another path releases the first song's player and takes the slot.
		Song second = play(2, "music/theme.ogg", 1);
		assertSame(second, Song.getCurrent());
		assertNull(Song.getPlayer(first));
		assertEquals(END, shadowOf(firstPlayer).getState());

		// The same path: the playing player goes on under the new song, whose end it reports.
		MediaPlayer player = Song.getPlayer(second);
		Song third = song(3, "music/theme.ogg");
		run(() -> third.loadChange(true));
		assertSame(third, Song.getCurrent());
		assertSame(player, Song.getPlayer(third));
		assertNull(Song.getPlayer(second));
		assertEquals(STARTED, shadowOf(player).getState());
		elapse(2000);
		game.waitFor("songComplete(3, music/theme.ogg)");
		assertFalse(game.log().contains("songComplete(2"));
		game.finish();
	}

	@Test
	public void sleepFadesOutFocusFadesInAndTheStateGoesWithTheActivity() throws Exception {
		Bundle state = new Bundle();
		game.controller.saveInstanceState(state);
		// With no song playing, no song state is saved.
		assertFalse(state.containsKey("song"));
		Song song = play(4, "music/theme.any", 0.5f);
		MediaPlayer player = Song.getPlayer(song);

		// Sleeping fades the song to volume 0 and pauses it.
		game.controller.pause();
		game.waitFor("appDidSleep()");
		fadeEnds(song);
		assertEquals(PAUSED, shadowOf(player).getState());
		assertEquals(0, shadowOf(player).getLeftVolume(), 0);
		game.controller.resume();
		// Idles until focus has come back; the fade in then restores the song's own volume of 0.5.
		while (!game.waitFor("appDidSleep()").contains("appBecameFocus()"))
			Game.idle();
		fadeEnds(song);
		assertEquals(STARTED, shadowOf(player).getState());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);

		game.controller.saveInstanceState(state);
		// Once a song plays, its state is saved as bytes and the engine's save is called;
		// restoring then calls the engine's restore.
		assertNotNull(state.getByteArray("song"));
		game.waitFor("nativeSaveState(4)");
		game.controller.restoreInstanceState(state);
		game.waitFor("nativeRestoreState(byte[0])");

		// Finishing clears the slot and releases the player.
		game.finish();
		assertNull(Song.getCurrent());
		assertEquals(END, shadowOf(player).getState());
	}
}
