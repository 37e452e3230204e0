package com.baidu.netdisk.transfer.transmitter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.throwable.Retry;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.transfer.transmitter.transport.BaseRequest;
import com.baidu.netdisk.transfer.transmitter.transport.CreateBlockRequest;
import com.baidu.netdisk.transfer.transmitter.transport.CreateSliceRequest;
import com.baidu.netdisk.transfer.transmitter.transport.PrecreateRequest;
import com.baidu.netdisk.transfer.transmitter.transport.TransferResponse;
import com.baidu.netdisk.transfer.transmitter.transport.TransportHttpClient;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads localPath to remotePath in 4 MB blocks: the server is told the file's block md5s
 * (precreate) and answers which blocks it lacks; those are sent one by one (BlockUploader, a
 * block whose md5 the server does not confirm is sent again), then the server makes the file of
 * the blocks (create). A file of the same path is overwritten, or, with auto-rename, kept beside
 * the new one when their contents differ.
 */
public class UploadTransmitter extends Transmitter2 {

    private static final String TAG = "UploadTransmitter";

    /** The block size BlockUploader reads the file by. */
    static final int BLOCK_SIZE = 4194304;

    private static final int BLOCK_TRIES = 3;

    final String localPath;

    final String remotePath;

    final String fileName;

    /** The account's BDUSS (or access token) sent with every request. */
    final String authToken;

    /** Names the blocks of this task on the server. */
    final String blockNamePrefix;

    /** The md5 of each block of the file, in order. */
    final List<String> blockMd5List = new ArrayList<String>();

    private final ContentResolver resolver;

    private final Uri taskUri;

    private boolean autoRename;

    private TransportHttpClient httpClient;

    public UploadTransmitter(int taskId, String localPath, String remotePath, String fileName,
                             TransmitConfig transmitConfig, ContentResolver resolver, Uri taskUri, String authToken) {
        super(taskId, transmitConfig);
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.fileName = fileName;
        this.resolver = resolver;
        this.taskUri = taskUri;
        this.authToken = authToken;
        blockNamePrefix = taskId + "_";
    }

    /**
     * True: a file already at remotePath is kept, the upload gets another name when it differs.
     * False: the upload replaces it.
     */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    @Override
    public void cancel(boolean deleteFile) {
        super.cancel(deleteFile);
        TransportHttpClient client = httpClient;
        if (client != null) {
            client.abort();
        }
    }

    /**
     * BlockUploader reports the file position its upload reached, not a count of new bytes.
     */
    @Override
    protected void updateProgress(long offset, long rate) {
        downloadedSize = offset;
        reportProgress(offset, rate);
    }

    @Override
    protected void run(TransmitBlock transmitBlock) {
        httpClient = new TransportHttpClient();
        try {
            checkNetwork();
            File file = new File(localPath);
            if (!file.isFile()) {
                throw new StopRequestException(2000, ErrorMessages.getMessage(2000));
            }
            long size = file.length();
            recordSize(size);
            computeBlockMd5s(file, size);

            TransferResponse precreate = send(new PrecreateRequest(authToken), size);
            List<String> missing = new ArrayList<String>();
            for (Object item : precreate.getItems()) {
                missing.add(String.valueOf(item));
            }
            uploadBlocks(missing, size);

            BaseRequest create = autoRename ? new CreateSliceRequest(authToken) : new CreateBlockRequest(authToken);
            TransferResponse created = send(create, size);
            downloadedSize = size;
            reportProgress(size, 0);
            reportSuccess(created.getContent());
        } catch (StopRequestException e) {
            reportStop(e);
        } finally {
            releaseRateCalculator();
            httpClient = null;
        }
    }

    private void recordSize(long size) {
        ContentValues values = new ContentValues(1);
        values.put("size", size);
        resolver.update(taskUri, values, "_id=?", new String[] {String.valueOf(taskId)});
    }

    private void computeBlockMd5s(File file, long size) throws StopRequestException {
        blockMd5List.clear();
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            for (long start = 0; start < size || start == 0; start += BLOCK_SIZE) {
                if (stopped) {
                    throw new StopRequestException(104, ErrorMessages.getMessage(104));
                }
                blockMd5List.add(md5(in, start, Math.min(BLOCK_SIZE, size - start)));
            }
        } catch (IOException e) {
            Logger.warn(TAG, e.getMessage(), e);
            throw new StopRequestException(2000, ErrorMessages.getMessage(2000), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.warn(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Sends the blocks whose md5 the server lacks, each up to BLOCK_TRIES times.
     */
    private void uploadBlocks(List<String> missing, long size) throws StopRequestException {
        if (missing.isEmpty()) {
            return;
        }
        BlockUploader uploader = new BlockUploader(this);
        for (int index = 0; index < blockMd5List.size(); index++) {
            if (!missing.contains(blockMd5List.get(index))) {
                continue;
            }
            int blockSize = (int) Math.min(BLOCK_SIZE, size - (long) index * BLOCK_SIZE);
            int tries = 0;
            while (true) {
                checkNetwork();
                uploader.openUploadFile();
                uploader.initBlock(index, blockSize, null, null);
                boolean sent;
                try {
                    sent = uploader.uploadBlock();
                } catch (Retry retry) {
                    Logger.debug(TAG, "block " + index + ": " + retry.getMessage());
                    sent = false;
                }
                if (stopped) {
                    throw new StopRequestException(104, ErrorMessages.getMessage(104));
                }
                if (sent) {
                    break;
                }
                if (++tries >= BLOCK_TRIES) {
                    throw new StopRequestException(10002, ErrorMessages.getMessage(10002));
                }
                waitBeforeRetry();
            }
        }
    }

    /**
     * Sends precreate or create for this file; a server error ends the upload with its errno.
     */
    private TransferResponse send(BaseRequest request, long size) throws StopRequestException {
        request.addPostParam("path", remotePath);
        request.addPostParam("size", String.valueOf(size));
        request.addPostParam("isdir", "0");
        request.addPostParam("block_list", new JSONArray(blockMd5List).toString());
        if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
            request.putHeader("Cookie", "BDUSS=" + authToken);
        }
        int tries = 0;
        while (true) {
            checkNetwork();
            byte[] body;
            try {
                body = httpClient.execute(request);
            } catch (Exception e) {
                if (stopped) {
                    throw new StopRequestException(104, ErrorMessages.getMessage(104));
                }
                Logger.warn(TAG, "request " + e.getMessage(), e);
                if (++tries >= BLOCK_TRIES) {
                    throw new StopRequestException(10002, ErrorMessages.getMessage(10002), e);
                }
                waitBeforeRetry();
                continue;
            }
            TransferResponse response = TransferResponse.parse(body, request);
            if (response.getErrno() != 0) {
                throw new StopRequestException(response.getErrno(), "server errno " + response.getErrno());
            }
            return response;
        }
    }
}
