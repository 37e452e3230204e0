/*
 * Wraps a database Cursor so that its rows come out as FileWrapper objects. It passes the cursor
 * and an ICursorCreator straight up to ObjectCursor.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisk.kernel.storage.db.cursor.ObjectCursor;

/**
 * 文件Cursor
 * 
 * @param <M> 文件实体类
 * 
 */
public class FileWrapperCursor<M extends FileWrapper> extends ObjectCursor<FileWrapper> {

    /**
     * Cursor
     * 
     * @param cursor 数据库Cursor
     * @param cursorCreator CursorCreator
     */
    public FileWrapperCursor(Cursor cursor, ICursorCreator<FileWrapper> cursorCreator) {
        super(cursor, cursorCreator);
    }
    
}
