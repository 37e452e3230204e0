/*
 * Uploads one fixed-size block of a local file to the remote store as a single multipart POST, for
 * an UploadTransmitter that owns the paths, block MD5 list, auth token, stop flag and rate
 * settings. initBlock builds a fresh boundary, block key, multipart header and footer and body
 * length, then opens a connection configured with them. uploadBlock streams the block in chunks of
 * up to 10240 bytes, timing each write with a shared TimeoutTimer whose expiry disconnects the
 * connection through BlockUploadTimeoutTask. It then checks the response status and MD5 and
 * reports the attempt's outcome to TaskSource.
 */
package com.baidu.netdisk.transfer.transmitter;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.device.network.NetWorkVerifier;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.transmitter.throwable.Retry;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.transfer.transmitter.util.TaskSource;
import com.baidu.netdisk.transfer.transmitter.util.TimeoutTimer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

/* package */ class BlockUploader {
    private String blockKey;
    final UploadTransmitter task;
    /**
     * Package-visible so BlockUploadTimeoutTask can disconnect it from the timer callback.
     */
    HttpURLConnection connection;
    private RandomAccessFile file;
    /**
     * Created once by initTimeoutTimer and reused for every block this uploader sends.
     */
    TimeoutTimer timeoutTimer;
    private byte[] headerBytes;
    private byte[] footerBytes;
    private int contentLength;
    private String boundary;
    private int blockIndex;
    private int blockSize;

    /**
     * Call openUploadFile and then initBlock before each uploadBlock; uploadBlock always closes
     * the file and disconnects, so every attempt needs both again.
     */
    BlockUploader(UploadTransmitter task) {
        this.task = task;
        timeoutTimer = null;
    }

    void openUploadFile() throws StopRequestException {
        try {
            file = new RandomAccessFile(task.localPath, "r");
        } catch (FileNotFoundException e) {
            Logger.error("UploadTransmitter", "FileNotFoundException", e);
            // A missing local file becomes a stop with code 2000.
            throw new StopRequestException(2000, "initUploadFile FileNotFoundException ", e);
        }
    }

    void initBlock(int blockIndex, int blockSize, String protocol, String httpHost) {
        Logger.debug("UploadTransmitter", "PcsUploadBlockHelper.init");
        this.blockIndex = blockIndex;
        this.blockSize = blockSize;
        // The boundary also feeds the block key, so each attempt gets a new key and a new
        // multipart delimiter.
        boundary = String.valueOf(System.currentTimeMillis());
        // Order matters: the key is used by the header and by buildUrl, and contentLength must be
        // known before openConnection sets Content-Length.
        buildBlockKey(blockIndex);
        buildMultipartHeader(blockKey);
        buildMultipartFooter();
        computeContentLength(headerBytes, footerBytes, blockSize);
        // Null when the URL cannot be built or opening fails; uploadBlock then returns false
        // without sending anything.
        connection = openConnection(protocol, httpHost);
        initTimeoutTimer();
    }

    /**
     * Lets the owner abort an in-flight request from outside uploadBlock.
     */
    void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 分块上传文件
     * 
     * @return true 上传成功，false 失败
     * @throws Retry when md5 not match
     * @throws StopRequestException when other errors
     */
    final boolean uploadBlock() throws Retry, StopRequestException {
        Logger.debug("UploadTransmitter", "PcsUploadBlockHelper.blockUpload");
        if (connection == null) {
            Logger.debug("UploadTransmitter", "PcsUploadBlockHelper.blockUpload conn ==null return false");
            return false;
        }
        OutputStream out = null;
        boolean result = false;
        long startTime = System.currentTimeMillis();
        // Stays -1 when no chunk is written; otherwise it holds the bytes sent within this block,
        // for the transfer report.
        long uploadCount = -1;
        String ip = "";
        String originalUrl = connection.getURL().toString();
        String responseUrl = "-1";
        int reportErrorCode = 0;
        String pcsError = "";
        try {
            out = connection.getOutputStream();
            ip = connection.getURL().getHost();
            if (out == null) {
                Logger.debug("UploadTransmitter", "PcsUploadBlockHelper.blockUpload uploadBuffer ==null return false");
                return false;
            }

            out.write(headerBytes);
            // Chunk count, rounded up: blockSize 25000 gives ceil(2.44) = 3 chunks of 10240, 10240
            // and 4520 bytes; blockSize 0 gives 0 chunks.
            int bytes_count = (int) Math.ceil((double) blockSize / 10240.0);
            Logger.verbose("UploadTransmitter", "bytes_count " + bytes_count + ", total block " + blockSize);
            byte[] uploadBuffer;
            // A block that fits in one chunk gets a buffer of exactly its size.
            if (bytes_count == 1) { // 文件块大小不超过内存缓冲区大小,直接使用块大小作为读取内存大小
                uploadBuffer = new byte[blockSize];
            } else { // 文件块大小比内存缓冲区大,则使用内存缓冲区大小作为读取内存大小
                uploadBuffer = new byte[10240];
            }
            long filePosition; // 文件在读取时的指针位置。
            int segmentUploaded = 0;
            // 按照读取内存块大小,反复读取文件传输到服务器
            for (long i = 0; i < bytes_count && !task.stopped;) {
                // Blocks sit at a fixed 4194304-byte stride in the file: blockIndex 2, chunk 3
                // reads from 8388608 + 30720 = 8419328.
                filePosition = (long) blockIndex * 4194304L + 10240L * i;
                // Every chunk is 10240 bytes except the last, which takes the remainder (25000 - 2
                // × 10240 = 4520 in the example above).
                segmentUploaded = (int) (((i + 1L) * 10240L) > blockSize ? blockSize - 10240L * i : 10240L);
                file.seek(filePosition);
                file.read(uploadBuffer, 0, segmentUploaded);
                // The timer runs only while the chunk is written and flushed; if it expires,
                // BlockUploadTimeoutTask disconnects this connection.
                timeoutTimer.start();
                out.write(uploadBuffer, 0, segmentUploaded);
                out.flush();
                long waitTime = 0;
                if (task.transmitConfig.hasRateCalculator()) {
                    // The rate calculator turns the bytes sent into a wait time, which is passed
                    // on with the progress update.
                    waitTime = task.transmitConfig.getRateCalculator().onDataSent(segmentUploaded);
                }
                if (timeoutTimer != null) {
                    timeoutTimer.stop();
                }
                // Progress is the absolute file offset reached, not the offset within the block.
                task.updateProgress(filePosition + segmentUploaded, waitTime);
                i++;
                uploadCount = filePosition + segmentUploaded - (long) blockIndex * 4194304L;
                if (task.transmitConfig.isWifiOnly()) {
                    // When Wi-Fi is required and the task is now waiting for it, the attempt stops
                    // with code 103.
                    if (task.isWaitingWifi()) {
                        Logger.debug("UploadTransmitter", "PcsUploadBlockHelper.blockUpload isWaitingWifi return false");
                        throw new StopRequestException(103, "blockUpload waiting for wifi");
                    }
                }
            }
            // 循环退出后，再判断一次
            if (task.stopped) {
                // result is set first, so the finally block reports this attempt as successful
                // with no error code.
                result = true;
                throw new StopRequestException();
            }

            // 写入分段结束标志
            if (timeoutTimer != null) {
                // The footer write is timed like the chunk writes.
                timeoutTimer.start();
            }

            out.write(footerBytes);
            out.flush();
            if (timeoutTimer != null) {
                timeoutTimer.stop();
            }

            // This call waits for the server's reply after the full body has been sent.
            int repCode = connection.getResponseCode();
            Logger.verbose("UploadTransmitter", "res code: " + repCode);
            String md5Header = connection.getHeaderField("Content-MD5");
            Logger.verbose("UploadTransmitter", "Content-MD5 = " + md5Header);
            if (repCode == HttpStatus.SC_OK) {
                // The Content-MD5 header must match this block's expected MD5, ignoring case; a
                // missing or different value throws Retry with code 22.
                if (md5Header == null || !md5Header.equalsIgnoreCase(task.blockMd5List.get(blockIndex))) {
                    Logger.debug("UploadTransmitter", "md5 not match ");
                    throw new Retry(22, "md5 not match");
                } else {
                    Logger.debug("UploadTransmitter", "md5 match OK");
                    result = true;
                    return result;
                }

            } else {
                NetdiskStatisticsLog.updateCount("upload_failed_pcs_error");
                // On a non-200 status, the error body is parsed for a numeric code and a message,
                // and both go into the transfer report.
                String errorStr = ErrorResponseParser.readStream(connection.getErrorStream());

                int pcsErrCode = ErrorResponseParser.parseErrorCode(errorStr);
                pcsError = ErrorResponseParser.parseErrorMessage(errorStr);
                reportErrorCode = pcsErrCode;
                ErrorResponseParser.handleErrorCode(pcsErrCode);
                Logger.debug("UploadTransmitter", "blockUpload::isNoRetryServerError");
                boolean isNoRetryServerError = task.isNoRetryServerError(pcsErrCode);
                // Server codes that the task marks as not retryable stop the upload; any other
                // code leaves result false, so the method returns false.
                if (isNoRetryServerError) {
                    throw new StopRequestException();
                }
                Logger.debug("UploadTransmitter", "HTTP repCode not HTTP_OK  PCS errCode = " + pcsErrCode);
            }
        } catch (ConnectTimeoutException e) {
            TaskSource.getInstance().recordException(e, 0);
            reportErrorCode = 3;
            Logger.error("UploadTransmitter", "doInBackground, parse http responce error ConnectTimeoutException::", e);
            NetdiskStatisticsLog.updateNetworkErrorCount();
        } catch (UnknownHostException e) {
            TaskSource.getInstance().recordException(e, 0);
            Logger.error("UploadTransmitter", "doInBackground, parse http responce error UnknownHostException::", e);
            NetdiskStatisticsLog.updateNetworkErrorCount();
        } catch (SocketException e) {
            TaskSource.getInstance().recordException(e, 0);
            Logger.error("UploadTransmitter", "UnknownHostException =" + e.getMessage(), e);
        } catch (IOException e) {
            TaskSource.getInstance().recordException(e, 0);
            Logger.error("UploadTransmitter", "IOException", e);
            NetdiskStatisticsLog.updateNetworkErrorCount();
        } finally {
            if (file != null) {
                try {
                    // The file is closed after every attempt, so openUploadFile must run again
                    // before the next one.
                    file.close();
                } catch (IOException e1) {
                    Logger.error("UploadTransmitter", "randomFile.close() IOException", e1);
                }
            }
            // 上报本次分块上传结果
            if (!result && reportErrorCode == 0 && NetWorkVerifier.isReachable()) {
                reportErrorCode = 2;
            }
            // Each attempt is reported once, whether it succeeded, failed or stopped.
            TaskSource.getInstance().reportTransfer(task.taskId, uploadCount, startTime, ip, originalUrl, 0,
                    result, responseUrl, reportErrorCode, blockSize, pcsError);
            if (task.transmitConfig.hasRateCalculator()) {
                task.transmitConfig.getRateCalculator().onBlockFinished();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("UploadTransmitter", "", e);
                }
            }
            if (timeoutTimer != null) {
                timeoutTimer.stop();

            }
            // connection is non-null here because the null case returned before the try block.
            connection.disconnect();
            Logger.debug("UploadTransmitter", "block upload finally done");
        }
        return result;
    }

    private HttpURLConnection openConnection(String protocol, String httpHost) {

        HttpURLConnection conn = null;

        URL url = buildUrl(protocol);
        if (url == null) {
            return null;
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            // 不输出查询参数，其中可能带有 access_token
            Logger.verbose("UploadTransmitter", "my box url = " + url.getHost() + url.getPath());
            // With BDUSS auth the token goes in a cookie; with access-token auth buildUrl adds it
            // to the query instead.
            if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
                conn.setRequestProperty("Cookie", "BDUSS=" + task.authToken);
            }
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            // The declared boundary is "--" + boundary, so the body's "----" + boundary lines are
            // the standard "--" prefix plus that value.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--" + boundary);
            conn.setAllowUserInteraction(false);
            conn.setRequestProperty("Content-Transfer-Encoding", "binary");
            conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
            if (!TextUtils.isEmpty(httpHost)) {
                conn.setRequestProperty("Host", httpHost);
            }
            if (contentLength > 0) {
                // In fixed-length mode, uploadBlock must write exactly contentLength bytes:
                // header, then blockSize bytes of data, then footer.
                conn.setFixedLengthStreamingMode(contentLength);
            }
        } catch (IOException e) {
            conn = null;
            Logger.error("UploadTransmitter", "getHttpURLConnection IOException", e);
            NetdiskStatisticsLog.updateNetworkErrorCount();
        } catch (SecurityException e) {
            conn = null;
            Logger.error("UploadTransmitter", "getHttpURLConnection SecurityException", e);
        }
        return conn;
    }

    private void buildBlockKey(int blockIndex) {
        // Key is prefix + index + boundary, e.g. prefix "p", index 3, boundary "12345" gives
        // "p312345".
        StringBuffer sb = new StringBuffer();
        sb.append(task.blockNamePrefix);
        sb.append(blockIndex);
        sb.append(boundary);
        blockKey = sb.toString();
    }

    /**
     * Builds two parts: a "Filename" field holding the key, then the opening of the "FileNode"
     * file part. The raw block bytes follow directly after its blank line.
     */
    private void buildMultipartHeader(String filename) {
        StringBuffer sb = new StringBuffer();
        sb.append("----").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"Filename\"").append("\r\n\r\n");
        sb.append(filename).append("\r\n");
        sb.append("----").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"FileNode\"; filename=\"");
        sb.append(filename).append("\"\r\n");
        sb.append("Content-Type: application/octet-stream").append("\r\n\r\n");
        // getBytes uses the platform default charset, and contentLength is computed from these
        // same bytes.
        headerBytes = sb.toString().getBytes();
    }

    private void buildMultipartFooter() {
        StringBuffer sb = new StringBuffer();
        // The leading CRLF ends the file part's data, then an "Upload" field is added and the
        // closing delimiter ends with "--".
        sb.append("\r\n----").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"Upload\"").append("\r\n\r\n");
        sb.append("Submit Query").append("\r\n");
        sb.append("----").append(boundary).append("--");
        footerBytes = sb.toString().getBytes();
    }

    private void computeContentLength(byte[] headerBytes, byte[] footerBytes, int mBlockSize) {
        if (headerBytes != null && footerBytes != null) {
            // For example, a 200-byte header, a 120-byte footer and a 4194304-byte block give
            // 4194624.
            contentLength = headerBytes.length + footerBytes.length + mBlockSize;
        } else {
            // -1 leaves Content-Length at -1 and skips fixed-length streaming in openConnection.
            contentLength = -1;
        }
    }

    private URL buildUrl(String protocol) {
        URL url = null;
        // The upload URL template is filled with the encoded remote path and block key, then
        // devuid is appended.
        String uploadUrl = String.format(UrlBuilder.getUploadTmpUrl(), Uri.encode(task.remotePath), Uri.encode(blockKey))
                + "&devuid=" + Uri.encode(AppInfo.fallback);
        if (!TextUtils.isEmpty(protocol)) {
            // A non-empty value replaces the default upload host in the URL text.
            uploadUrl = uploadUrl.replace("c.pcs.baidu.com", protocol);
        }
        if (AccountUtils.AuthType.AccessToken == AccountUtils.authType) {
            // Adds "?" if the URL has no query yet, and "&" unless it already ends in "?", before
            // appending access_token.
            if (uploadUrl.indexOf("?") == -1) {
                uploadUrl += "?";
            }
            if (!uploadUrl.endsWith("?")) {
                uploadUrl += "&";
            }
            uploadUrl += "access_token=" + task.authToken;
        }
        try {
            url = new URL(uploadUrl);
        } catch (MalformedURLException e) {
            NetdiskStatisticsLog.updateCount("upload_failed_other");
            Logger.error("UploadTransmitter", "MalformedURLException", e);
        }
        return url;
    }

    private void initTimeoutTimer() {
        if (timeoutTimer == null) {
            // Each timed write may run for up to 60000 ms before the connection is dropped.
            timeoutTimer = new TimeoutTimer(60000, new BlockUploadTimeoutTask(this));
        }

    }
}
