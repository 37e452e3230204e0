/*
 * Downloads one cloud file through a fixed sequence. It checks the network and free space, loads
 * or builds the block list, asks the server for download URLs, then hands each unfinished block to
 * a BlockDownloader writing into one temp file. The list of blocks, with each one's completeSize,
 * is written to a ConfigStorage entry keyed by localPath. This happens after every block and when
 * a stop keeps the partial file, and the next run resumes from it. On success the temp file is
 * checked against the md5 when given, renamed to localPath, and the saved entry removed.
 * Transmitter2 decides around stops whether the partial file is kept or deleted.
 */
package com.baidu.netdisk.transfer.transmitter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.kernel.storage.config.ConfigStorage;
import com.baidu.netdisk.resource.MiscResources;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.locate.LocateDownloadResponse;
import com.baidu.netdisk.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisk.transfer.transmitter.throwable.Retry;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a file of the user's cloud (remotePath) to localPath. The server is asked where the
 * file can be fetched (locatedownload); the file is then fetched in blocks by Range requests into
 * localPath plus the download suffix, each block trying its URLs in turn, and renamed to localPath
 * when complete (and, when the file's md5 is known, matching it). What each block has is kept in
 * the transmit config, so a paused download goes on where it stopped (a preview starts over).
 */
public class PcsDownloadTransmitter extends Transmitter2 {

    private static final String TAG = "PcsDownloadTransmitter";

    /**
     * 1 MiB. A 2.5 MiB file becomes three blocks, the last one 0.5 MiB.
     */
    static final long BLOCK_SIZE = 1024L * 1024L;

    private final String remotePath;

    private final String localPath;

    /**
     * localPath with the download suffix appended. Bytes go here until finish renames it.
     */
    private final String tempPath;

    /**
     * Empty or null skips the md5 check in finish.
     */
    private final String fileMd5;

    /**
     * A preview neither loads nor saves blocks, so it always starts from byte 0.
     */
    private final boolean previewMode;

    private final String bduss;

    /**
     * Zero or less means unknown: one open-ended block, and no free-space check.
     */
    private long size;

    /**
     * Set by run and written out by saveBlocks; it stays null when a run stops before loadBlocks.
     */
    private List<TransmitBlock> blocks;

    private final Gson blockGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public PcsDownloadTransmitter(int taskId, String remotePath, String localPath, long size,
                                  TransmitConfig transmitConfig, boolean previewMode, String fileMd5, String bduss) {
        super(taskId, transmitConfig);
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.size = size;
        this.previewMode = previewMode;
        this.fileMd5 = fileMd5;
        this.bduss = bduss;
        tempPath = localPath + BaseApplication.getInstance().getString(MiscResources.download_suffix);
    }

    @Override
    protected void run(TransmitBlock transmitBlock) {
        // Set before anything can fail, so a cancel(true) from now on leaves the delete to
        // stopRun.
        beginRun();
        RandomAccessFile file = null;
        try {
            checkNetwork();
            blocks = loadBlocks();
            // Restarts the count from the saved blocks, so progress resumes at what the file
            // already holds.
            downloadedSize = 0;
            for (TransmitBlock block : blocks) {
                downloadedSize += block.completeSize;
            }
            // Only the bytes still missing must fit. A 10 MiB file with 4 MiB kept needs 6 MiB
            // free beside localPath.
            if (size > 0 && !DevicePaths.hasEnoughSpace(size - downloadedSize, PathUtils.getParentPath(localPath))) {
                NetdiskStatisticsLog.updateCount("filedownload_error_space_full");
                throw new StopRequestException(1000, ErrorMessages.getMessage(1000));
            }
            // Located once per run; every block gets the same URL list.
            List<LocateDownloadUrls> urls = locate();
            file = openTempFile();
            BlockDownloader downloader = new BlockDownloader(this, "BDUSS=" + bduss);
            for (TransmitBlock block : blocks) {
                // end - start + 1 is the block length; block 0..1048575 with completeSize 1048576
                // is skipped. An open-ended block is never skipped.
                if (block.endPosition >= 0 && block.completeSize >= block.endPosition - block.startPosition + 1) {
                    continue;
                }
                block.setUrls(urls);
                // This is the block that getCurrentBlock returns.
                setCurrentBlock(block);
                try {
                    downloader.download(block, file);
                } finally {
                    // Saves after each block, whether it finished or threw, so a stop loses no
                    // progress already written.
                    saveBlocks();
                }
            }
            // Closed before finish, which reopens the file for the md5 and renames it. Clearing
            // the variable keeps stopRun and endRun from closing it again.
            closeQuietly(file);
            file = null;
            finish();
            reportSuccess(null);
        } catch (StopRequestException e) {
            // Keeps the blocks or deletes the partial file as cancel asked, then reports the stop.
            stopRun(e, file);
        } finally {
            endRun(file);
        }
    }

    /**
     * Asks the server for the URLs the file can be fetched from, retrying network failures.
     */
    private List<LocateDownloadUrls> locate() throws StopRequestException {
        String url = UrlBuilder.getPcsBaseUrl() + "?method=locatedownload&app_id=" + Uri.encode(AppInfo.buildExtra)
                + "&path=" + Uri.encode(remotePath) + "&devuid=" + Uri.encode(AppInfo.fallback);
        // Leaves only by returning URLs or by a StopRequestException, which handleRetry throws
        // once the transmitter's retry count reaches MAX_RETRY_TIMES.
        while (true) {
            checkNetwork();
            try {
                LocateDownloadResponse response = requestLocate(url);
                // An answer without URLs is retried like a failed request.
                if (response == null || CollectionUtils.isEmpty(response.urls)) {
                    throw new Retry(10002, "no download url");
                }
                return response.urls;
            } catch (Retry retry) {
                // 104 is the stop code that reportStop does not report.
                if (stopped) {
                    throw new StopRequestException(104, ErrorMessages.getMessage(104));
                }
                handleRetry(retry);
            }
        }
    }

    /**
     * Handles errors the same way BlockDownloader's handleError does: a refused sign-in or a
     * non-retryable code stops, and everything else is a Retry. Transport and JSON failures become
     * Retry 10002.
     */
    private LocateDownloadResponse requestLocate(String url) throws Retry, StopRequestException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            conn.setRequestProperty("Cookie", "BDUSS=" + bduss);
            conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                String body = ErrorResponseParser.readStream(conn.getErrorStream());
                int errorCode = ErrorResponseParser.parseErrorCode(body);
                Logger.info(TAG, "locate " + code + " " + body);
                ErrorResponseParser.handleErrorCode(errorCode);
                if (isNoRetryServerError(errorCode)) {
                    throw new StopRequestException(errorCode, ErrorResponseParser.parseErrorMessage(body));
                }
                throw new Retry(errorCode > 0 ? errorCode : code, "locate " + code);
            }
            String body = ErrorResponseParser.readStream(conn.getInputStream());
            // locate treats a null result here as a retry.
            return new Gson().fromJson(body, LocateDownloadResponse.class);
        } catch (IOException e) {
            Logger.warn(TAG, "locate " + e.getMessage(), e);
            throw new Retry(10002, ErrorMessages.getMessage(10002), e);
        } catch (JsonParseException e) {
            Logger.warn(TAG, "locate " + e.getMessage(), e);
            throw new Retry(10002, "locate answer unreadable", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private RandomAccessFile openTempFile() throws StopRequestException {
        File temp = new File(tempPath);
        File parent = temp.getParentFile();
        // When the directory can't be made, the open below fails and the transfer stops with 1001.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // "rw" creates the file when absent and keeps existing bytes, so resumed blocks write
            // into the earlier content.
            return new RandomAccessFile(temp, "rw");
        } catch (IOException e) {
            Logger.warn(TAG, e.getMessage(), e);
            throw new StopRequestException(1001, ErrorMessages.getMessage(1001), e);
        }
    }

    /**
     * Checks the md5 when the file's is known, then puts the file in its place.
     */
    private void finish() throws StopRequestException {
        File temp = new File(tempPath);
        if (!TextUtils.isEmpty(fileMd5)) {
            String md5;
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(temp, "r");
                // Hashes the whole temp file.
                md5 = md5(file, 0, file.length());
            } catch (IOException e) {
                throw new StopRequestException(1001, ErrorMessages.getMessage(1001), e);
            } finally {
                closeQuietly(file);
            }
            // md5 returns lower-case hex; the expected value may be in either case.
            if (!fileMd5.equalsIgnoreCase(md5)) {
                Logger.warn(TAG, "md5 " + md5 + " is not the file's " + fileMd5);
                // A mismatch drops the file and its saved blocks, so the next run downloads
                // everything again.
                deletePartial();
                throw new StopRequestException(1002, ErrorMessages.getMessage(1002));
            }
        }
        File target = new File(localPath);
        // Any file already at localPath is replaced.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new StopRequestException(1001, ErrorMessages.getMessage(1001));
        }
        // Keeps a later download to the same path from resuming on blocks of this finished one.
        clearBlocks();
    }

    // ---- the blocks, kept between runs ----

    private ConfigStorage blockStore() {
        Context context = BaseApplication.getInstance();
        return new ConfigStorage(context, context.getString(MiscResources.transmit_config));
    }

    private String blockKey() {
        // One entry per local path; downloads to the same path share it.
        return "pcs_blocks_" + localPath;
    }

    /**
     * The saved blocks when they are of this file and its partial download is still there; else
     * the file cut in BLOCK_SIZE blocks (one open-ended block when the size is unknown).
     */
    private List<TransmitBlock> loadBlocks() {
        String saved = previewMode ? null : blockStore().getString(blockKey());
        // Saved blocks are used only while their partial file still exists.
        if (saved != null && new File(tempPath).exists()) {
            try {
                List<TransmitBlock> list = blockGson.fromJson(saved, new TypeToken<List<TransmitBlock>>() {
                }.getType());
                // A size differing from the saved one discards the blocks, since their offsets
                // were cut for another size.
                if (!CollectionUtils.isEmpty(list) && list.get(0).fileSize == size) {
                    return list;
                }
            } catch (JsonParseException e) {
                Logger.warn(TAG, "saved blocks unreadable", e);
            }
        }
        // Starting over: bytes left from an earlier attempt would otherwise remain in the file
        // opened with "rw".
        new File(tempPath).delete();
        List<TransmitBlock> list = new ArrayList<TransmitBlock>();
        if (size <= 0) {
            // Open-ended block 0..-1, fetched with "bytes=0-" until the stream ends.
            list.add(newBlock(0, 0, -1));
        } else {
            int id = 0;
            for (long start = 0; start < size; start += BLOCK_SIZE) {
                // For 2621440 bytes this gives 0..1048575, 1048576..2097151 and 2097152..2621439.
                list.add(newBlock(id++, start, Math.min(size, start + BLOCK_SIZE) - 1));
            }
        }
        return list;
    }

    private TransmitBlock newBlock(int id, long start, long end) {
        TransmitBlock block = new TransmitBlock();
        block.blockId = id;
        block.startPosition = start;
        block.endPosition = end;
        block.fileSize = size;
        block.destinationPath = localPath;
        block.tempDestinationPath = tempPath;
        return block;
    }

    @Override
    protected void keepPartial() {
        saveBlocks();
    }

    private void saveBlocks() {
        // A preview is fetched again from the start rather than kept half done.
        if (blocks == null || previewMode) {
            return;
        }
        ConfigStorage store = blockStore();
        store.putString(blockKey(), blockGson.toJson(blocks));
        store.commit();
    }

    private void clearBlocks() {
        ConfigStorage store = blockStore();
        store.remove(blockKey());
        store.commit();
    }

    @Override
    protected void deletePartial() {
        new File(tempPath).delete();
        clearBlocks();
    }
}
