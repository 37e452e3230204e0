/*
 * Creates a cloud folder for one account in a background job and reports the outcome through a
 * ResultReceiver. doWork reads the path, target directory and no-rename flag from the intent, and
 * answers code 3 when that directory is already being operated on or refreshed. Otherwise it calls
 * createDirectory, which gets content-provider operations from CloudFileApi, applies them as one
 * batch to the local provider, and turns the first result URI into the folder path. doWork sends
 * that path with code 1, or code 2 when no path came back.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.cloudfile.storage.db.FilesContract;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 创建文件夹
 */
class CreateDirectoryJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String account;

    public CreateDirectoryJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("CreateDirectoryJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        // Without the extra the flag is false.
        boolean isNoRename = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_NORE_NAME", false);
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");

        // 请求者不关心结果，直接返回
        if (resultReceiver == null) {
            // With no receiver the job does nothing at all, not even the server request.
            return;
        }

        CloudFileProviderHelper helper = new CloudFileProviderHelper(account);
        synchronized (this) {
            // A missing or empty directory skips the busy check, and creation goes ahead.
            if (!TextUtils.isEmpty(directory)) {
                int operatingState = helper.getOperatingState(context, directory);
                int refreshingState = helper.getRefreshingState(context, directory);
                boolean operation = CloudFileProviderHelper.isStateRunning(operatingState);
                boolean refreshing = helper.isStateRefreshing(refreshingState);
                // 目录正在被其它任务处理时，取消本次创建
                if (operation || refreshing) {
                    if (resultReceiver != null) {
                        Bundle bundle = new Bundle();
                        // RESULT names the kind of work holding the directory: the delete action
                        // for a running operation, else the listing action for a refresh. When
                        // both are set, the operation wins.
                        bundle.putString("com.baidu.netdisk.RESULT", operation ? "com.baidu.netdisk.ACTION_DELETE"
                                : "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST");
                        resultReceiver.send(3, bundle);
                    }
                    return;
                }
            }
        }

        String filePath = null;
        try {

            // Null covers both an empty batch result and the failures that createDirectory only
            // logs.
            filePath = createDirectory(path, isNoRename, account);

            // 返回结果
            if (!TextUtils.isEmpty(filePath)) {
                Bundle bundle = new Bundle();
                bundle.putString("com.baidu.netdisk.RESULT", filePath);
                resultReceiver.send(1, bundle);
            } else {
                // Code 2 carries an empty bundle, so the caller cannot tell an empty batch result
                // from a logged security or JSON failure.
                resultReceiver.send(2, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger.warn("CreateDirectoryJob", "", e);
            // Server errors and transport errors reach the receiver through separate ServiceHelper
            // senders, which keeps the two error kinds apart for the caller.
            ServiceHelper.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.warn("CreateDirectoryJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
        }

    }

    /**
     * 创建文件夹
     * @param path  文件夹路径
     * @param isNoRename   遇到重名时是否不重命名
     * @param account 用户帐号
     * @return  网盘全路径
     */
    String createDirectory(String path, boolean isNoRename, String account) throws RemoteException, IOException {
        // Both timestamps are in whole seconds; integer division drops the milliseconds, e.g.
        // 1234567 ms becomes 1234.
        long now = System.currentTimeMillis() / 1000;
        List<String> params = Collections.emptyList();
        CloudFileApi fileApi = new CloudFileApi(account);
        String filePath = null;
        try {
            ArrayList<ContentProviderOperation> cpos = fileApi.buildCreateDirectory(path, now, now, params, isNoRename);
            // The batch writes the server's answer into the local tables under the
            // CloudFileContract authority. Only the first result's URI is read back to derive the
            // returned path.
            ContentProviderResult[] results = context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, cpos);
            // An empty result array leaves filePath null, which doWork reports as code 2.
            if (results.length != 0) {
                Logger.info("CreateDirectoryJob", "createDirectory result " + results[0].uri);
                filePath = FilesContract.getDirectoryPath(results[0].uri);
            }
        } catch (KeyManagementException e) {
            // These key store, protocol, JSON and provider exceptions are only logged and give a
            // null path. RemoteException and other IOExceptions from the API still propagate to
            // doWork.
            Logger.error("CreateDirectoryJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("CreateDirectoryJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("CreateDirectoryJob", "", e);
        } catch (KeyStoreException e) {
            Logger.error("CreateDirectoryJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.error("CreateDirectoryJob", "", e);
        } catch (JSONException e) {
            Logger.error("CreateDirectoryJob", "", e);
        } catch (android.os.RemoteException e) {
            Logger.error("CreateDirectoryJob", "", e);
        } catch (OperationApplicationException e) {
            Logger.error("CreateDirectoryJob", "", e);
        }

        return filePath;
    }
}
