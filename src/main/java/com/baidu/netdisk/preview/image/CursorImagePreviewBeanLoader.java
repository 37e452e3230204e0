/*
 * Loads preview beans from a content-provider cursor of cloud file rows, keeping only rows that
 * are images and not directories. The loader owns the cursor: stop closes it, and loadItem and
 * stop share the instance lock, so a row read never overlaps the closing. create runs the query
 * without a selection and returns null when the provider gives no cursor.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.cursor.ObjectCursor;

public class CursorImagePreviewBeanLoader extends FileImagePreviewBeanLoader {

    protected ObjectCursor<FileWrapper> cursor;

    protected CursorImagePreviewBeanLoader(ObjectCursor<FileWrapper> cursor, int startPosition) {
        super(startPosition);
        this.cursor = cursor;
    }

    /**
     * Wraps a raw cursor so each row reads as a FileWrapper; InitialLoadThread calls this on the
     * delay-load subclass.
     */
    protected ObjectCursor<FileWrapper> wrapCursor(Cursor cursor) {
        return new ObjectCursor<FileWrapper>(cursor, FileWrapper.FACTORY);
    }

    public int getLoaderType() {
        return 1000;
    }


    /**
     * 停止缓存，停止缓存并不代表数据立即销毁。
     */
    public synchronized void stop() {
        if (cursor != null) {
            Logger.log("FileImagePreviewBeanLoader", "close cursor");
            // The cursor is closed before the flag is set, never while loadItem runs. A load
            // thread then adds nothing, because loadItem checks isClosed.
            cursor.close();
        }
        stopped = true;
    }

    @Override
    protected int getTotalCount() {
        // Zero while no cursor is set, as in delay-load mode before the query returns.
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    protected synchronized int loadItem(int position, int loadCount, boolean needPlaceHolder) {
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToPosition(position)) {
                FileWrapper fileWrapper = cursor.getObject();
                // A skipped row still advances the caller's row index but not loadCount, so the
                // 20-item batch limit counts images only.
                if (fileWrapper.isImage() && !fileWrapper.isDir()) {
                    synchronized (imageBeans) {
                        if (needPlaceHolder) {
                            imageBeans.add(0, new ImagePreviewBean(fileWrapper));
                        } else {
                            imageBeans.add(new ImagePreviewBean(fileWrapper));
                        }
                        loadCount++;
                    }
                }
            }
        }
        return loadCount;
    }

    public static CursorImagePreviewBeanLoader create(PreviewBeanLoaderParams params) {
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(params.uri, params.projection, null, null, params.sortOrder);
        if (cursor != null) {
            return new CursorImagePreviewBeanLoader(new ObjectCursor<FileWrapper>(cursor, FileWrapper.FACTORY), params.startPosition);
        } else {
            return null;
        }
    }

}
