package com.baidu.netdisk.transfer.storage.db;

/**
 * Tasks Columns
 * 
 */
public interface TransferContract$TasksColumns {

}
