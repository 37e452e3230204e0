/*
 * Maps a target schema version to its upgrade step: 2 yields a new UpgradeToVersion2, and every
 * other version yields null.
 */
package com.baidu.netdisk.play.advertise.provider;

import com.baidu.netdisk.kernel.storage.db.IUpgradable;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class AdvertiseUpgradeFactory implements IUpgradable {

    @Override
    public IVersion getUpgrade(int version) {
        IVersion upgrade = null;

        switch (version) {

            case 2:
                upgrade = new UpgradeToVersion2();
                break;
            default:
                break;

        }

        return upgrade;
    }

}
