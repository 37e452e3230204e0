/*
 * Queries the cursor for a delay-load loader off the main thread, wraps it as FileWrapper rows and
 * hands it to setCursor. If the query returns null, the loader stays in delay-load mode.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.storage.db.cursor.ObjectCursor;

/**
 * 初始化加载缓存。位于后台线程。
 */
class InitialLoadThread extends Thread {
    /** 包含类 */
    final DelayFileListPreviewBeanLoader owner;
    /** 查询参数 */
    final PreviewBeanLoaderParams params;

    InitialLoadThread(DelayFileListPreviewBeanLoader owner, PreviewBeanLoaderParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void run() {
        Cursor cursor = owner.queryCursor(params);
        if (cursor != null) {
            //转化为FileWrapper的Cursor
            ObjectCursor<FileWrapper> objCursor = owner.wrapCursor(cursor);
            owner.setCursor(objCursor);
        }
    }
}
