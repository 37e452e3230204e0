/*
 * Returns, for a version number, an IVersion that upgrades a database.
 */
package com.baidu.netdisk.kernel.storage.db;

public interface IUpgradable {

    IVersion getUpgrade(int version);

}
