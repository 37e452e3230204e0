package com.baidu.netdisk.transfer.storage.db;

/**
 * Declares no members and serves only as a type name.
 */
public interface DownloadTaskDatabaseInfo$Tables {
   
}
