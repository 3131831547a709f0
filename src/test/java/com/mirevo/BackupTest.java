/*
 * Tests the link between the settings file and Android backup. Writing settings.ini in the files
 * dir makes the activity ask the BackupManager for a backup. PhobicBackupAgent's backup output,
 * replayed through its restore, brings back a deleted settings file. A second test feeds
 * FileObserver events straight to the activity's observer to show which events count as a change.
 */
package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.os.FileObserver;
import android.os.ParcelFileDescriptor;

import com.mirevo.engine.PhobicBackupAgent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Test
	public void writingSettingsAsksForABackupThatRoundTripsThem() throws Exception {
		Game game = Game.start();
		ShadowBackupManager backups = shadowOf(game.activity.backupManager);
		File settings = new File(game.activity.getFilesDir(), "settings.ini");
		Files.writeString(settings.toPath(), "volume=3\n");
		// The activity's observer hears of the write on the file watcher's thread.
		for (int i = 0; i < 5000 && !backups.isDataChanged(); i++)
			Game.idle();
		assertTrue(backups.isDataChanged());
		game.finish();

		// Built after the game has finished; the settings file written above is what it backs up.
		PhobicBackupAgent agent = Robolectric.buildBackupAgent(PhobicBackupAgent.class).create().get();
		BackupDataOutput out = BackupDataOutputFactory.newInstance();
		// onBackup and onRestore both get this same state descriptor.
		ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(agent.getCacheDir(), "state"),
			ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
		agent.onBackup(null, out, state);
		// Deleting the file first proves that the content read after the restore came from the
		// backup.
		settings.delete();
		BackupDataInputBuilder in = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity entity : shadowOf(out).getEntities())
			in.addEntity(entity);
		// 1 is the app version code handed to onRestore.
		agent.onRestore(in.build(), 1, state);
		state.close();
		assertEquals("volume=3\n", Files.readString(settings.toPath()));
	}

	@Test
	public void onlyAModifiedWatchedFileAsksForABackup() {
		Game game = Game.start();
		ShadowBackupManager backups = shadowOf(game.activity.backupManager);
		FileObserver observer = ReflectionHelpers.getField(game.activity, "settingsObserver");
		// Counts are compared with before, so any request made during startup is left out.
		int before = backups.getDataChangedCount();
		// Events as the system delivers them to the activity's observer.
		observer.onEvent(FileObserver.MODIFY, "other.ini");
		observer.onEvent(FileObserver.CLOSE_WRITE, "settings.ini");
		observer.onEvent(FileObserver.DELETE, "settings.ini");
		assertEquals(before, backups.getDataChangedCount());
		// Only MODIFY of settings.ini counts: a MODIFY of another file and CLOSE_WRITE or DELETE
		// of settings.ini leave the count unchanged.
		observer.onEvent(FileObserver.MODIFY, "settings.ini");
		assertEquals(before + 1, backups.getDataChangedCount());
		game.finish();
	}
}
