package com.baidu.netdisk.localfile.scanner.provider;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;

/**
 * 本地文件列表Provider的URI
 */
public class LocalFileContract implements BaseContract {

    // Content URI
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

}
