package com.baidu.netdisk.transfer.storage.db;

/**
 * Declares nothing; implementers gain no constants or methods.
 */
public interface TransferContract$DownloadTaskFilesColumns {
}
