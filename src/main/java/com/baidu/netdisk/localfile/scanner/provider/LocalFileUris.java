package com.baidu.netdisk.localfile.scanner.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据库URI
 */
public class LocalFileUris implements BaseColumns {
    /**
     * URIs for local file list database
     */
    // List
    public static final Uri LOCAL_FILE_LIST_URI = LocalFileContract.CONTENT_URI.buildUpon()
            .appendPath("localfilelist").build();

    /**
     * 构建List的URI
     *
     * @param bduss 用户bduss
     * @return List的URI
     */
    public static Uri buildListUri(String bduss) {
        // The account's bduss goes on every list URI as a query parameter.
        return LOCAL_FILE_LIST_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * 构建指定分类的Category的URI
     *
     * @param bduss    用户bduss
     * @param category 分类
     * @return 拼接完整的Category的List的URI
     */
    public static Uri buildCategoryUri(String bduss, final int category) {
        // The path is localfilelist/category/<category>. For category 3 the URI ends in
        // localfilelist/category/3 and is followed by the bduss parameter.
        return LOCAL_FILE_LIST_URI.buildUpon().appendPath("category")
                .appendPath(String.valueOf(category))
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
