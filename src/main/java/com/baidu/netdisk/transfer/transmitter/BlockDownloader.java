/*
 * Downloads the part of one block that is still missing, over a single Range request per try, and
 * writes it into the shared partial file at the block's own offset. The outer download tries the
 * block's URLs in turn. The inner one maps each failure to Retry or StopRequestException, so the
 * caller knows whether to try again or end. completeSize is the only progress state; it is raised
 * after each write. A retry, or a later run from saved blocks, therefore asks only for the bytes
 * after it.
 */
package com.baidu.netdisk.transfer.transmitter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.locate.LocateDownloadUrls;
import com.baidu.netdisk.transfer.transmitter.throwable.Retry;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches what is missing of one block (from startPosition plus completeSize to endPosition) from
 * one URL into the download file, counting completeSize up as the bytes are written, so a retry or
 * a later run asks only for the rest.
 */
/* package */ class BlockDownloader {

    private static final String TAG = "BlockDownloader";

    private final Transmitter2 owner;

    /** Sent as the Cookie header; null sends none. */
    private final String cookie;

    BlockDownloader(Transmitter2 owner, String cookie) {
        this.owner = owner;
        this.cookie = cookie;
    }

    /**
     * Tries the block's URLs in turn, each a few times (TransmitBlock.nextUrl); when all of them
     * failed, the transfer stops with the last error.
     */
    void download(TransmitBlock block, RandomAccessFile file) throws StopRequestException {
        // This is the code used for connection failures. It is the result when no URL is given, or
        // when no Retry carried its own code.
        int lastCode = 10002;
        LocateDownloadUrls url = block.nextUrl(false);
        while (url != null) {
            try {
                download(block, url.url, file);
                return;
            } catch (Retry retry) {
                Logger.debug(TAG, "block " + block.blockId + " retry: " + retry.getMessage());
                // A Retry with code 0 keeps the earlier code, so the last meaningful error is the
                // one reported.
                lastCode = retry.code == 0 ? lastCode : retry.code;
                owner.waitBeforeRetry();
                // nextUrl returning null ends the loop; the transfer then stops with lastCode.
                url = block.nextUrl(true);
            }
        }
        throw new StopRequestException(lastCode, ErrorMessages.getMessage(lastCode));
    }

    /**
     * @throws Retry               on a network failure or a server error worth another try
     * @throws StopRequestException when stopped, when the network may no longer be used, or on a
     *                              server error that ends the transfer
     */
    void download(TransmitBlock block, String url, RandomAccessFile file) throws Retry, StopRequestException {
        owner.checkNetwork();
        // Resumes inside the block. For example, start 1048576 with completeSize 4096 asks from
        // 1052672.
        long from = block.startPosition + block.completeSize;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(60000);
                conn.setInstanceFollowRedirects(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
                if (!TextUtils.isEmpty(cookie)) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                // With start 0, end 1048575 and nothing done, this is "bytes=0-1048575". For an
                // open-ended block (endPosition -1) it is "bytes=0-", the rest of the file.
                conn.setRequestProperty("Range", "bytes=" + from + "-" + (block.endPosition >= 0 ? block.endPosition : ""));
                int code = conn.getResponseCode();
                // 200 is the whole file, which only does for a block that starts at its beginning.
                boolean whole = code == HttpURLConnection.HTTP_OK && from == 0;
                if (code != HttpURLConnection.HTTP_PARTIAL && !whole) {
                    // handleError always throws, so the lines below run only for a usable answer.
                    handleError(conn, code);
                }
                in = conn.getInputStream();
                copy(block, in, file);
            } catch (IOException e) {
                Logger.warn(TAG, "block " + block.blockId + " " + e.getMessage(), e);
                NetdiskStatisticsLog.countConnectionError();
                throw new Retry(10002, ErrorMessages.getMessage(10002), e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.warn(TAG, e.getMessage(), e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Every path throws. A refused sign-in stops first, then the errors a retry can't change.
     * Anything else becomes a Retry with the server's code, or the HTTP status when the body has
     * none; an unreadable 503 body gives Retry(503).
     */
    private void handleError(HttpURLConnection conn, int responseCode) throws IOException, Retry,
            StopRequestException {
        String body = ErrorResponseParser.readStream(conn.getErrorStream());
        int errorCode = ErrorResponseParser.parseErrorCode(body);
        Logger.info(TAG, "response " + responseCode + " error " + errorCode + " " + body);
        NetdiskStatisticsLog.updateCount("filedownload_error_server_error");
        ErrorResponseParser.handleErrorCode(errorCode);
        if (owner.isNoRetryServerError(errorCode)) {
            throw new StopRequestException(errorCode, ErrorResponseParser.parseErrorMessage(body));
        }
        throw new Retry(errorCode > 0 ? errorCode : responseCode, "response " + responseCode);
    }

    private void copy(TransmitBlock block, InputStream in, RandomAccessFile file) throws IOException, Retry,
            StopRequestException {
        // The same position the Range header asked from, so the first byte received lands where it
        // belongs.
        file.seek(block.startPosition + block.completeSize);
        byte[] buffer = new byte[10240];
        long unreported = 0;
        long reportTime = SystemClock.elapsedRealtime();
        while (true) {
            // The bytes the block still lacks. For example, end 1048575, start 0 and completeSize
            // 1040000 give 8576, so the read asks for 8576 rather than 10240. An open-ended block
            // reads until the stream ends.
            long left = block.endPosition < 0 ? buffer.length
                    : block.endPosition + 1 - block.startPosition - block.completeSize;
            if (left <= 0) {
                break;
            }
            int len = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (len == -1) {
                break;
            }
            // Checked after the read but before the write, so bytes read after a stop are dropped
            // and completeSize still matches what the file holds.
            if (owner.stopped) {
                throw new StopRequestException(104, ErrorMessages.getMessage(104));
            }
            if (owner.shouldAbort()) {
                throw new StopRequestException(103, ErrorMessages.getMessage(103));
            }
            file.write(buffer, 0, len);
            block.completeSize += len;
            unreported += len;
            long now = SystemClock.elapsedRealtime();
            // Progress is reported about every 500 ms rather than for every buffer. The rate is -1
            // when no calculator is configured.
            if (now - reportTime > 500L) {
                long rate = -1;
                if (owner.transmitConfig.hasRateCalculator()) {
                    rate = owner.transmitConfig.getRateCalculator().calculate(unreported, now - reportTime);
                }
                owner.updateProgress(unreported, rate);
                unreported = 0;
                reportTime = now;
            }
        }
        // Reports the bytes written since the last report, so downloadedSize counts every byte
        // that was written.
        if (unreported > 0) {
            owner.updateProgress(unreported, -1);
        }
        if (owner.stopped) {
            throw new StopRequestException(104, ErrorMessages.getMessage(104));
        }
        // For example, end 1048575, start 0 and completeSize 1000000: 1000000 <= 1048575, so the
        // block is short. The Retry's next try asks from 1000000.
        if (block.endPosition >= 0 && block.startPosition + block.completeSize <= block.endPosition) {
            // The answer ended before the block did.
            throw new Retry(10002, "block " + block.blockId + " ended early");
        }
    }
}
