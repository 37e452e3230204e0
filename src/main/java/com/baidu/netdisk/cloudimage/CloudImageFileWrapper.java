package com.baidu.netdisk.cloudimage;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.media.PathUtils;

/**
 * A FileWrapper read from a row of the cloud image table, whose columns are those of
 * CloudImageContract.CloudImageFileQuery rather than those of the cloud file table.
 */
public class CloudImageFileWrapper extends FileWrapper {

    /**
     * Shared empty instance; createFormCursor builds a new wrapper for each row.
     */
    public static final CloudImageFileWrapper FACTORY = new CloudImageFileWrapper();

    /**
     * Reads the CloudImageFileQuery.PROJECTION positions: fs_id 1, file_md5 12, file_name 14,
     * server_ctime 15, server_mtime 16, server_path 17 and file_size 18. Every row of the table is
     * an image file, so isdir is 0 and the category is that of images (3).
     */
    @Override
    public FileWrapper createFormCursor(Cursor cursor) {
        String id = cursor.getString(1);
        String md5 = cursor.getString(12);
        String name = cursor.getString(14);
        long serverCTime = cursor.getLong(15);
        long serverMTime = cursor.getLong(16);
        String path = cursor.getString(17);
        long size = cursor.getLong(18);

        FileWrapper file = new FileWrapper(name, 0, size, path, md5, id);
        file.setParentPath(PathUtils.getParentPath(path));
        file.setCategory(3);
        file.setServerCTime(serverCTime);
        file.setServerMTime(serverMTime);
        return file;
    }
}
