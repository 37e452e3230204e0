/*
 * Supplies BatchTaskCreator with one shared cursor per taskKey and a processor per downloadable; a
 * null processor is skipped.
 */
package com.baidu.netdisk.transfer.task;

import android.database.Cursor;

import com.baidu.netdisk.transfer.base.IDownloadable;
import com.baidu.netdisk.transfer.base.Processor;

public abstract interface IDownloadProcessorFactory {

    public abstract Cursor queryCursor(String s);

    public abstract Processor createProcessor(IDownloadable downloadable, boolean flag, String s, int priority,
                                              Cursor cursor);
}
