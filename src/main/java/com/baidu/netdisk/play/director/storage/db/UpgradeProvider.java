/*
 * Maps a target schema version to the IVersion that upgrades to it. Only version 2 has one; any
 * other number returns null.
 */
package com.baidu.netdisk.play.director.storage.db;

import com.baidu.netdisk.kernel.storage.db.IUpgradable;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class UpgradeProvider implements IUpgradable {

	@Override
	public IVersion getUpgrade(final int targetVersion) {
		IVersion version = null;
		switch (targetVersion) {
		case 2:
			version = new DbVersion2();
			break;
		default:
			break;
		}
		return version;
	}

}
