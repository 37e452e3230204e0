package com.baidu.netdisk.cloudimage.loader;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.cloudfile.storage.db.FileWrapperCursor;
import com.baidu.netdisk.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisk.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisk.preview.image.DelayFileListPreviewBeanLoader;
import com.baidu.netdisk.preview.image.FileImagePreviewBeanLoader;

import java.util.ArrayList;

/**
 * Makes the preview loader for cloud images: it shows the images already at hand at once and,
 * once the query of the cloud image table returns, reads its rows as cloud image rows.
 */
public class CloudImageLoaderFactory {

    private CloudImageLoaderFactory() {
    }

    public static FileImagePreviewBeanLoader create(int startPosition, ArrayList<FileWrapper> images) {
        return new DelayFileListPreviewBeanLoader(startPosition, images) {
            @Override
            protected ObjectCursor<FileWrapper> wrapCursor(Cursor cursor) {
                return new FileWrapperCursor<CloudImageFileWrapper>(cursor, CloudImageFileWrapper.FACTORY);
            }
        };
    }
}
