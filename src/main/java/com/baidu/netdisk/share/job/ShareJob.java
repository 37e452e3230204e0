/*
 * Carries out a share request: doWork reads the paths, share type, receiver list and password from
 * the intent, then hands them with the account to shareFiles, which calls
 * ShareFileApi.setSharePermission and reports the returned string and flag to the result receiver.
 * Security, protocol, encoding and JSON failures are logged and swallowed inside shareFiles, so
 * they come back as a null result. RemoteException and other IOExceptions reach doWork and are
 * forwarded through ServiceHelper.
 */
package com.baidu.netdisk.share.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.share.io.ShareFileApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 文件分享的操作
 * <p/>
 * <p/>
 * 这个有异步的操作需要进行监听
 */
class ShareJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String account;

    private final ResultReceiver resultReceiver;

    /**
     * The receiver may be null; every direct send in doWork checks it first. The intent is read
     * only when the job runs, not here.
     */
    public ShareJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("ShareJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {

        List<String> paths = null;
        List<String> receivers = null;
        int type;
        String passwd = null;
        // Without a path extra no request is made, and the caller only gets code 2 with an empty
        // bundle.
        if (!intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (resultReceiver != null) {
                resultReceiver.send(2, Bundle.EMPTY);
            }
        } else {

            // A missing share type falls back to 3.
            type = intent.getIntExtra("com.baidu.netdisk.EXTRA_SHARE", 3);
            paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
            // An absent receivers extra becomes an empty list, so the API is not handed null for a
            // missing extra.
            if (intent.hasExtra("com.baidu.netdisk.EXTRA_SHARE_RECEIVERS")) {
                receivers = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_SHARE_RECEIVERS");
            } else {
                receivers = new ArrayList<String>();
            }
            if (intent.hasExtra("com.baidu.netdisk.EXTRA_PASSWORD")) {
                passwd = intent.getStringExtra("com.baidu.netdisk.EXTRA_PASSWORD");
            } else {
                passwd = null;
            }

            Pair<String, Boolean> result = null;
            try {
                result = shareFiles(paths, type, receivers, passwd, account);

                // 把结果发送给调用方
                if (resultReceiver != null) {
                    // A null pair and a pair whose string is null or empty are treated alike and
                    // answered with code 2. Only a non-empty string yields code 1, with the text
                    // under EXTRA_TEXT and the flag under RESULT.
                    if (result != null && !TextUtils.isEmpty(result.first)) {
                        Bundle data = new Bundle();
                        data.putString(Intent.EXTRA_TEXT, result.first);
                        data.putBoolean("com.baidu.netdisk.RESULT", result.second);
                        resultReceiver.send(1, data);
                    } else {
                        resultReceiver.send(2, Bundle.EMPTY);
                    }
                }
            } catch (RemoteException e) {
                Logger.info("ShareJob", "", e);
                ServiceHelper.sendRemoteError(e, resultReceiver);
            } catch (IOException e) {
                Logger.info("ShareJob", "", e);
                ServiceHelper.sendNetworkError(e, resultReceiver);
            }
        }
    }

    /**
     * 上传分享接口
     *
     * @param paths
     *            路径列表
     * @param receivers
     *            接收者列表
     * @param type
     *            分享类型
     * @param passwd
     *            分享的密码
     * @return Pair<返回的字符串， Boolean>
     */
    Pair<String, Boolean> shareFiles(List<String> paths, int type, List<String> receivers, String passwd, String account)
            throws RemoteException, IOException {
        ShareFileApi shareApi;
        Pair<String,Boolean> result = null;
        try {
            // result is assigned only after setSharePermission returns, so any of the caught
            // exceptions leaves it null, and the caller treats that null like an empty answer.
            shareApi = new ShareFileApi(account);
            result = shareApi.setSharePermission(paths, type, receivers, passwd);
        } catch (KeyManagementException e) {
            Logger.warn("ShareJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("ShareJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("ShareJob", "", e);
        } catch (KeyStoreException e) {
            Logger.warn("ShareJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.warn("ShareJob", "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.warn("ShareJob", "", e);
        } catch (JSONException e) {
            Logger.warn("ShareJob", "", e);
        }
        return result;
    }
}
