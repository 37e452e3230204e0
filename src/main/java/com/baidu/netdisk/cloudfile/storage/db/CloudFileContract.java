/*
 * Defines the cloud file content URI and the column projection for file queries. It also provides
 * helpers that read the user's bduss back from a URI and interpret the isdir flag.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;

/**
 * A contract defining the relationships between databases. Uris, and actual column definitions.
 * 
 */
public class CloudFileContract implements BaseContract  {

    public static interface FilesColumns {

    }

    public static interface Query {

        public static final String[] PROJECTION = { "_id", "fid",
                "state", "isdir",
                "file_size", "server_ctime",
                "server_mtime", "client_ctime",
                "client_mtime", "server_path",
                "s3_handle", "file_name",
                "file_md5", "file_property",
                "parent_path", "file_category"
        };
    }

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY).buildUpon().appendPath("cloudfiles").build();

    static String getBduss(Uri uri) {
        // The builders encode bduss with Uri.encode before appendQueryParameter encodes it again.
        // getQueryParameter removes one layer and Uri.decode removes the other, which returns the
        // original value.
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    /**
     * 判断当前对象是否为文件夹。
     * 
     * @param isDir 是否是文件夹
     * @return 是文件夹返回<code>true</code>，否则返回<code>false</code>。
     */
    public static boolean isDirectory(int isDir) {
        // Only the value 1 counts as a directory; 0, 2 or -1 all give false.
        return (1 == isDir);
    }

}
