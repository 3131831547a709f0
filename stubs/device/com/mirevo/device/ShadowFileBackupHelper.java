// stands in for the device's native file backup helper (FileBackupHelperBase's native code)
package com.mirevo.device;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Backs up each existing file whole under its key (state files are not kept, so every backup holds
 * every file) and writes restored entities back to their files, as the device's helper does.
 */
@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
public class ShadowFileBackupHelper {
	@Implementation
	protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState,
			String[] files, String[] keys) throws IOException {
		for (int i = 0; i < files.length; i++) {
			File file = new File(files[i]);
			if (!file.exists())
				continue;
			byte[] bytes = Files.readAllBytes(file.toPath());
			ReflectionHelpers.callStaticMethod(BackupDataOutput.class, "writeEntityHeader_native",
				from(long.class, data), from(String.class, keys[i]), from(int.class, bytes.length));
			ReflectionHelpers.callStaticMethod(BackupDataOutput.class, "writeEntityData_native",
				from(long.class, data), from(byte[].class, bytes), from(int.class, bytes.length));
		}
		return 0;
	}

	@Implementation
	protected boolean writeFile(File file, BackupDataInputStream in) throws IOException {
		file.getParentFile().mkdirs();
		byte[] bytes = new byte[in.size()];
		in.read(bytes);
		Files.write(file.toPath(), bytes);
		return true;
	}
}
