/*
 * Describes one byte range of a segmented download and picks which of its candidate URLs to try
 * next. nextUrl keeps a cursor of url index and attempt count, giving each url three attempts
 * before moving to the next one. setUrls resets that cursor. copy makes a shallow copy, falling
 * back to copying the fields one by one.
 */
package com.baidu.netdisk.transfer.transmitter;

import android.util.Pair;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.transfer.transmitter.locate.LocateDownloadUrls;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 分块下载传输对象<br>
 * 分块下载时描述一个块的属性
 * 
 */
public class TransmitBlock implements Cloneable {
    /** 下载链接 */
    public List<LocateDownloadUrls> urls;
    /** 下载目录 */
    @Expose
    public String destinationPath;
    /** 分块下载临时目录 */
    @Expose
    public String tempDestinationPath;
    /** 文件大小 */
    @Expose
    public long fileSize;
    /** 此块下载的开始位置 */
    @Expose
    public long startPosition;
    /** 此块下载的结束位置 */
    @Expose
    public long endPosition;
    /** 此块下载的完成大小 */
    @Expose
    public long completeSize;
    /** 此块的唯一标识id */
    @Expose
    public int blockId;
    /**
     * Null until nextUrl is first called after construction, setUrls or running off the end of the
     * list; Pair is immutable, so every step builds a new one.
     */
    private Pair<Integer, Integer> indexTimesPair = null; //Pair<url下标,重试次数>

    @Override
    public Object clone() {
        return this.copy();
    }

    public void setUrls(List<LocateDownloadUrls> urls) {
        this.urls = urls;
        // A new list invalidates the old index, so the next nextUrl call starts again at the first
        // url with attempt 1.
        indexTimesPair = null;
    }

    /**
     * 获取下一个url
     */
    public LocateDownloadUrls nextUrl(boolean failed) {
        // A null or empty list returns null and leaves the cursor untouched.
        if (CollectionUtils.isEmpty(urls)) {
            return null;
        }

        // A call with failed false on an existing cursor changes nothing and returns the same url
        // again.
        if (indexTimesPair == null) {
            indexTimesPair = new Pair<Integer, Integer>(0, 1);
        } else if (failed) {
            // With one url the calls go (0,1), (0,2), (0,3) on failures, and the next failure
            // moves to (1,1).
            if (indexTimesPair.second >= 3) {
                // 当前失败次数>=3，则url下标+1
                indexTimesPair = new Pair<Integer, Integer>(indexTimesPair.first + 1, 1);
            } else {
                // 当前失败次数<3，则失败次数+1
                indexTimesPair = new Pair<Integer, Integer>(indexTimesPair.first, indexTimesPair.second + 1);
            }
        }

        // Past the last url the cursor is cleared, so the call after this one starts over at index
        // 0. With two urls, a failure at (1,3) gives (2,1), which lands here and returns null.
        if (indexTimesPair.first >= urls.size()) {
            indexTimesPair = null;
            return null;
        } else {
            Logger.info("DownloadTransmitBean", indexTimesPair.first + "," + indexTimesPair.second);
            return urls.get(indexTimesPair.first);
        }
    }

    public TransmitBlock copy() {
        TransmitBlock dup;
        try {
            // Object.clone copies every field, so urls is the same list object and the current
            // cursor carries over.
            dup = (TransmitBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            // This fallback copies neither the cursor nor anything else, so the copy's next
            // nextUrl call starts at the first url.
            Logger.error("DownloadTransmitBean", e.getMessage(), e);
            dup = new TransmitBlock();
            dup.urls = urls;
            dup.destinationPath = destinationPath;
            dup.tempDestinationPath = tempDestinationPath;
            dup.fileSize = fileSize;
            dup.startPosition = startPosition;
            dup.endPosition = endPosition;
            dup.completeSize = completeSize;
            dup.blockId = blockId;
        }
        return dup;

    }

    @Override
    public String toString() {
        return "TransmitBlock [urls=" + urls + ", destinationPath=" + destinationPath
                + ", tempDestinationPath=" + tempDestinationPath + ", fileSize=" + fileSize + ", startPosition="
                + startPosition + ", endPosition=" + endPosition + ", completeSize=" + completeSize + ", blockId="
                + blockId + ", mIndexTimesPair=" + indexTimesPair + "]";
    }
}
