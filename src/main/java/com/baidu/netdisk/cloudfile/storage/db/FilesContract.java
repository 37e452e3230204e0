package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.kernel.media.PathUtils;

/**
 * A contract defining the relationships between databases. Uris, and actual column definitions.
 * 
 */
public class FilesContract implements BaseColumns, CloudFileContract.FilesColumns {

    /** 文件列表URI */
    private static final Uri FILES_URI = CloudFileContract.CONTENT_URI.buildUpon().appendPath("files")
            .build();

    /**
     * 返回当前用户对应的文件列表URI
     * 
     * @param bduss 用户BDUSS
     * @return Uri 当前用户对应的文件列表URI。
     */
    public static Uri getFilesUri(String bduss) {
        return FILES_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 返回当前文件id对应的Uri
     * 
     * @param fileId 文件id
     * @return Uri 当前文件id对应的Uri
     */
    public static Uri getFileUri(String fileId) {
        return FILES_URI.buildUpon().appendPath(fileId).build();
    }

    /**
     * 返回当前服务器路径对应的Uri
     * 
     * @param serverPath 服务器路径
     * @param bduss 用户BDUSS
     * @return Uri 当前服务器路径对应的Uri
     */
    public static Uri getServerPathUri(String serverPath, String bduss) {
        // Uri.encode turns each slash into %2F, and appendPath then encodes the result again. This
        // keeps the whole path in one segment; for example, /a b becomes %2Fa%20b after the first
        // step. getServerPath reverses both layers.
        String encodePath = Uri.encode(serverPath);
        return FILES_URI.buildUpon().appendPath("serverpath").appendPath(encodePath)
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    static String getServerPath(Uri uri) {
        // The segments are cloudfiles, files, serverpath and then the path, so index 3 holds the
        // path. getPathSegments removes one encoding layer and Uri.decode removes the other.
        return Uri.decode(uri.getPathSegments().get(3));
    }

    static int getFileId(Uri uri) {
        return Integer.parseInt(uri.getPathSegments().get(3));
    }
    
    /**
     * 返回服务器路径对应文件夹的Uri
     * 
     * @param serverPath 服务器路径
     * @param bduss 用户BDUSS
     * @return 服务器路径对应文件夹的Uri
     */
    public static Uri getDirectoryUri(String serverPath, String bduss) {
        // Appends PathUtils.SEPARATOR when it is missing, so a directory path given with or
        // without the separator yields the same URI.
        if (!serverPath.endsWith(PathUtils.SEPARATOR)) {
            serverPath = serverPath + PathUtils.SEPARATOR;
        }
        String encodePath = Uri.encode(serverPath);
        //使用bduss作为查询参数，以区别不同用户
        return FILES_URI.buildUpon().appendPath("directory").appendPath(encodePath)
                                         .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
    
    /**
     * Reads segment 3 and undoes both encoding layers. The result still ends with the separator
     * that getDirectoryUri added.
     */
    public static String getDirectoryPath(Uri uri) {
        return Uri.decode(uri.getPathSegments().get(3));
    }
    
    /**
     * 以修改时间排序
     */
    public static final String SORT_BY_TIME = "isdir DESC, "
                                                      + "server_mtime DESC";

    /**
     * 以名称排序
     */
    public static final String SORT_BY_NAME = "isdir DESC, "
                                                      + "file_name"
                                                      + " COLLATE LOCALIZED ASC";
    
    /**
     * 默认排序方式，以修改时间排序
     */
    public static final String SORT_DEFAULT = SORT_BY_TIME;
    
}
