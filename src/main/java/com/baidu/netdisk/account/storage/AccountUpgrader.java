/*
 * Maps a target schema version to the step that upgrades the account table to it: steps exist for
 * versions 2 and 3, and any other version gets null.
 */
package com.baidu.netdisk.account.storage;

import com.baidu.netdisk.kernel.storage.db.IUpgradable;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class AccountUpgrader implements IUpgradable {

    @Override
    public IVersion getUpgrade(int newVersion) {
        switch (newVersion) {
            case 2:
                return new UpgradeToVersion2();
            case 3:
                return new UpgradeToVersion3();
            default:
        }

        return null;
    }

}
