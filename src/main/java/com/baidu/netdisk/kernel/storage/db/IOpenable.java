/*
 * Lets an implementer hand out the BaseDatabaseHelper it uses.
 */
package com.baidu.netdisk.kernel.storage.db;

public interface IOpenable {

    BaseDatabaseHelper openDatabase();

}
