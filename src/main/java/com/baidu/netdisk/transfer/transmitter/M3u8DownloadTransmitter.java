/*
 * Downloads a segmented video described by a remote m3u8 playlist into one directory and writes a
 * local playlist naming the downloaded piece files. Each pass of run fetches the playlist if no
 * copy exists, parses it into a main block and discontinuity blocks, requires its end marker,
 * compares a URL fingerprint with the stored one, totals sizes, reloads resume points, checks free
 * space, then downloads. Progress is saved to the ConfigStore after every segment so a later pass
 * resumes there. Retry-type exceptions go to handlers that usually sleep 5 seconds before the next
 * pass; StopRequestException ends the task and reaches the status callback unless stopped is set.
 */
package com.baidu.netdisk.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.resource.MiscResources;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;
import com.baidu.netdisk.kernel.device.storage.StoragePaths;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.device.network.NetWorkVerifier;
import com.baidu.netdisk.kernel.encode.StringEncoder;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.util.TransferUtils;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.transmitter.config.ConfigStore;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.throwable.Retry;
import com.baidu.netdisk.transfer.transmitter.throwable.RetryDownloadM3u8;
import com.baidu.netdisk.transfer.transmitter.throwable.RetryDownloadSmoothVideo;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a smooth (m3u8) video on a background thread.
 */
public class M3u8DownloadTransmitter extends Transmitter2 {

    private static final String TAG = "M3u8ThreadDownloadTransmitter";
    /**
     * Address of the remote playlist; only transferM3u8Data fetches it, while the segment URLs
     * come from the parsed playlist.
     */
    private final String m3u8Url;

    /**
     * Local copy of the fetched playlist. Whether it exists decides if a pass refetches, so the
     * retry handlers and error paths delete it to force a fresh download.
     */
    private final String m3u8FilePath;

    /**
     * Playlist this class writes, listing the grouped piece files by full path; it becomes the
     * play path unless the video has only main segments.
     */
    private final String videoFilePath;

    /**
     * Always ends in '/', since the paths below are built by plain concatenation; it holds the
     * config, both playlists and every piece file.
     */
    private final String directory;

    /**
     * Persists the playlist fingerprint, the resume points, the play path and the values
     * loadConfig reads, so progress survives across passes and runs.
     */
    private final ConfigStore configStore;

    private final ContentResolver contentResolver;

    private final Uri taskUri;

    /**
     * Read from the config at construction; written to the task's size column while the fetched
     * playlist still lacks its end marker.
     */
    private long videoDuration ;
    /**
     * File name inside directory that receives every segment when the playlist has main segments
     * and no discontinuity blocks.
     */
    private String oldFileName;
    /* smooth video retry times */
    int smoothVideoRetryTimes = 0;

    /* clear cache to do retry when the m3u8 md5 changed */
    private boolean clearCacheFlag = false;

    /**
     * Sent as the BDUSS cookie value on every request, for the playlist and for each segment.
     */
    private final String bduss;
    // record header info, include : #EXTM3U #EXT-X-TARGETDURATION
    private final ArrayList<String> headerLines = new ArrayList<>();

    // main video segments (#EXT-X-CYBERTRANDURATION)
    private final MainVideoBlock m3u8Block = new MainVideoBlock();

    // blocks started by #EXT-X-DISCONTINUITY
    private final ArrayList<BlockVideo> blockList = new ArrayList<>();

    /**
     * File name and range of each segment URL in playlist order, rebuilt by each parse and hashed
     * by checkM3u8Md5.
     */
    private final ArrayList<UrlSegment> urlList = new ArrayList<>();

    /**
     * Sum in bytes of the len= values of all segments; zero makes calculateTotalSize throw Retry.
     */
    private long totalSize;

    // smooth video record point
    private int blockPoint = 0;
    /**
     * Points of the current pass: blockPoint 0 is the main block and N the Nth discontinuity
     * block, filePoint counts finished piece files in the block, piecePoint counts finished
     * segments in the current piece file, and offsetPoint is that file's length after its last
     * finished segment. saveRecords stores them.
     */
    private int filePoint = 0;
    private int piecePoint = 0;
    private long offsetPoint = 0;
    /**
     * The same four points as loaded from the config at the start of a pass; blocks, files and
     * segments below them are skipped. resetRecords zeroes them after the first new segment
     * finishes, so later files and blocks are handled as fresh.
     */
    private int recordBlock = 0;
    private int recordFile = 0;
    private int recordPiece = 0;
    private long recordOffset = 0;
    /**
     * 0 at the start of run, 1 after a pass found the playlist without #EXT-X-ENDLIST, 2 once a
     * parse has seen that marker; it keeps its value across the passes of one run.
     */
    private int downloadState;

    /**
     * Treats saveFullPath as a directory: the playlist copy, the written playlist and the config
     * file all live inside it, the two playlists named from the path's file name plus a suffix
     * from resources. loadConfig runs here, so videoDuration and oldFileName come from whatever
     * config that directory already holds.
     */
    public M3u8DownloadTransmitter(final int downloadTaskId, final String M3u8Url, final String saveFullPath,
                                   final TransmitConfig transmitConfig, final ContentResolver contentResolver,
                                   final Uri taskUri, final String bduss) {
        super(downloadTaskId, transmitConfig);
        Logger.debug(TAG, "M3u8ThreadDownloadTransmitter 2");
        m3u8Url = M3u8Url;

        final String saveFileName = TransferUtils.getFileName(saveFullPath);
        directory = saveFullPath + "/";
        m3u8FilePath = directory + saveFileName +
                BaseApplication.getInstance().getResources().getString(MiscResources.download_m3u8_suffix);
        videoFilePath = directory + saveFileName +
                BaseApplication.getInstance().getResources().getString(MiscResources.video_m3u8_suffix);
        configStore = new ConfigStore(directory + "config");
        this.contentResolver = contentResolver;
        this.taskUri = taskUri;

        loadConfig();

        this.bduss = bduss;
    }

    @Override
    public void startWorker() {

        // Each call starts a new thread that hands this instance to DownloadRunnable; nothing here
        // waits for it.
        Thread thread = new Thread(new DownloadRunnable(this));
        thread.start();

    }

    @Override
    public void requestStop() {
        // The copy loops test this flag between reads, so the pass ends with a
        // StopRequestException at the next chunk, and run then reports no failure because stopped
        // is set.
        stopped = true;
        Logger.debug(TAG, "pause()");
    }

    /**
     * Only clears the flag. A new startWorker is needed to run again.
     */
    @Override
    public void resume() {
        stopped = false;
    }

    @Override
    public void cancel(final boolean deleteFile) {
        // Sets the same flag as requestStop; this method itself removes no files.
        stopped = true;
        Logger.debug(TAG, "remove()");
    }

    @Override
    protected void run(final TransmitBlock transmitBlock) {

        // Starts each run at 0, so the first incomplete playlist seen in this run is marked 1 and
        // the size columns it changes are reset once the end marker appears.
        downloadState = 0;
        try {
            // retryTimes is shared by handleRetry and waitAndRetry, and smoothVideoRetryTimes
            // belongs to handleRetrySmoothVideo; waitAndRetry and handleRetrySmoothVideo throw
            // StopRequestException once their counter is 5 instead of raising it further.
            while (retryTimes <= 5 && smoothVideoRetryTimes <= 5 ) {

                try {
                    // A playlist copy left on disk by an earlier pass or run is reused; the
                    // handlers delete it when a fresh fetch is needed.
                    if (!m3u8FileExists()) {
                        transferM3u8Data();
                    }

                    // Rebuilds all parsed state from the local copy on every pass, so nothing
                    // parsed before a retry carries over.
                    parseM3u8File();

                    // Throws RetryDownloadM3u8 unless the parse saw #EXT-X-ENDLIST, which makes
                    // the catch below delete the copy and refetch it after 5 seconds.
                    checkDownloadComplete();

                    // Must follow parsing, since the fingerprint is built from urlList; a changed
                    // playlist with clearCacheFlag set wipes the directory and records here.
                    checkM3u8Md5();

                    // Needs the sizes set by parsing; it also writes the byte total to the task
                    // row, replacing the duration figures checkDownloadComplete wrote.
                    calculateTotalSize();

                    // Loaded each pass after checkM3u8Md5, so the free-space check and the
                    // downloads below use the stored downloadedSize and points.
                    loadRecords();

                    // check sdcard space
                    checkSdCardSpace();

                    // handleSingleBlock covers the case of main segments only and returns true;
                    // otherwise the local playlist is built as headers, main block, discontinuity
                    // blocks and end marker, in that order, since each step appends to the same
                    // file.
                    if (!handleSingleBlock()) { // multi block
                        File videoFile = prepareVideoFile();

                        writeHeaders(videoFile);

                        writeSegments(videoFile);

                        writeBlockSegments(videoFile);

                        writeEndList(videoFile);

                    }

                    //worked, break while
                    break;
                } catch (final Retry retryException) {
                    Logger.debug(TAG, "Retry retryTimes: " + retryTimes);

                    // Waits and counts, or ends the task at the limit; code 1003 returns at once
                    // and the loop repeats.
                    handleRetry(retryException);
                } catch (final RetryDownloadM3u8 retryDownloadM3u8Exception) {
                    Logger.debug(TAG, "Retry RetryDownloadM3u8");

                    // Deletes the playlist copy after 5 seconds so the next pass fetches it again;
                    // no counter changes.
                    handleRetryM3u8(retryDownloadM3u8Exception);

                } catch (final RetryDownloadSmoothVideo retryDownloadSmoothVideo) {
                    Logger.debug(TAG, "Retry RetryDownloadSmoothVideo");

                    // Deletes the playlist copy as well, so the next pass works from a freshly
                    // fetched playlist and its segment URLs.
                    handleRetrySmoothVideo(retryDownloadSmoothVideo);

                } catch (final IOException exception) {
                    Logger.debug(TAG, "Retry IOException", exception);

                    // IOExceptions that were not turned into a Retry share retryTimes with
                    // handleRetry.
                    waitAndRetry();
                } finally {
                    // Runs after every pass, including passes that end by exception.
                    releaseStatistics();
                }
            }

            // Reached after success, or when the loop ends by its counters. The playlist and
            // resume records are removed and the play path stored before onSuccess(null).
            deleteM3u8File();

            clearRecords();

            saveVideoPath();

        } catch(final StopRequestException exception){
            Logger.debug(TAG, "StopRequestException =" + exception.getMessage(),exception);
            // Nothing is reported when the stop was requested or the code is 104. A failure while
            // the network is down is reported as 102 whatever its own code was.
            if (!stopped && exception.code != 104) {
                if (!NetWorkStatus.isConnected(BaseApplication.getInstance())) {
                    if(transmitConfig.getStatusCallback() != null) {
                        transmitConfig.getStatusCallback().onFailed(102);
                    }
                    return;
                }
                if(transmitConfig.getStatusCallback() != null) {
                    transmitConfig.getStatusCallback().onFailed(exception.code);
                }
            }
            return;
        } catch(SecurityException exception){
            // Reported as failure 105 unless stopped was set.
            Logger.debug(TAG, "SecurityException =" + exception.getMessage(),exception);
            if(!stopped){
                if (transmitConfig.getStatusCallback() != null){
                    transmitConfig.getStatusCallback().onFailed(105);
                }
            }
            return;
        }

        // Reached only when the cleanup after the loop ran without a StopRequestException or
        // SecurityException.
        if(transmitConfig.getStatusCallback() != null) {
            transmitConfig.getStatusCallback().onSuccess(null);
        }

    }

    /**
     * Public, but needs totalSize and downloadedSize from calculateTotalSize and loadRecords of
     * the same pass. A negative downloadedSize is treated as 0. Only the bytes still missing are
     * checked: totalSize 500000 and downloadedSize 200000 require 300000 free bytes, and nothing
     * is checked once downloadedSize reaches totalSize. Too little space ends the task with code
     * 1000.
     */
    public void checkSdCardSpace() throws StopRequestException {
        if (downloadedSize < 0) {
            downloadedSize = 0;
        }

        final long targetBytes = totalSize - downloadedSize;
        if (targetBytes > 0) {
            if (!isSdCardEnough(targetBytes)) {
                NetdiskStatisticsLog.updateCount("filedownload_error_space_full");
                Logger.debug(TAG, "isSDCardEnough false");
                throw new StopRequestException(1000, ErrorMessages.getMessage(1000));
            } else {
                Logger.debug(TAG, "isSDCardEnough true");
            }
        }
    }

    /**
     * Checks the secondary storage volume when directory lies on it, otherwise the default storage
     * volume.
     */
    private boolean isSdCardEnough(final long fileSize) {
        final StoragePaths storagePaths = StoragePaths.getInstance(BaseApplication.getInstance());
        if (storagePaths.isSecondaryStoragePath(directory)) {
            return DevicePaths.hasEnoughSpace(fileSize, storagePaths.getSecondaryStoragePath());
        }
        return DevicePaths.hasEnoughSpace(fileSize, storagePaths.getDefaultStoragePath());
    }

    /**
     * Runs once the loop is over; the written playlist and piece files stay.
     */
    private void deleteM3u8File() {
        PathUtils.deleteFile(m3u8FilePath);
    }

    /**
     * Fetches the remote playlist into m3u8FilePath. Preconditions are checked before the local
     * file is touched; the file is then recreated empty before the request is made.
     */
    private void transferM3u8Data() throws Retry, RetryDownloadM3u8, StopRequestException, IOException {
        HttpURLConnection conn = null;
        RandomAccessFile m3u8OutputFile = null;
        BufferedInputStream input = null;
        try {
            checkPreconditions();
            m3u8OutputFile = openM3u8File();
            conn = openConnection(m3u8Url);
            checkM3u8Response(conn);
            input = openInputStream(conn);
            copyStream(m3u8OutputFile, input);
            Logger.info(TAG, "transferM3u8Data done");
        } finally {
            Logger.info(TAG, "get finally.");
            // Closed in the order file, stream, connection, for whichever of them were opened.
            if (m3u8OutputFile != null) {
                m3u8OutputFile.close();
            }
            if (input != null) {
                input.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean m3u8FileExists() {
        return !TextUtils.isEmpty(m3u8FilePath) && new File(m3u8FilePath).exists();
    }

    /**
     * Sums segment sizes and durations into each block and into totalSize. Example: main segments
     * with len 1000, 2000 and 3000 and one block segment with len 500 give totalSize 6500.
     * Durations are the whole seconds from the #EXTINF parse.
     */
    private void calculateTotalSize() throws Retry {

        totalSize = 0;
        long mainFileSize = 0;
        int mainFileDuration = 0;
        for (VideoSegment tempVideoSegment : m3u8Block.segments) {
            mainFileSize += tempVideoSegment.size;
            mainFileDuration += tempVideoSegment.duration;
        }

        m3u8Block.size = mainFileSize;
        m3u8Block.duration = mainFileDuration;

        long blockFileSize = 0;
        for (BlockVideo blockVideo : blockList) {
            long singleBlockFileSize = 0;
            int singleBlockTime = 0;
            for (VideoSegment tempVideoSegment : blockVideo.segments) {
                singleBlockFileSize += tempVideoSegment.size;
                singleBlockTime += tempVideoSegment.duration;
            }
            blockVideo.size = singleBlockFileSize;
            blockVideo.duration = singleBlockTime;
            blockFileSize += blockVideo.size;

            Logger.info(TAG, "block video index: " + blockVideo.index + " time: " + singleBlockTime);

        }

        totalSize =  mainFileSize + blockFileSize;

        Logger.info(TAG, "smooth video size: " + totalSize);

        // Zero results when there are no segments or no segment URL carried a len= value; it
        // counts as a retryable failure.
        if (totalSize == 0) {
            throw new Retry();
        }

        // The task row's size column now holds bytes; the processing list is notified only when a
        // row was updated.
        final ContentValues sizeValue = new ContentValues(1);
        sizeValue.put("size", totalSize);
        if (contentResolver.update(taskUri, sizeValue, "_id=?",
                new String[]{String.valueOf(taskId)}) > 0) {
            contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);
        }
    }

    /**
     * Copies the playlist body in 10240-byte reads until end of stream or until stopped is set.
     */
    private void copyStream(final RandomAccessFile dataOutput, final BufferedInputStream input)
            throws StopRequestException, IOException {

        final byte[] buffer = new byte[10240];
        int len;

        while (!stopped && input != null && (len = input.read(buffer)) != -1) {
            dataOutput.write(buffer, 0, len);
        }

        // Only the copy's existence is checked on the next start, so a partial copy would be taken
        // as the playlist; it is deleted before the task ends.
        if (stopped) {
            PathUtils.deleteFile(m3u8FilePath);
            Logger.debug(TAG, "del m3u8 file by pause.");
            throw new StopRequestException();
        }
    }

    /**
     * Failure to open the response body ends the task with code 10002 instead of a retry.
     */
    private BufferedInputStream openInputStream(final HttpURLConnection conn) throws StopRequestException {
        try {
            return new BufferedInputStream(conn.getInputStream());
        } catch (final IOException e) {
            Logger.warn(TAG, e.getMessage(), e);
            throw new StopRequestException(10002, e.getMessage(), e);
        }
    }

    /**
     * Only configures the request, with a 6-second connect and 10-second read timeout;
     * HttpURLConnection connects when the status or body is first read, so network errors mostly
     * surface in the response checks.
     */
    private HttpURLConnection openConnection(final String url) throws Retry {
        try {
            final HttpURLConnection conn = (HttpURLConnection) toUrl(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);

            setRequestHeaders(conn);

            return conn;
        } catch (final ProtocolException e) {
            Logger.warn(TAG, e.getMessage(), e);
            throw new Retry();
        } catch (final IOException e) {
            Logger.warn(TAG, e.getMessage(), e);
            NetdiskStatisticsLog.countConnectionError();
            throw new Retry();
        }

    }

    private void setRequestHeaders(final HttpURLConnection conn) {
        conn.setRequestProperty("Content-Transfer-Encoding", "binary");
        // The session value travels as a cookie on every playlist and segment request.
        conn.setRequestProperty("Cookie", "BDUSS=" + bduss);
        conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
    }

    /**
     * Always starts from an empty file: an existing copy is deleted and missing parent directories
     * are created. Open failures become Retry code 1001, which handleRetry counts.
     */
    private RandomAccessFile openM3u8File() throws Retry {

        File m3u8File = new File(m3u8FilePath);

        if (!m3u8File.exists()) {

            Logger.info(TAG, "file do not exist!" + m3u8FilePath);

            File dirs = new File(PathUtils.getParentPath(m3u8FilePath));
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
        } else {
            PathUtils.deleteFile(m3u8FilePath);
            Logger.info(TAG, "del m3u8 file and make a new one");
        }

        try {
            final RandomAccessFile m3u8OutputFile = new RandomAccessFile(m3u8FilePath,
                    "rw");
            m3u8OutputFile.seek(0);
            return m3u8OutputFile;
        } catch (final FileNotFoundException exception) {
            Logger.warn(TAG, exception.getMessage(), exception);
            throw new Retry(1001, ErrorMessages.getMessage(1001));
        } catch (final IOException exception) {
            Logger.warn(TAG, exception.getMessage(), exception);
            throw new Retry(1001, ErrorMessages.getMessage(1001));
        }
    }

    /**
     * Checked before fetching the playlist and once per piece file before its segments are
     * fetched. The order decides the reported code: no network gives 102 even when the other
     * conditions also hold, the Wi-Fi-only test gives 101 and shouldAbort gives 103.
     */
    private void checkPreconditions() throws StopRequestException {
        if (!NetWorkStatus.isConnected(BaseApplication.getInstance())) {
            throw new StopRequestException(102, ErrorMessages.getMessage(102));
        }

        if (transmitConfig.isWifiOnly() && NetWorkVerifier.isReachable()) {
            throw new StopRequestException(101, ErrorMessages.getMessage(101));
        }

        if (shouldAbort()) {
            throw new StopRequestException(103, ErrorMessages.getMessage(103));
        }
    }

    /**
     * Retry code 1003 does nothing, so the loop repeats at once. Otherwise, while retryTimes is
     * below 5, each retry sleeps 5 seconds and raises it; at the limit a task not limited to Wi-Fi
     * ends with a StopRequestException and a Wi-Fi-only task calls onRetryLimitReached instead. An
     * interrupted sleep ends the task with 10002.
     */
    @Override
    protected void handleRetry(final Retry retry) throws StopRequestException {
        if (retry.code != 1003) {
            if (retryTimes < 5) {
                try {
                    Thread.sleep(5000);
                } catch (final InterruptedException e) {
                    Logger.warn(TAG, "retry InterruptedException ", e);
                    throw new StopRequestException(10002, "InterruptedException", e);
                }
                retryTimes++;
            } else {
                if (!transmitConfig.isWifiOnly()) {
                    throw new StopRequestException();
                }
                onRetryLimitReached();
            }
        }
    }

    /**
     * Handles plain IOExceptions on the shared retryTimes counter; unlike handleRetry it ends the
     * task at the limit whatever the Wi-Fi setting.
     */
    protected void waitAndRetry() throws StopRequestException {
        if (retryTimes < 5) {
            try {
                Thread.sleep(5000);
            } catch (final InterruptedException e) {
                Logger.warn(TAG, "retry InterruptedException ", e);
                throw new StopRequestException(10002, "InterruptedException", e);
            }
            retryTimes++;
        } else {
            throw new StopRequestException();
        }
    }

    /**
     * Used when the playlist copy is missing or incomplete, or the server answers with error code
     * 31341 (logged as M3U8_IN_TRANSCODING); deleting the copy after the wait makes the next pass
     * fetch it again.
     */
    protected void handleRetryM3u8(final RetryDownloadM3u8 retryDownloadM3u8) throws StopRequestException {
        try {
            Thread.sleep(5000);
            PathUtils.deleteFile(m3u8FilePath);
        } catch (final InterruptedException e) {
            Logger.warn(TAG, "retry InterruptedException ", e);
            throw new StopRequestException(10002, "InterruptedException", e);
        }
    }

    /**
     * Counts segment failures apart from retryTimes; downloadSegment resets the counter after each
     * finished segment, so the sixth failure without a finished segment in between ends the task.
     */
    protected void handleRetrySmoothVideo(RetryDownloadSmoothVideo retryDownloadSmoothVideo) throws StopRequestException {
        if (smoothVideoRetryTimes < 5) {
            try {
                Thread.sleep(5000);
                smoothVideoRetryTimes++;
                // Deleting the playlist copy makes the next pass fetch new segment URLs; the
                // downloaded piece files and records stay.
                PathUtils.deleteFile(m3u8FilePath);
            } catch (final InterruptedException e) {
                Logger.warn(TAG, "retry InterruptedException ", e);
                throw new StopRequestException(10002, "InterruptedException", e);
            }
        } else {
            throw new StopRequestException();
        }
    }

    /**
     * A malformed playlist or segment URL is treated as retryable.
     */
    private URL toUrl(final String url) throws Retry {
        try {
            return new URL(url);
        } catch (final MalformedURLException e) {
            Logger.warn(TAG, "getUrl::MalformedURLException " + e.getMessage(), e);
            throw new Retry();
        }
    }

    /**
     * Writes a segment body at the file's current position and reports progress about every 500
     * ms. Example: if 30720 bytes have been read when 600 ms have passed, the rate calculator, if
     * present, gets (30720, 600) and updateProgress gets 30720 with that speed, then the window
     * restarts.
     */
    private void transferVideoData(final RandomAccessFile dataOutput, final BufferedInputStream input)
            throws StopRequestException, IOException {

        final byte[] buffer = new byte[10240];
        int len;
        long readBytes = 0;
        long startTime = SystemClock.elapsedRealtime();
        long now = 0;
        long interval;

        while (!stopped && input != null && (len = input.read(buffer)) != -1) {

            // Checked on every chunk so an abort condition ends the download within one read; the
            // bytes already written stay in the file.
            if (shouldAbort()) {
                throw new StopRequestException(103, ErrorMessages.getMessage(103));
            }

            dataOutput.write(buffer, 0, len);
            readBytes += len;
            now = SystemClock.elapsedRealtime();
            interval = now - startTime;
            if (interval > 500L) {
                // Once downloadedSize passes totalSize it is clamped, and the bytes of that window
                // are dropped instead of reported.
                if (downloadedSize > totalSize) {
                    downloadedSize = totalSize;
                    readBytes = 0;
                    startTime = now;
                    continue;
                }

                long currentSpeed = -1;
                if (transmitConfig.hasRateCalculator()) {
                    currentSpeed = transmitConfig.getRateCalculator().calculate(readBytes, interval);
                }
                updateProgress(readBytes, currentSpeed);
                readBytes = 0;
                startTime = now;
            }
        }
        // Bytes read in the last partial window are still reported, with no speed.
        if (readBytes > 0) {
            updateProgress(readBytes, -1);
        }

        // The interrupted segment is not recorded, so a resume rewrites it from the last saved
        // offset.
        if (stopped) { // for delete
            throw new StopRequestException();
        }
    }

    //check m3u8 response, if error, delete download m3u8 file
    private void checkM3u8Response(HttpURLConnection conn)
            throws Retry, RetryDownloadM3u8 {
        final int resp;
        try {
            // Any failure to read the status deletes the file openM3u8File just created and
            // retries.
            resp = conn.getResponseCode();
            Logger.debug(TAG, "handleExceptionalM3u8ResponseCode\uff1a\uff1aresp = " + resp);
        } catch (IOException e) {
            Logger.debug(TAG, e.getMessage(), e);
            PathUtils.deleteFile(m3u8FilePath);
            throw new Retry();
        }

        // Both 200 and 206 count as success.
        if (resp != HttpURLConnection.HTTP_OK &&
                resp != HttpURLConnection.HTTP_PARTIAL) {

            Logger.info(TAG, "Error m3u8 responseCode=" + resp);

            final String errMsg;
            try {
                // Without an error body no server code can be parsed, so the response is treated
                // as a plain retryable failure.
                if (conn.getErrorStream() != null) {
                    errMsg = ErrorResponseParser.readStream(conn.getErrorStream());
                    Logger.debug(TAG, "handleExceptionalM3u8ResponseCode::errMsg = " + errMsg);
                } else {
                    PathUtils.deleteFile(m3u8FilePath);
                    throw new Retry();
                }
            } catch (IOException e) {
                Logger.debug(TAG, e.getMessage(), e);
                PathUtils.deleteFile(m3u8FilePath);
                throw new Retry();
            }

            final int errorCode = ErrorResponseParser.parseErrorCode(errMsg);

            // Code 31341, logged as M3U8_IN_TRANSCODING, takes the refetch path; the copy is left
            // for handleRetryM3u8 to delete after its wait.
            if (errorCode == 31341) {
                Logger.debug(TAG, "M3U8_IN_TRANSCODING");
                throw new RetryDownloadM3u8();
            }

            Logger.info(TAG, "Error m3u8 ErrorCode =" + errorCode);
            NetdiskStatisticsLog.updateCount("filedownload_error_server_error");

            // Every other error status counts as a server error and goes through handleRetry.
            PathUtils.deleteFile(m3u8FilePath);
            throw new Retry();
        }
    }

    //check video response, if error, retry the smooth video download
    private void checkVideoResponse(HttpURLConnection conn)
            throws RetryDownloadSmoothVideo {
        // Unlike the playlist check, every failure here becomes RetryDownloadSmoothVideo;
        // clearCacheFlag is set only when the status cannot be read or is 400, 403 or 404.
        final int resp;
        try {
            resp = conn.getResponseCode();
            Logger.debug(TAG, "handleExceptionalVideoResponseCode\uff1a\uff1aresp = " + resp);
        } catch (IOException e) {
            Logger.debug(TAG, e.getMessage(), e);
            Logger.debug(TAG, "handleExceptionalVideoResponseCode\uff1a\uff1aget resp exception");
            clearCacheFlag = true;
            throw new RetryDownloadSmoothVideo();
        }

        if (resp != HttpURLConnection.HTTP_OK &&
                resp != HttpURLConnection.HTTP_PARTIAL) {

            Logger.info(TAG, "Error VideoResponseCode=" + resp);

            final String errMsg;
            try {
                if (conn.getErrorStream() != null) {
                    errMsg = ErrorResponseParser.readStream(conn.getErrorStream());
                    Logger.debug(TAG, "handleExceptionalVideoResponseCode::errMsg = " + errMsg);
                } else {
                    // A failing status with no error body retries without setting clearCacheFlag.
                    throw new RetryDownloadSmoothVideo();
                }
            } catch (IOException e) {
                Logger.debug(TAG, e.getMessage(), e);
                throw new RetryDownloadSmoothVideo();
            }

            final int errorCode = ErrorResponseParser.parseErrorCode(errMsg);

            Logger.info(TAG, "Error Video ErrorCode =" + errorCode);

            // Setting clearCacheFlag lets checkM3u8Md5 on the next pass wipe the directory and
            // records if the refetched playlist's fingerprint differs.
            if (resp == HttpURLConnection.HTTP_FORBIDDEN ||
                    resp == HttpURLConnection.HTTP_NOT_FOUND ||
                    resp == HttpURLConnection.HTTP_BAD_REQUEST) {
                clearCacheFlag = true;
            }

            NetdiskStatisticsLog.updateCount("filedownload_error_server_error");

            //for retry download
            throw new RetryDownloadSmoothVideo();

        }
    }

    /**
     * Hashes each segment's file name and range, joined as name-range; in playlist order, and
     * compares the result with the stored hash case-insensitively. Example: a.ts with range 0-99
     * and b.ts with range 100-199 hash the text a.ts-0-99;b.ts-100-199;. The first pass stores the
     * hash; a changed hash is stored too, but downloaded data is discarded only when
     * clearCacheFlag is set, otherwise the download resumes from the existing records.
     */
    private void checkM3u8Md5() throws Retry {
        final String oldM3u8Md5 = configStore.getString("m3u8file_md5", null);
        final StringBuffer buffer;
        String newM3u8Md5 = null;
        buffer = new StringBuffer();
        for (UrlSegment tempUrlSegment : urlList) {
            buffer.append(tempUrlSegment.fileName + "-" + tempUrlSegment.range + ";");
        }
        Logger.debug(TAG, "buffer: " + buffer.toString());
        newM3u8Md5 = StringEncoder.md5(buffer.toString(), false);
        Logger.debug(TAG, "checkM3u8FileMd5 oldMd5: " + oldM3u8Md5 + " ,newMd5:" + newM3u8Md5);

        // if old md5 is null save new md5, else check md5 change
        if (oldM3u8Md5 == null) {
            if (!TextUtils.isEmpty(newM3u8Md5)) {
                configStore.putString("m3u8file_md5", newM3u8Md5);
                configStore.commit();
            }
        } else {
            if (oldM3u8Md5.equalsIgnoreCase(newM3u8Md5)) {
                Logger.debug(TAG, "m3u8 md5 is same continue");
            } else {
                if (!TextUtils.isEmpty(newM3u8Md5)) {
                    configStore.putString("m3u8file_md5", newM3u8Md5);
                    configStore.commit();
                }

                if (clearCacheFlag) {
                    clearCacheFlag = false;
                    Logger.debug(TAG, "remove m3u8 and video catch");
                    // Deletes the download directory, which also holds the playlist copy, then the
                    // resume keys, and retries with the flag cleared.
                    PathUtils.deleteDirectory(directory);
                    clearRecords();

                    throw new Retry();
                }

            }
        }
    }

    private void parseM3u8File() throws Retry, RetryDownloadM3u8 {

        // The same collections are refilled on every pass, so they are emptied first.
        headerLines.clear();
        m3u8Block.reset();
        blockList.clear();
        urlList.clear();
        totalSize = 0;

        File m3u8File = new File(m3u8FilePath);
        // A missing copy goes through the refetch handler rather than handleRetry.
        if (!m3u8File.exists()) {
            Logger.error(TAG, "m3u8file do not exist!" + m3u8FilePath);
            throw new RetryDownloadM3u8();
        }

        String durationStr;
        BufferedReader readerM3u8 = null;

        int lineId = 0;
        int segmentBlockId = 0;
        int segmentFileId = 0;
        int segmentPieceId = 0;
        // 0 outside any block, 1 in the main block, 2 in a discontinuity block; #EXTINF and URL
        // lines are stored only in modes 1 and 2.
        int segmentMode = 0;

        try {
            readerM3u8 = new BufferedReader(new FileReader(m3u8File));
            while ((durationStr = readerM3u8.readLine()) != null) {
                lineId++;
                // A copy whose first line is not #EXTM3U is deleted, so the next pass fetches it
                // again.
                if (lineId == 1) { // head: #EXTM3U
                    if (durationStr.equals("#EXTM3U")) {
                        headerLines.add(durationStr);
                        segmentMode = 0;
                        continue;
                    } else {
                        Logger.error(TAG, "m3u8 video transfer fail!!!");
                        PathUtils.deleteFile(m3u8FilePath);
                        throw new Retry();
                    }
                } else if (lineId == 2 &&
                        durationStr.startsWith("#EXT-X-TARGETDURATION")) {
                    // head: #EXT-X-TARGETDURATION
                    headerLines.add(durationStr);
                    segmentMode = 0;
                    continue;
                }

                // The main block is always named 0.ts in directory, and its marker line is kept
                // first in lines for writeSegments.
                if (durationStr.startsWith("#EXT-X-CYBERTRANDURATION")) {
                    m3u8Block.fileName = "0" + ".ts";
                    m3u8Block.filePath = directory + m3u8Block.fileName;

                    m3u8Block.lines.add(durationStr);

                    segmentMode = 1;
                } else if (durationStr.startsWith("#EXT-X-DISCONTINUITY")) {
                    // Blocks are numbered from 1 in the order of their markers; the Nth is named
                    // N.ts and keeps its marker line first in lines.
                    segmentBlockId++;
                    segmentPieceId = 0;
                    segmentMode = 2;
                    if (blockList.size() < segmentBlockId) {
                        BlockVideo tempBlockSegment = new BlockVideo();
                        blockList.add(tempBlockSegment);
                    }

                    blockList.get(segmentBlockId - 1).index = segmentBlockId;
                    blockList.get(segmentBlockId - 1).fileName = segmentBlockId + ".ts";
                    blockList.get(segmentBlockId - 1).filePath =
                            directory + blockList.get(segmentBlockId - 1).fileName;

                    blockList.get(segmentBlockId - 1).lines.add(durationStr);
                } else if (durationStr.startsWith("#EXTINF")) {
                    // Every #EXTINF line makes a new segment even in mode 0, where it is simply
                    // not stored.
                    VideoSegment tempSegment = new VideoSegment();

                    // The duration is the text between ':' and the last character, e.g.
                    // "#EXTINF:10," gives 10. A fractional value is cut to its whole seconds.
                    tempSegment.duration = (int) Double.parseDouble(durationStr.substring(durationStr.indexOf(":") + 1,
                            durationStr.length() - 1));

                    // Segments are numbered from 1 within their block; a URL line attaches to the
                    // last segment created in the same block.
                    if (segmentMode == 1) {
                        segmentFileId++;
                        tempSegment.index = segmentFileId;
                        m3u8Block.segments.add(tempSegment);

                        m3u8Block.lines.add(durationStr);
                    } else if (segmentMode == 2) {
                        segmentPieceId++;
                        tempSegment.index = segmentPieceId;
                        blockList.get(segmentBlockId - 1).segments.add(tempSegment);

                        blockList.get(segmentBlockId - 1).lines.add(durationStr);
                    }

                } else if (durationStr.startsWith("http:")) {
                    // The line is split on '&': a piece starting len= gives the size, the piece
                    // starting http: gives the file name between its last '/' and last '?', and a
                    // piece starting range= gives the range. Example: pieces len=2048 and
                    // range=0-2047 give size 2048 and range 0-2047.
                    String urlExpire = "";
                    String fileName = "";
                    long fileSize = 0;

                    final String[] urlStrs = durationStr.split("&");
                    for (String tempStr : urlStrs) {
                        if (tempStr.startsWith("len=")) {
                            fileSize = Long.valueOf(tempStr.substring(tempStr.indexOf("=") + 1));
                        }

                        if (tempStr.startsWith("http:")) {
                            fileName = tempStr.substring(tempStr.lastIndexOf("/") + 1,
                                    tempStr.lastIndexOf("?"));
                        }

                        if (tempStr.startsWith("range=")) {
                            urlExpire = tempStr.substring(tempStr.indexOf("=") + 1);
                        }
                    }

                    // file name and range of every segment, used for the md5 check
                    urlList.add(new UrlSegment(fileName, urlExpire));

                    // In mode 1 or 2 the URL fills the latest segment; URL lines outside a block
                    // only add to urlList.
                    if (segmentMode == 1) {
                        VideoSegment tempSegment = m3u8Block.segments.get(segmentFileId - 1);
                        tempSegment.url = durationStr;
                        tempSegment.size = fileSize;

                        m3u8Block.lines.add(durationStr);

                    } else if (segmentMode == 2) {
                        VideoSegment tempSegment = blockList.get(segmentBlockId - 1).segments.get(segmentPieceId - 1);
                        tempSegment.url = durationStr;
                        tempSegment.size = fileSize;

                        blockList.get(segmentBlockId - 1).lines.add(durationStr);
                    }
                } else if (durationStr.startsWith("#EXT-X-ENDLIST")) {
                    // Value 1 means an earlier pass of this run wrote durations into the size
                    // columns, so they are zeroed before calculateTotalSize writes the byte total.
                    if (downloadState == 1) {  // first download complete, reset size columns
                        final ContentValues values = new ContentValues(3);
                        values.put("size", 0L);         // init offset and size
                        values.put("offset_size", 0L);
                        values.put("extra_info_num", 0);
                        if (contentResolver.update(taskUri, values, "_id=?",
                                new String[]{String.valueOf(taskId)}) > 0) {
                            contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);
                        }
                    }

                    // Marks the playlist complete for checkDownloadComplete.
                    downloadState = 2;
                    segmentMode = 0;
                }

            }

            Logger.info(TAG, "parseM3u8File done");

        } catch (IOException e) {
            Logger.warn(TAG, e.getMessage(), e);
            // Read errors, including one while closing, become a plain Retry.
            throw new Retry();
        } finally {
            try {
                if (readerM3u8 != null) {
                    readerM3u8.close();
                }
            } catch (IOException e) {
                Logger.warn(TAG, e.getLocalizedMessage(), e);
                throw new Retry();
            }
        }
    }


    /**
     * Passes only when downloadState is 2. Otherwise it sets the state to 1, writes the summed
     * segment durations as offset_size, videoDuration as size and 5 as extra_info_num to the task
     * row, and throws so the playlist is refetched. Example: main segments of 10, 10 and 6 seconds
     * and one block segment of 4 seconds write offset_size 30.
     */
    private void checkDownloadComplete() throws RetryDownloadM3u8 {
        // m3u8 file already fully downloaded
        if (downloadState == 2) {
            Logger.error(TAG, "m3u8file download complete!");
            return;
        }

        downloadState = 1;

        // write total duration as offset and the video duration as size
        int sum = 0;
        for (VideoSegment tempVideoSegment : m3u8Block.segments) {
            sum += tempVideoSegment.duration;
        }

        for (BlockVideo blockVideo : blockList) {
            int blockFileDuration = 0;
            for (VideoSegment tempVideoSegment : blockVideo.segments) {
                blockFileDuration += tempVideoSegment.duration;
            }
            sum += blockFileDuration;
        }

        final ContentValues values = new ContentValues(3);
        values.put("offset_size", sum);
        values.put("size", videoDuration);
        int extraInfoNum = 5;
        values.put("extra_info_num", extraInfoNum);
        if (contentResolver.update(taskUri, values, "_id=?",
                new String[]{String.valueOf(taskId)}) > 0) {
            contentResolver.notifyChange(TransferContract.DownloadTasks.processingUri, null, false);
        }

        // then retry download
        Logger.error(TAG, "m3u8file do not download complete! delete retry download");
        throw new RetryDownloadM3u8();
    }

    /**
     * Creates missing parent directories. An existing written playlist is deleted when there are
     * no resume records, so its headers and entries are written anew; with records it is kept and
     * appended to.
     */
    private File prepareVideoFile() {
        final File videoFile = new File(videoFilePath);
        if (!videoFile.exists()) {

            Logger.info(TAG, "file do not exist!" + videoFilePath);

            File dirs = new File(PathUtils.getParentPath(videoFilePath));
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
        } else if (!hasRecords()) {   //if no record, delete and new download
            videoFile.delete();
        }

        return new File(videoFilePath);
    }

    /**
     * Headers are written only on a fresh start; a resumed download appends to a playlist that
     * already holds them.
     */
    private void writeHeaders(final File videoFile) throws Retry {
        // don't write if has record
        if (!hasRecords()) { // write head if only no record
            FileWriter fwOutPutFile = null;
            BufferedWriter writer = null;

            try {
                fwOutPutFile = new FileWriter(videoFile, true);
                writer = new BufferedWriter(fwOutPutFile);

                for (String header : headerLines) {
                    writer.write(header);
                    writer.write("\n");
                }
                writer.flush();
                writer.close();
            } catch (IOException e) {
                Logger.warn(TAG, e.getLocalizedMessage(), e);
                throw new Retry();
            }
        }
    }
    /**
     * Runs only at the end of a pass that finished every block; the marker is written without a
     * trailing newline.
     */
    private void writeEndList(final File videoFile) throws Retry{
        FileWriter fwOutPutFile = null;
        BufferedWriter writer = null;

        try {
            fwOutPutFile = new FileWriter(videoFile, true);
            writer = new BufferedWriter(fwOutPutFile);
            writer.write("#EXT-X-ENDLIST");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Logger.warn(TAG, e.getLocalizedMessage(), e);
            throw new Retry();
        }
    }

    /**
     * A missing file is created with its directories and written from 0. An existing file is
     * reopened at recordOffset, its length after the last finished segment, so the bytes of an
     * interrupted segment are overwritten; with recordOffset 0 it is deleted first and rebuilt.
     * Example: recordOffset 409600 resumes writing at byte 409600.
     */
    private RandomAccessFile openVideoFile(String smoothVideoFileName) throws Retry {
        RandomAccessFile dataOutput = null;

        final File videoFile = new File(smoothVideoFileName);
        try {
            // file not exist, check dirs for new download
            if (!videoFile.exists()) {
                final File dirs = new File(PathUtils.getParentPath(smoothVideoFileName));
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }

                dataOutput = new RandomAccessFile(smoothVideoFileName, "rw");
                dataOutput.seek(0);
            } else {
                if (recordOffset == 0) {
                    videoFile.delete();
                }
                dataOutput = new RandomAccessFile(smoothVideoFileName, "rw");
                dataOutput.seek(recordOffset);
            }
        } catch (FileNotFoundException e) {
            Logger.warn(TAG, e.getMessage(), e);
            throw new Retry(1001, ErrorMessages.getMessage(1001));
        } catch (IOException e) {
            Logger.warn(TAG, e.getMessage(), e);
            throw new Retry(1001, ErrorMessages.getMessage(1001));
        }

        return dataOutput;
    }

    /**
     * Downloads the listed segments one after another into one file and returns whether the caller
     * should skip writing a playlist entry for it. It returns true only when the loaded
     * recordPiece covers every segment in the list; a null or empty list returns false, and so
     * does a completed download. Every finished segment saves the points, so an interruption
     * resumes at the next segment.
     */
    private boolean downloadSegment(final ArrayList<VideoSegment> VideoSegmentList,
                                    final String smoothVideoFileName)
            throws Retry, RetryDownloadSmoothVideo, StopRequestException, IOException {
        if (VideoSegmentList == null || VideoSegmentList.size() == 0) {
            return false;
        }

        RandomAccessFile dataOutput = null;
        BufferedInputStream input = null;
        HttpURLConnection conn = null;

        // Reset per file, since piecePoint counts segments of this file only.
        piecePoint = 0;
        offsetPoint = 0;

        final int segmentListSize = VideoSegmentList.size();

        // Clearing the loaded records here lets the following files and blocks be downloaded and
        // written as new.
        if (recordPiece >= segmentListSize) {
            if (hasRecords()) {
                resetRecords();
            }
            return true;
        }

        int readPieceId = 0;
        try {
            checkPreconditions();

            dataOutput = openVideoFile(smoothVideoFileName);

            for (VideoSegment tempVideoSegment : VideoSegmentList) {
                readPieceId++;

                // Segments below recordPiece are skipped. Example: recordPiece 2 skips the first
                // two segments, leaves piecePoint at 2 and downloads from the third.
                if (recordPiece > piecePoint) {
                    piecePoint++;      //break point
                    continue;
                }

                Logger.debug(TAG, "download url: " + tempVideoSegment.url);
                conn = openConnection(tempVideoSegment.url);
                checkVideoResponse(conn);
                input = openInputStream(conn);
                // The connection and stream are released after each segment, so only one is open
                // at a time.
                transferVideoData(dataOutput, input);
                input.close();
                input = null;
                conn.disconnect();
                conn = null;

                //file len to check download postition
                offsetPoint = dataOutput.length();

                // piecePoint now equals the number of finished segments in this file, so the saved
                // points name the next segment to fetch.
                piecePoint = readPieceId;

                Logger.debug(TAG, "download mBlockBreakPoint: " + blockPoint + " mFileBreakPoint: " + filePoint + " mPieceBreakPoint: " + piecePoint + " mOffsetBreakPoint: " + offsetPoint);

                //piece downloaded, clear loaded record
                if (hasRecords()) {
                    // The loaded records matter only until the first new segment finishes; zeroing
                    // them makes later files and blocks download and write their playlist lines.
                    resetRecords();
                }
                // Saved after every segment together with downloadedSize, so a later pass loses at
                // most the segment in progress.
                saveRecords();

                // A finished segment restarts the segment failure count.
                smoothVideoRetryTimes = 0;
            }

        } finally {
            try {
                if (dataOutput != null) {
                    dataOutput.close();
                }

                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Logger.warn(TAG, e.getLocalizedMessage(), e);
                // A close failure is thrown as Retry, replacing any exception leaving the try
                // block.
                throw new Retry();
            }
        }

        return false;
    }

    // main video segment
    private void writeSegments(final File videoFile)
            throws Retry, RetryDownloadSmoothVideo, StopRequestException, IOException {
        // The main block is block point 0; blockPoint becomes 1 once it is done or skipped.
        blockPoint = 0;
        // no main segment, block point 1 for next block
        if (m3u8Block.segments.size() == 0) {
            blockPoint = 1;
            return;
        } else if (recordBlock > blockPoint) {
            // A loaded recordBlock above 0 means the main block was finished before, so it is
            // skipped without writing anything.
            blockPoint = 1; // mainfile will download all, just set point to 1 is ok
            return;
        }

        // record for mainfile download
        filePoint = 0;
        FileWriter fwOutPutFile = null;
        BufferedWriter writer = null;

        String fileNamePie = "";
        // Piece files are named from the block path without its extension plus _N.ts, N counting
        // from 1, and the playlist entries use these full paths.
        String fileName = PathUtils.removeExtension(m3u8Block.filePath) + "_";

        // Opened in append mode, after writeHeaders wrote to the same file.
        fwOutPutFile = new FileWriter(videoFile, true);
        writer = new BufferedWriter(fwOutPutFile);
        try {

        // no record and write mainfile head into total video file
        if (!hasRecords()) {
            // The block marker line is written only on a fresh start; a resumed playlist already
            // holds it.
            writer.write(m3u8Block.lines.get(0)); // #EXT-X-CYBERTRANDURATION
            writer.write("\n");
            writer.flush();
            Logger.debug(TAG, m3u8Block.lines.get(0));
        }

        final ArrayList<VideoSegment> VideoSegmentList = new ArrayList<>();

        int tempDuration = 0;
        int fileId = 0;
        for (VideoSegment tempVideoSegment : m3u8Block.segments) {
            tempDuration += tempVideoSegment.duration;
            // Segments are gathered while the running duration stays at or under 90 seconds. When
            // it passes 90, the gathered segments are downloaded as piece file fileId and an
            // #EXTINF line with the running total and the file path is appended.
            if (tempDuration <= 90) {
                VideoSegmentList.add(tempVideoSegment);
            } else {
                fileId++;
                // skip files already recorded
                if (recordFile > filePoint) {
                    // Piece files below recordFile are counted and skipped with no download and no
                    // playlist line.
                    filePoint++;
                    VideoSegmentList.clear();
                    tempDuration = 0;
                    continue;
                }

                fileNamePie = fileName + fileId + ".ts";
                // True means every segment of this file was recorded as finished, and no entry is
                // written for it here.
                if (downloadSegment(VideoSegmentList, fileNamePie)) { // break point
                    // next segent
                    filePoint = fileId;
                    VideoSegmentList.clear();
                    tempDuration = 0;
                    continue;
                }

                writer.write("#EXTINF:" + tempDuration + ",");
                writer.write("\n");
                writer.write(fileNamePie);
                writer.write("\n");
                writer.flush();
                Logger.debug(TAG, "#EXTINF: " + fileNamePie);

                filePoint = fileId;
                VideoSegmentList.clear();
                tempDuration = 0;
            }
        }

        // remaining segments
        if (VideoSegmentList.size() > 0) {
            // The last group, which never passed 90 seconds, is handled the same way; a skipped
            // group still advances filePoint.
            fileId++;
            // download
            if (recordFile > filePoint) {
                filePoint++;
            } else {
                fileNamePie = fileName + fileId + ".ts";
                if (!downloadSegment(VideoSegmentList, fileNamePie)) {
                    writer.write("#EXTINF:" + tempDuration + ",");
                    writer.write("\n");
                    writer.write(fileNamePie);
                    writer.write("\n");
                    writer.flush();
                    Logger.debug(TAG, "#EXTINF: " + fileNamePie);
                }
                filePoint = fileId;
            }
        }

        } finally {
            writer.close();
        }

        blockPoint = 1; // mainfile will download all, just set point to 1 is ok
        Logger.debug(TAG, "download mSegmentVideo done: " + m3u8Block.filePath);
    }

    // ad video segment
    private void writeBlockSegments(final File videoFile)
            throws Retry, RetryDownloadSmoothVideo, StopRequestException, IOException {
        // Without discontinuity blocks both points are set to 1 and the playlist gets no block
        // lines.
        if (blockList.size() == 0) {
            // no block, just set blockpoint 1 and filepoint 1
            blockPoint = 1;
            filePoint = 1;
            return;
        }
        FileWriter fwOutPutFile = null;
        BufferedWriter writer = null;

        String fileNamePie = "";
        // Number of the block being handled, kept in step with blockPoint. Example: with
        // recordBlock 3, blocks 1 and 2 are skipped while blockPoint rises to 3, and block 3 is
        // resumed.
        int segBlockId = 1;

        fwOutPutFile = new FileWriter(videoFile, true);
        writer = new BufferedWriter(fwOutPutFile);
        try {

        for (BlockVideo blockVideo : blockList) {
            // record for block download
            if (recordBlock > blockPoint) {
                blockPoint++;      //break point
                segBlockId = blockPoint;
                continue;
            }
            // File and segment numbering restart for each block.
            filePoint = 0;

            // The pieces of block N are named from N.ts without its extension plus _M.ts.
            String fileName = PathUtils.removeExtension(blockVideo.filePath) + "_";
            if (!hasRecords()) { // no record and write block head into total video file
                // write block head
                writer.write(blockVideo.lines.get(0));  //   #EXT-X-DISCONTINUITY
                writer.write("\n");
                writer.flush();
                Logger.debug(TAG, blockVideo.lines.get(0));
            }

            final ArrayList<VideoSegment> VideoSegmentList = new ArrayList<>();
            int tempDuration = 0;
            int fileId = 0;
            for (VideoSegment tempVideoSegment : blockVideo.segments) {
                tempDuration += tempVideoSegment.duration;
                // Same 90-second grouping as the main block.
                if (tempDuration <= 90) {
                    VideoSegmentList.add(tempVideoSegment);
                } else {
                    fileId++;
                    // download
                    if (recordFile > filePoint) {
                        filePoint++;
                        VideoSegmentList.clear();
                        tempDuration = 0;
                        continue;
                    }
                    fileNamePie = fileName + fileId + ".ts";
                    if (downloadSegment(VideoSegmentList, fileNamePie)) {
                        filePoint = fileId;
                        VideoSegmentList.clear();
                        tempDuration = 0;
                        continue;
                    }

                    writer.write("#EXTINF:" + tempDuration + ",");
                    writer.write("\n");
                    writer.write(fileNamePie);
                    writer.write("\n");
                    writer.flush();
                    Logger.debug(TAG, "#EXTINF: " + fileNamePie);

                    filePoint = fileId;
                    VideoSegmentList.clear();
                    tempDuration = 0;
                }
            }

            // download
            if (VideoSegmentList.size() > 0) {
                fileId++;
                if (recordFile > filePoint) {
                    filePoint++;
                } else {
                    fileNamePie = fileName + fileId + ".ts";
                    if (!downloadSegment(VideoSegmentList, fileNamePie)) {
                        writer.write("#EXTINF:" + tempDuration + ",");
                        writer.write("\n");
                        writer.write(fileNamePie);
                        writer.write("\n");
                        writer.flush();
                        Logger.debug(TAG, "#EXTINF: " + fileNamePie);
                    }
                    filePoint = fileId;
                }
            }


            // After a block, blockPoint names the next one, so saves made during that block record
            // its number.
            segBlockId++;
            blockPoint = segBlockId;
        }

        } finally {
            writer.close();
        }
        Logger.debug(TAG, "download BlockVideo done");
    }


    /**
     * Used when the playlist has main segments and no blocks: all segments go into directory plus
     * oldFileName as one file, with no grouping and no written playlist. Returns true in that
     * case, which makes run skip the playlist steps, and false otherwise.
     */
    private boolean handleSingleBlock() throws Retry, RetryDownloadSmoothVideo, StopRequestException, IOException {
        // only main segments: download them straight into the old file
        if (blockList.size() == 0 && m3u8Block.segments.size() > 0) {
            filePoint = 0;
            blockPoint = 0;
            // A loaded recordBlock above 0 means this download finished before.
            if (recordBlock > blockPoint) {
                blockPoint = 1; // mainfile will download all, just set point to 1 is ok
                filePoint = 1;
                return true;
            }

            // The return value is not used; both points become 1 afterwards whether segments were
            // downloaded now or skipped as recorded.
            downloadSegment(m3u8Block.segments, directory + oldFileName);

            filePoint = 1;
            blockPoint = 1;
            return true;
        }
        return false;
    }

    /**
     * Reads the five resume keys with 0 as default, so a fresh or cleared config starts from the
     * beginning.
     */
    private void loadRecords() {

        recordBlock = configStore.getInt("m3u8file_block_point", 0);
        recordFile = configStore.getInt("m3u8file_file_point", 0);
        recordPiece = configStore.getInt("m3u8file_piece_point", 0);
        recordOffset = configStore.getLong("m3u8file_offset_point", 0L);
        downloadedSize = configStore.getLong("m3u8file_download_file_size", 0L);

        Logger.debug(TAG, "init mBlockRecord: " + recordBlock + " mFileRecord: " + recordFile + " mPieceRecord: " + recordPiece + " mOffseRecord: " + recordOffset + " mDownloadFileSize: " + downloadedSize);
    }

    /**
     * Writes the current points, not the loaded ones, and commits at once.
     */
    private void saveRecords() {
        configStore.putInt("m3u8file_block_point", blockPoint);
        configStore.putInt("m3u8file_file_point", filePoint);
        configStore.putInt("m3u8file_piece_point", piecePoint);
        configStore.putLong("m3u8file_offset_point", offsetPoint);
        configStore.putLong("m3u8file_download_file_size", downloadedSize);
        configStore.commit();
        Logger.debug(TAG, "save mBlockRecord: " + blockPoint + " mFileRecord: " + filePoint + " mPieceRecord: " + piecePoint + " mOffseRecord: " + offsetPoint + " mDownloadFileSize: " + downloadedSize);
    }

    /**
     * Removes the keys from the config but leaves the in-memory records as they are.
     */
    private void clearRecords() {
        configStore.remove("m3u8file_block_point");
        configStore.remove("m3u8file_file_point");
        configStore.remove("m3u8file_piece_point");
        configStore.remove("m3u8file_offset_point");
        configStore.remove("m3u8file_download_file_size");
        configStore.commit();
        Logger.debug(TAG, "remove mBlockRecord");
    }

    /**
     * downloadedSize is not part of this test; any nonzero point counts as a resume.
     */
    private boolean hasRecords() {
        return recordBlock != 0 ||
                recordFile != 0 ||
                recordPiece != 0 ||
                recordOffset != 0;
    }

    /**
     * Clears only the loaded values; the config keeps the last saved points until saveRecords or
     * clearRecords.
     */
    private void resetRecords() {
        recordBlock = 0;
        recordFile = 0;
        recordPiece = 0;
        recordOffset = 0;
        Logger.debug(TAG," clear record");
    }

    private void releaseStatistics() {
        // 释放实时网速流量统计
        if (transmitConfig.hasRateCalculator()) {
            transmitConfig.getRateCalculator().release();
        }
    }

    /**
     * Stores the file a player should open: the single downloaded file when there are only main
     * segments, else the written playlist. Uses the same test as handleSingleBlock.
     */
    private void saveVideoPath() {
        final String videoPath;
        if (blockList.size() == 0 && m3u8Block.segments.size() > 0) {
            videoPath = directory + oldFileName;
        } else {
            videoPath = videoFilePath;
        }
        configStore.putString("smooth_video_playpath", videoPath);
        configStore.commit();
    }

    /**
     * Called from the constructor; these keys come from the config file in the download directory,
     * which this class only reads.
     */
    private void loadConfig() {
        videoDuration = configStore.getLong("smooth_video_duration");
        oldFileName = configStore.getString("smooth_video_oldfilename");
    }


    /** One segment of the playlist: its #EXTINF duration, its number in its block, URL and size. */
    private static class VideoSegment {
        /**
         * Starts at 1 within its block.
         */
        int index;
        int duration;
        String url;
        /**
         * From the len= piece of the segment URL, 0 if absent.
         */
        long size;
    }

    /** File name and range of a segment URL, which the playlist's fingerprint is made of. */
    private static class UrlSegment {
        final String fileName;
        final String range;

        UrlSegment(String fileName, String range) {
            this.fileName = fileName;
            this.range = range;
        }
    }

    /**
     * The segments after one #EXT-X-DISCONTINUITY marker: the playlist lines read for them, the
     * file they are stored in and their summed size and duration.
     */
    private static class BlockVideo {
        /**
         * Discontinuity number from 1; the main block keeps 0.
         */
        int index;
        String fileName;
        String filePath;
        /**
         * The marker line comes first and is what the writers copy into the written playlist; the
         * #EXTINF and URL lines follow.
         */
        final ArrayList<String> lines = new ArrayList<>();
        final ArrayList<VideoSegment> segments = new ArrayList<>();
        long size;
        int duration;
    }

    /** The segments after #EXT-X-CYBERTRANDURATION, the video itself; parsed anew on each pass. */
    private static class MainVideoBlock extends BlockVideo {

        /**
         * The single main block is reused by every parse, so each field is cleared.
         */
        void reset() {
            index = 0;
            fileName = null;
            filePath = null;
            lines.clear();
            segments.clear();
            size = 0;
            duration = 0;
        }
    }
}
