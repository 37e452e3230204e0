/*
 * Reads a text file once, at construction, into a map of trimmed key/value pairs that lookup
 * serves afterwards; empty lines are skipped.
 */
package com.baidu.netdisk.kernel.a;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

class DebugSetFile {
	private HashMap<String, String> settings;

	final DebugSetConfig owner;

	DebugSetFile(DebugSetConfig owner, File file) throws IOException {
		this.owner = owner;
		settings = new HashMap<String, String>();
		BufferedReader br = new BufferedReader(new FileReader(file));
		loadFile(br);
		br.close();
	}

	private void loadFile(BufferedReader br) throws IOException {
		for (;;) {
			String aLine = br.readLine();
			if (aLine == null) {
				break;
			}
			if (!TextUtils.isEmpty(aLine)) {
				parseLine(aLine);
			}
		}
	}

	private void parseLine(String line) {
		line = line.trim();
		// Lines without '=' are ignored. Splitting at the first '=' keeps any later ones in the
		// value, e.g. " a = b=c " gives key "a" and value "b=c".
		if (line.matches(".*=.*")) {
			int match = line.indexOf('=');
			String key = line.substring(0, match);
			String value = line.substring(match + 1);
			// A repeated key keeps the last value read.
			settings.put(key.trim(), value.trim());
		}

	}

	final String lookup(String key) {
		return settings.get(key);
	}

}
