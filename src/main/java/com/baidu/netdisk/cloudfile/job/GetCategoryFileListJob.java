/*
 * Pages through the files of one category, 50 per page ordered by time, fetching them via
 * CloudFileApi and reporting only the first page to the receiver. The first page sends code 1 if
 * its count is non-negative and code 2 otherwise; later pages run in the background and stop
 * silently on -1. The loop ends on a short page, or on the 1000-file cap when the category's state
 * is failed. It also ends when a non-null account stops matching the current bduss. Remote and
 * network errors are forwarded through ServiceHelper and end the job.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 按分类分页获取文件列表
 */
class GetCategoryFileListJob extends BaseJob {
    private final Intent intent;
    private final Context context;
    private final ResultReceiver receiver;
    private final String account;

    public GetCategoryFileListJob(Context context, Intent intent,
                                  ResultReceiver receiver, String account) {
        super("GetCategoryFileListJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        // A missing extra yields -1, which is passed unchanged to isStateFailed and to every
        // request.
        int category = intent.getIntExtra("com.baidu.netdisk.EXTRA_CATEGORY", -1);

        CloudFileProviderHelper helper = new CloudFileProviderHelper(account);
        // Read once before the loop; it decides whether the 1000-file cap below applies.
        boolean isStateFailed = helper.isStateFailed(category);

        int pageNo = 1;
        int total = 0;
        boolean isFirstRequest = true;
        // A null account never stops the loop here; only a non-null account that no longer matches
        // the current bduss does.
        while (account == null || account.equals(AccountUtils.getInstance().getBduss())) {
            int nCount;
            try {
                nCount = fetchCategoryPage(category, pageNo, 50, "time", true,
                        true, -1, account);
            } catch (RemoteException e) {
                Logger.warn("GetCategoryFileListJob", "", e);
                ServiceHelper.sendRemoteError(e, receiver);
                return;
            } catch (IOException e) {
                Logger.warn("GetCategoryFileListJob", "", e);
                ServiceHelper.sendNetworkError(e, receiver);
                return;
            }
            // Incremented before the log, so the message after the first request shows 2.
            pageNo++;
            Logger.debug("GetCategoryFileListJob", "getCategoryFileList 第" + pageNo + "次请求结束");

            if (isFirstRequest) {
                isFirstRequest = false;
                // A first-page -1 still falls through: total becomes -1 and the page-size check
                // ends the loop because -1 is not 50.
                if (nCount >= 0 && receiver != null) {
                    receiver.send(1,
                            Bundle.EMPTY);
                } else if (receiver != null) {
                    receiver.send(2,
                            Bundle.EMPTY);
                }
                Logger.debug("GetCategoryFileListJob", "getCategoryFileList 首次请求结束，返回UI结果，继续执行后续请求。");
            } else {
                if (nCount == -1) {
                    return;
                }
            }

            total += nCount;
            if (isStateFailed) {
                // Strictly greater: 20 full pages give exactly 1000 and continue, the 21st brings
                // 1050 and stops.
                if (total > 1000) {
                    Logger.debug("GetCategoryFileListJob", "getCategoryFileList 只拉取1000张图片,后面由全量diff获取");
                    return;
                }
            }

            // A page with fewer than 50 rows is the last; a category whose size is a multiple of
            // 50 needs one more request that returns 0.
            if (50 != nCount) {
                return;
            }
        }
        Logger.debug("GetCategoryFileListJob", "action cancel");
    }

    /**
     * Returns the row count CloudFileApi reports for one page; the caller treats 50 as a full page
     * and -1 as failure.
     */
    int fetchCategoryPage(int category, int pageNo, int pageSize,
                          String by, boolean needThumb, boolean needMeta, int size, String account)
            throws RemoteException, IOException {
        // Key, protocol and JSON failures map to -1. RemoteException and IOException propagate to
        // doWork.
        int nCount = 0;
        try {
            CloudFileApi cloudFileApi = new CloudFileApi(account);
            nCount = cloudFileApi.getCategoryFileList(
                    context.getContentResolver(), category, pageNo, pageSize,
                    by, needThumb, needMeta, size);

        } catch (KeyManagementException e) {
            Logger.error("GetCategoryFileListJob", "", e);
            nCount = -1;
        } catch (UnrecoverableKeyException e) {
            Logger.error("GetCategoryFileListJob", "", e);
            nCount = -1;
        } catch (NoSuchAlgorithmException e) {
            Logger.error("GetCategoryFileListJob", "", e);
            nCount = -1;
        } catch (KeyStoreException e) {
            Logger.error("GetCategoryFileListJob", "", e);
            nCount = -1;
        } catch (ClientProtocolException e) {
            Logger.error("GetCategoryFileListJob", "", e);
            nCount = -1;
        } catch (JSONException e) {
            Logger.error("GetCategoryFileListJob", "", e);
            nCount = -1;
        }
        return nCount;
    }
}
