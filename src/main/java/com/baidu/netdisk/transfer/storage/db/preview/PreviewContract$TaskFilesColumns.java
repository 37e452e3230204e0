package com.baidu.netdisk.transfer.storage.db.preview;

/**
 * Declares no column constants; TaskFiles gets _id from BaseColumns.
 */
public interface PreviewContract$TaskFilesColumns {

    }
