/*
 * Creates provider operations for one user's bduss against the unzip_files URI of a parent path.
 * Inserts carry one entry's server_path, file_name, isdir and file_size, and a delete clears every
 * entry stored under that parent.
 */
package com.baidu.netdisk.preview.cloudunzip.storage;

import android.content.ContentProviderOperation;

/**
 * 云解压文件的ContentProviderOperation管理
 */
public class UnzipOperationBuilder {
    /** 用户的bduss */
    private String bduss = "";

    public UnzipOperationBuilder(String bduss) {
        this.bduss = bduss;
    }

    public ContentProviderOperation newInsertOperation(String server_path, String file_name, boolean isdir, long file_size,
                                                       String parent_path) {
        // parent_path only chooses the URI key and is not stored as a value, so cursor rows read
        // parent_path as an empty string.
        return ContentProviderOperation
                .newInsert(UnzipFileUris.buildUri(parent_path, bduss))
                .withValue("server_path", server_path)
                .withValue("file_name", file_name)
                .withValue("isdir", isdir)
                .withValue("file_size", file_size)
                .build();
    }

    public ContentProviderOperation newDeleteOperation(String parent_path) {
        return ContentProviderOperation.newDelete(UnzipFileUris.buildUri(parent_path, bduss)).build();
    }


}
