/*
 * Loads preview beans for local image files from a media cursor, one bean per row with no type
 * filter, so every visited row counts toward the 20-item batch. The loader owns the cursor: stop
 * closes it, and stop and loadItem share the instance lock, so closing never overlaps a row read.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.storage.db.cursor.ObjectCursor;

import java.io.File;

public class LocalImagePreviewBeanLoader extends FileImagePreviewBeanLoader {

    private ObjectCursor<LocalImageItem> cursor;

    protected LocalImagePreviewBeanLoader(ObjectCursor<LocalImageItem> cursor, int startPosition) {
        super(startPosition);
        this.cursor = cursor;
        skipToPosition(startPosition);
    }

    /**
     * When called from the constructor, startPosition already equals position, so the loop exits
     * on its first pass with the cursor on the first row and startPosition unchanged.
     */
    private void skipToPosition(int position) {
        if (cursor.moveToFirst()) {
            do {
                if (this.startPosition == position) {
                    break;
                }
                this.startPosition++;
            } while (cursor.moveToNext());
        }
    }

    @Override
    protected synchronized int loadItem(int position, int loadCount, boolean needPlaceHolder) {
        // A closed cursor or an out-of-range row adds nothing and returns loadCount unchanged.
        if (!cursor.isClosed() && cursor.moveToPosition(position)) {
            LocalImageItem wrapper = cursor.getObject();
            File file = wrapper.getFile();
            synchronized (imageBeans) {
                if (needPlaceHolder) {
                    imageBeans.add(0, new ImagePreviewBean(file));
                } else {
                    imageBeans.add(new ImagePreviewBean(file));
                }
                loadCount++;
            }
        }
        return loadCount;
    }

    @Override
    public int getLoaderType() {
        return 1005;
    }

    @Override
    public void startLoad(PreviewBeanLoaderParams params) {

    }

    @Override
    protected int getTotalCount() {
        return cursor.getCount();
    }

    public synchronized void stop() {
        // Sets the stop flag before closing the cursor, never while loadItem runs.
        super.stop();
        if (cursor != null) {
            cursor.close();
        }
    }

    public static LocalImagePreviewBeanLoader create(PreviewBeanLoaderParams params) {
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(params.uri, params.projection, params.selection, params.selectionArgs,
                params.sortOrder);
        // Uses the selection and its arguments, unlike CursorImagePreviewBeanLoader.create.
        return new LocalImagePreviewBeanLoader(new ObjectCursor<LocalImageItem>(cursor, LocalImageItem.FACTORY), params.startPosition);
    }
}
