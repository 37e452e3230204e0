/*
 * Refreshes the cached listing of one cloud directory from the server into the content provider
 * and reports the first page to the receiver. A request is skipped when a full diff has completed
 * and the same path was listed within the frequency window. Otherwise the job tries the cache and
 * marks the path refreshing. On a forced refresh it applies the batch from
 * buildDeleteDirectoryOperation, then pages through the listing by offset. After all pages of a
 * forced refresh succeed it applies a second delete batch, and if no complete diff is recorded it
 * starts the diff service. Every return or break after markRefreshing leads to clearRefreshing, so
 * the flag is not left set.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.SystemLimitConfig;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.parser.DirectoryFileListParser;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class GetDirectoryFileListJob extends BaseJob {
    private final String account;
    private final Intent intent;
    private final Context context;
    /**
     * May be null; each direct send checks it first.
     */
    private final ResultReceiver receiver;

    public GetDirectoryFileListJob(Context context, Intent intent,
                                   ResultReceiver receiver, String account) {
        super("GetDirectoryFileListJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        Logger.debug("GetDirectoryFileListJob", "getDirectoryFileList");
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        // True means the caller did not force a refresh: pages stay at 50, both delete batches are
        // skipped, and the throttled path returns without a reply.
        boolean isSyncRequest = intent.getBooleanExtra("com.baidu.netdisk.EXTRA_IS_NOT_FORCE_REFRESH", false);
        // The account must equal the current bduss; a mismatch ends the job before any refreshing
        // mark, with no receiver message.
        if (!account.equals(AccountUtils.getInstance().getBduss())) {
            Logger.debug("GetDirectoryFileListJob", "action cancel");
            return;
        }
        CloudFileProviderHelper helper = new CloudFileProviderHelper(account);
        // Throttling applies only after the diff job has recorded a complete diff as diff_result.
        if (ConfigManager.getInstance().getBoolean("diff_result")) {
            String lastList = ConfigManager.getInstance().getString("last_list_path");
            // Only a repeat of the last successfully listed path can be throttled; an empty stored
            // path never is.
            if (!TextUtils.isEmpty(lastList) && TextUtils.equals(lastList, path)) {
                long lastTime = ConfigManager.getInstance().getLong("last_list_time");
                long currentTime = System.currentTimeMillis();
                // Default window of 10000 ms, replaced by the server's listFrequency when
                // positive; e.g. listFrequency 0 and a list 4000 ms ago gives 4000 < 10000, so the
                // request is skipped.
                long currentFrequency = 10000L;
                SystemLimitConfig serverLimitConfig = new SystemLimitConfig(
                        ServerConfigKey
                                .getKey(1));
                if (0L < serverLimitConfig.listFrequency) {
                    currentFrequency = serverLimitConfig.listFrequency;
                }

                if (lastTime != -1
                        && currentTime - lastTime < currentFrequency) {
                    Logger.debug(
                            "GetDirectoryFileListJob",
                            " 已经list成功过，并且 距上次list时间小于控制" + currentFrequency
                                    + " 不再进行list请求");
                    // A forced refresh inside the window still gets a reply: the flag is cleared
                    // and, after a one-second sleep on this thread, the receiver gets code 1 with
                    // whether the directory exists.
                    if (!isSyncRequest) {
                        clearRefreshing(path, helper);
                        if (receiver != null) {
                            Bundle bundle = new Bundle();
                            boolean isDirExist = helper.isDirectoryExist(context, path);
                            bundle.putBoolean("com.baidu.netdisk.RESULT", isDirExist);
                            SystemClock.sleep(1000);
                            receiver.send(1, bundle);
                        }
                    }

                    return;
                }
            }
        }
        if (!isCancelled()) {
            try {
                // When the cache answers, the job ends before markRefreshing, so there is no flag
                // to clear.
                boolean isLoadFromCache = CloudFileServiceHelper.tryLoadFromCache(context, receiver, path, helper);
                if (isLoadFromCache) {
                    return;
                }
                helper.markRefreshing(context, path);
            } catch (RemoteException e) {
                Logger.error("GetDirectoryFileListJob", "", e);
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            } catch (OperationApplicationException e) {
                Logger.error("GetDirectoryFileListJob", "", e);
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            } catch (IllegalStateException e) {
                Logger.error("GetDirectoryFileListJob", "", e);
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }

            // One parser serves every page of this listing.
            IApiResultParseable<Integer> parser = new DirectoryFileListParser(account, isSyncRequest);
            // Capacity 2 fits the two-operation batch applied after the loop; the list is reused
            // and cleared there.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
            // On a forced refresh this batch is applied before the first page is fetched; a
            // failure clears the flag and sends code 2.
            if (!isSyncRequest) {
                try {
                    operations.add(helper
                            .buildDeleteDirectoryOperation(path));
                    context.getContentResolver().applyBatch(
                            CloudFileContract.AUTHORITY, operations);
                } catch (RemoteException e) {
                    Logger.error("GetDirectoryFileListJob", "", e);
                    clearRefreshing(path, helper);
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (OperationApplicationException e) {
                    Logger.error("GetDirectoryFileListJob", "", e);
                    clearRefreshing(path, helper);
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (IllegalStateException e) {
                    Logger.error("GetDirectoryFileListJob", "", e);
                    clearRefreshing(path, helper);
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            }

            Logger.debug("GetDirectoryFileListJob", "getDirectoryFileList 清空缓存结束");

            int nCount = 0;
            int nTotal = 0;
            int pageNo = 0;
            int pageSize = 50;
            Bundle bundle;
            boolean isFirstRequest = true;
            while (true) {
                if (!account.equals(AccountUtils.getInstance().getBduss())) {
                    clearRefreshing(path, helper);
                    Logger.debug("GetDirectoryFileListJob", "action cancel");
                    return;
                }

                // The first page is 50 rows for a quick reply; later forced-refresh pages are 400.
                // For 500 entries: start 0 size 50 gets 50, start 50 size 400 gets 400, start 450
                // size 400 gets 50, which is short and ends the loop with nTotal 500.
                if (!isFirstRequest && !isSyncRequest) {
                    pageSize = 400;
                }

                try {
                    // 以已获取的条数作为起始位置
                    nCount = fetchDirectoryPage(path, nTotal, pageSize, "time", true, true, account, parser);
                } catch (IOException e) {
                    clearRefreshing(path, helper);
                    Logger.warn("GetDirectoryFileListJob", "", e);
                    CloudFileServiceHelper.sendNetworkError(e, receiver);
                    return;
                } catch (com.baidu.netdisk.kernel.net.exception.RemoteException e) {
                    clearRefreshing(path, helper);
                    Logger.warn("GetDirectoryFileListJob", "", e);
                    CloudFileServiceHelper.sendRemoteError(e, receiver);
                    return;
                }

                Logger.debug(
                        "GetDirectoryFileListJob",
                        "getDirectoryFileList 第" + pageNo
                                + "次请求结束");
                if (isFirstRequest) {
                    isFirstRequest = false;
                    // nTotal -1 marks failure so the trailing delete batch is skipped;
                    // clearRefreshing still runs after the loop.
                    if (nCount < 0) {
                        nTotal = -1;
                        if (receiver != null) {
                            receiver.send(2,
                                    Bundle.EMPTY);
                        }
                        break;
                    }
                    try {
                        // isDirectoryExist can throw IllegalStateException, handled like a failed
                        // first page.
                        boolean isDirExist = helper.isDirectoryExist(context, path);
                        Logger.debug("GetDirectoryFileListJob", "isDirectory " + path + " Exist:" + isDirExist);
                        if (receiver != null) {
                            bundle = new Bundle();
                            bundle.putBoolean("com.baidu.netdisk.RESULT", isDirExist);
                            receiver.send(1, bundle);
                        }
                        // Written after the first successful page only; these values feed the
                        // throttle at the top of doWork even if later pages fail.
                        ConfigManager.getInstance().putLong("last_list_time",
                                System.currentTimeMillis());
                        ConfigManager.getInstance()
                                .putString("last_list_path",
                                        path);
                        ConfigManager.getInstance().commit();
                    } catch (IllegalStateException e) {
                        Logger.error("GetDirectoryFileListJob", "isFileExist", e);
                        nTotal = -1;
                        if (receiver != null) {
                            receiver.send(2,
                                    Bundle.EMPTY);
                        }
                        break;
                    }
                } else {
                    // A later failure ends the loop quietly, since the receiver already has its
                    // first-page reply; nTotal -1 again skips the final delete.
                    if (nCount == -1) {
                        nTotal = -1;
                        break;
                    }
                }

                nTotal += nCount;
                // A short page is the last; a full page continues from the new offset nTotal.
                if (pageSize != nCount) {
                    break;
                }

                // Cancellation is checked after a page is stored, so a cancelled job still clears
                // the flag below.
                if (isCancelled()) {
                    break;
                }
            }

            if (!isSyncRequest && nTotal >= 0) { // 非同步且接口全部返回响应
                // Reuses the list from the first batch, now holding buildDeleteFileOperation and
                // buildDeleteDirectoryOperation for the path.
                operations.clear();
                try {
                    operations.add(helper.buildDeleteFileOperation(path));
                    operations.add(helper
                            .buildDeleteDirectoryOperation(path));
                    ContentProviderResult[] results = context
                            .getContentResolver().applyBatch(
                                    CloudFileContract.AUTHORITY, operations);
                    if (results.length > 0) {
                        Logger.debug("GetDirectoryFileListJob", "清除强刷" + path + "缓存成功");
                    }
                } catch (RemoteException e1) {
                    // A failure here clears the flag and returns before the diff check below.
                    Logger.error("GetDirectoryFileListJob", "", e1);
                    clearRefreshing(path, helper);
                    return;
                } catch (OperationApplicationException e1) {
                    Logger.error("GetDirectoryFileListJob", "", e1);
                    clearRefreshing(path, helper);
                    return;
                } catch (IllegalStateException e1) {
                    Logger.error("GetDirectoryFileListJob", "", e1);
                    clearRefreshing(path, helper);
                    return;
                }
            }

            clearRefreshing(path, helper);

            // If no complete diff is recorded, one is started with no receiver.
            boolean diffResult = ConfigManager.getInstance().getBoolean("diff_result");
            if (!diffResult) {
                CloudFileServiceHelper.startDiffService(context, null);
            }

            Logger.debug("GetDirectoryFileListJob", "getDirectoryFileList finish");

        }
    }

    /**
     * Logs and swallows the provider's checked exceptions, so every exit path in doWork can call
     * it without its own handling.
     */
    private void clearRefreshing(String path, CloudFileProviderHelper helper) {
        try {
            helper.clearRefreshing(context, path);
        } catch (RemoteException e1) {
            Logger.error("GetDirectoryFileListJob", "", e1);
        } catch (OperationApplicationException e1) {
            Logger.error("GetDirectoryFileListJob", "", e1);
        }
    }

    /**
     * start is the number of rows already fetched, not a page number; the six key, protocol and
     * JSON exceptions become -1, while IOException and the network RemoteException propagate to
     * doWork.
     */
    int fetchDirectoryPage(String path, int start, int pageSize,
                           String by, boolean needBlock, boolean needMeta, String account, IApiResultParseable<Integer> parseable)
            throws IOException, com.baidu.netdisk.kernel.net.exception.RemoteException {
        int nCount = 0;

        try {
            CloudFileApi cloudFileApi = new CloudFileApi(account);
            nCount = cloudFileApi.getDirectoryFileList(
                    context.getContentResolver(), path, start, pageSize, by,
                    needBlock, needMeta, parseable);
        } catch (KeyManagementException e) {
            Logger.error("GetDirectoryFileListJob", "", e);
            nCount = -1;
        } catch (UnrecoverableKeyException e) {
            Logger.error("GetDirectoryFileListJob", "", e);
            nCount = -1;
        } catch (NoSuchAlgorithmException e) {
            Logger.error("GetDirectoryFileListJob", "", e);
            nCount = -1;
        } catch (KeyStoreException e) {
            Logger.error("GetDirectoryFileListJob", "", e);
            nCount = -1;
        } catch (ClientProtocolException e) {
            Logger.error("GetDirectoryFileListJob", "", e);
            nCount = -1;
        } catch (JSONException e) {
            Logger.error("GetDirectoryFileListJob", "", e);
            nCount = -1;
        }

        return nCount;
    }
}
