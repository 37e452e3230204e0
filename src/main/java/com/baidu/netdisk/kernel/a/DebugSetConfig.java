/*
 * Lazily creates a single config object. Settings are loaded through DebugSetFile only in debug
 * builds, and only when a file named netdiskdebugset exists in the external storage root.
 */
package com.baidu.netdisk.kernel.a;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DebugSetConfig {
	private static DebugSetConfig instance = null;

	public static DebugSetConfig getInstance() {
		if (instance == null) {
			instance = new DebugSetConfig();
		}

		return instance;
	}

	private DebugSetFile reader;
	private boolean enabled;

	private DebugSetConfig() {
		if (Logger.isDebug()) {
			try {
				File f = new File(Environment.getExternalStorageDirectory(),"netdiskdebugset");
				enabled = f.exists();
				if (enabled) {
					reader = new DebugSetFile(this, f);
				}
			} catch (FileNotFoundException e) {
				Logger.d("DebugSetConfig", e.getMessage(), e);
			} catch (IOException e) {
				Logger.d("DebugSetConfig", e.getMessage(), e);
			}
		}
	}

	public String getSetting(String key) {
		// Returns null whenever no file was loaded, including in non-debug builds and after read
		// failures.
		return reader != null ? reader.lookup(key) : null;
	}
}
