/*
 * Runs one round of a cloud-file diff with no frequency check: it requests the changes after the
 * stored cursor, saves the returned cursor, and tells the receiver how the round ended.
 * fetchDiffCursor returns 1 when the server reports no more changes and 0 when more remain. It
 * returns -1 on a key, protocol or JSON failure, or when the account is no longer the current one.
 * On 1 doWork sends code 1 and records the time, on -1 it sends code 2, and on 0 it calls
 * CloudFileServiceHelper.startDiffService with the same receiver unless cancelled. Remote and
 * network errors go to the receiver through CloudFileServiceHelper.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.storage.config.DiffStateStore;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 请求diff，不做频率控制
 */
class DiffNoFrequencyJob extends BaseJob {
    private final String account;
    private final Context context;
    /**
     * May be null; every direct send in this class is either guarded or reached only when it is
     * non-null.
     */
    private final ResultReceiver receiver;

    public DiffNoFrequencyJob(Context context,
                              ResultReceiver receiver, String account) {
        super("DiffNoFrequencyCtrlJob");
        this.context = context;
        this.receiver = receiver;
        this.account = account;
    }

    @Override
    protected void doWork() {

        // The cursor left by the previous round; fetchDiffCursor writes the next one under
        // diff_cursor before returning.
        String currentCursor = DiffStateStore.getDiffCursor();
        try {
            int result = fetchDiffCursor(currentCursor, account);

            // Result -1 only gets in through the receiver check, so its send never runs on a null
            // receiver. Results 0 and 1 get in even without a receiver, so paging continues and the
            // last diff time is recorded.
            if (result == 0 || result == 1 || receiver != null) {
                if (result == 1) {
                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                    }
                    // Recorded only when the diff has reached its end, not after each page.
                    ConfigManager.getInstance().putLong("last_diff_time",
                            System.currentTimeMillis());
                    ConfigManager.getInstance().commit();
                    return;
                } else if (result == -1) {
                    receiver.send(2, Bundle.EMPTY);
                    return;
                }
                // Skipped when the job was cancelled, which ends the chain of rounds without a
                // final message.
                if (!isCancelled()) {
                    CloudFileServiceHelper.startDiffService(context, receiver);
                }
            }

        } catch (RemoteException e) {
            Logger.warn("DiffNoFrequencyCtrlJob", "", e);
            // Error code 121 also triggers an ordered broadcast, skipped when context is null; the
            // remote error is forwarded to the receiver in every case.
            if (e.getErrorCode() == 121
                    && context != null) {
                context.sendOrderedBroadcast(
                        new Intent("com.baidu.netdisk.ACTION_PCS_PERSONAL_FILES_TOO_MUCH"),
                        null);
            }
            CloudFileServiceHelper.sendRemoteError(e, receiver);
        } catch (IOException e) {
            Logger.warn("DiffNoFrequencyCtrlJob", "", e);
            CloudFileServiceHelper.sendNetworkError(e, receiver);
        }
    }

    /**
     * 获得变更记录
     *
     * @param cursor  diff游标
     * @param account 用户唯一标识
     * @return 1操作成功,且hasmore为false
     * 0操作成功,且hasmore为true
     * -1操作失败
     */
    int fetchDiffCursor(String cursor, String account) throws RemoteException, IOException {
        int result;
        // The request runs only if the account still equals the current bduss; a null or different
        // account yields -1 without any network call, so a round queued before an account switch
        // reports failure.
        if (account != null && account.equals(AccountUtils.getInstance().getBduss())) {
            try {
                CloudFileApi cloudFileApi = new CloudFileApi(account);
                Pair<String, Boolean> response = cloudFileApi.fetchDiff(
                        context.getContentResolver(), cursor);
                // The new cursor is saved and committed before hasMore is checked, so progress
                // survives even if a later round fails.
                ConfigManager.getInstance().putString("diff_cursor", response.first);
                ConfigManager.getInstance().commit();
                Logger.debug("DiffNoFrequencyCtrlJob",
                        "cursor,hasMore:" + response.first + "," + response.second);
                if (!response.second) {
                    // diff_result marks a complete diff; GetDirectoryFileListJob reads it to
                    // decide whether to throttle repeated lists and whether to start a diff
                    // itself.
                    ConfigManager.getInstance().putBoolean("diff_result", true);
                    ConfigManager.getInstance().commit();
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (KeyManagementException e) {
                Logger.error("DiffNoFrequencyCtrlJob", "", e);
                result = -1;
            } catch (UnrecoverableKeyException e) {
                Logger.error("DiffNoFrequencyCtrlJob", "", e);
                result = -1;
            } catch (NoSuchAlgorithmException e) {
                Logger.error("DiffNoFrequencyCtrlJob", "", e);
                result = -1;
            } catch (KeyStoreException e) {
                Logger.error("DiffNoFrequencyCtrlJob", "", e);
                result = -1;
            } catch (ClientProtocolException e) {
                Logger.error("DiffNoFrequencyCtrlJob", "", e);
                result = -1;
            } catch (JSONException e) {
                Logger.error("DiffNoFrequencyCtrlJob", "", e);
                result = -1;
            }
        } else {
            Logger.debug("DiffNoFrequencyCtrlJob", "action cancel");
            result = -1;
        }
        return result;
    }
}
