/*
 * Builds one transfer block that spans the whole file and resumes from the length of the partial
 * file. It hands that block and an open RandomAccessFile to BlockDownloader, then renames the
 * partial file to localPath. A StopRequestException thrown inside the try goes to stopRun along
 * with the file. endRun is always given the file, which is null once it was closed after a
 * complete download.
 */
package com.baidu.netdisk.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.resource.MiscResources;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;

/**
 * Downloads a file from a plain web URL to localPath, through localPath plus the download suffix.
 * A download stopped half way goes on from the length of that partial file. A size the task did
 * not know is written to its row when the download is complete.
 */
public class WebDownloadTransmitter extends Transmitter2 {

    private final String url;

    private final String localPath;

    private final String tempPath;

    private final ContentResolver resolver;

    private final Uri taskUri;

    private final long size;

    public WebDownloadTransmitter(int taskId, String url, String localPath, long size, TransmitConfig transmitConfig,
                                  ContentResolver resolver, Uri taskUri) {
        super(taskId, transmitConfig);
        this.url = url;
        this.localPath = localPath;
        this.size = size;
        this.resolver = resolver;
        this.taskUri = taskUri;
        // run and deletePartial both build the partial file's path this way, so a later run finds
        // the bytes an earlier one kept.
        tempPath = localPath + BaseApplication.getInstance().getString(MiscResources.download_suffix);
    }

    @Override
    protected void deletePartial() {
        new File(tempPath).delete();
    }

    @Override
    protected void run(TransmitBlock transmitBlock) {
        beginRun();
        RandomAccessFile file = null;
        try {
            checkNetwork();
            File temp = new File(tempPath);
            File parent = temp.getParentFile();
            // If the folder can't be made, opening the RandomAccessFile below fails and the task
            // stops with 1001.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            TransmitBlock block = new TransmitBlock();
            block.fileSize = size;
            // endPosition is the index of the last byte: a size of 1000 gives 999, and an unknown
            // size (0 or less) gives -1.
            block.endPosition = size > 0 ? size - 1 : -1;
            // Resume rule: with size 1000, a 400-byte partial file resumes at 400. A 1200-byte one
            // is too long, so the download starts at 0. With an unknown size, any existing length
            // is kept.
            block.completeSize = temp.exists() && (size <= 0 || temp.length() <= size) ? temp.length() : 0;
            block.destinationPath = localPath;
            block.tempDestinationPath = tempPath;
            block.setUrls(Collections.singletonList(new LocateDownloadUrls(url, false)));
            // Progress starts at the resume point rather than 0.
            downloadedSize = block.completeSize;
            setCurrentBlock(block);
            try {
                file = new RandomAccessFile(temp, "rw");
                // The file is truncated only when starting over, which drops the extra bytes of a
                // partial file longer than size. Otherwise the kept bytes stay.
                if (block.completeSize == 0) {
                    file.setLength(0);
                }
            } catch (IOException e) {
                throw new StopRequestException(1001, ErrorMessages.getMessage(1001), e);
            }
            new BlockDownloader(this, null).download(block, file);
            // The file is closed before the rename. Setting it to null means stopRun and endRun
            // get no file from here on.
            closeQuietly(file);
            file = null;
            File target = new File(localPath);
            // An earlier file at localPath is deleted. If the rename still fails, the task stops
            // with 1001 and the partial file stays in place.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new StopRequestException(1001, ErrorMessages.getMessage(1001));
            }
            // With no size known beforehand, the completeSize the downloader left in the block is
            // stored as the row's size.
            if (size <= 0) {
                ContentValues values = new ContentValues(1);
                values.put("size", block.completeSize);
                resolver.update(taskUri, values, "_id=?", new String[] {String.valueOf(taskId)});
            }
            reportSuccess(null);
        } catch (StopRequestException e) {
            stopRun(e, file);
        } finally {
            endRun(file);
        }
    }
}
