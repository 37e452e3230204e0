/*
 * Fetches the signed-in user's expanded profile and reports it through the job's ResultReceiver.
 * doWork may first skip the request when the intent has low priority and the last success was
 * recent. It then calls getSelfInfo, which tries the DirectorApi query up to twice. On success it
 * saves the profile through DirectorUserConfig, sends it as code 1 and stores the current time in
 * ConfigManager for the skip check. A null result becomes an IOException, so remote and network
 * failures both reach DirectorRequester.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.helper.DirectorUserConfig;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.baidu.netdisk.play.director.network.api.DirectorApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class GetSelfInfoJob2 extends BaseDirectorJob {

    private static final String TAG = "GetSelfInfoJob";

    /**
     * ConfigManager key holding the wall-clock millis of the last delivered profile.
     */
    private static final String LAST_SUCCESS_TIME_KEY = "getselfinfojob_last_success_time";

    public GetSelfInfoJob2(String name, Context baseContext, Intent intent,
                                 ResultReceiver resultReceiver, String accessToken) {
        super(name, baseContext, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // a priority-3 request is skipped when the last success was less than an hour ago
        if (intent.hasExtra("com.baidu.netdisk.EXTRA_SERVICE_PRIORITY") &&
                intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_PRIORITY", 0) == 3 &&
                ConfigManager.getInstance().contains(LAST_SUCCESS_TIME_KEY) &&
                System.currentTimeMillis() - ConfigManager.getInstance().getLong(LAST_SUCCESS_TIME_KEY,0) < TimeUnit.HOURS.toMillis(1)) {
            // Skipping sends nothing to the receiver. With the last success 40 minutes ago a
            // priority-3 request stops here; at 65 minutes, at any other priority, or with no
            // stored time, it goes on.
            return;
        }
        try {
            DirectorExpandUserInfoBean response = getSelfInfo(accessToken);
            if (response == null) {
                // Turning null into IOException makes a twice-failed fetch reach the receiver as a
                // network error.
                throw new IOException("self info unavailable after retries");
            }
            if (resultReceiver != null && response != null) {
                // The profile and the success time are stored only inside this receiver check, so
                // a job with no receiver saves nothing and leaves the skip window unchanged.
                DirectorUserConfig.saveUserInfo(response);
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                resultReceiver.send(1,bundle);

                //保存获取详情成功的时间
                ConfigManager.getInstance().putLong(LAST_SUCCESS_TIME_KEY,System.currentTimeMillis());
                // The commit is what persists the timestamp for the next job's skip check.
                ConfigManager.getInstance().commit();
            }
        } catch (RemoteException e) {
            DirectorRequester.sendRemoteError(e, resultReceiver);
            Logger.d(TAG, e.getMessage(), e);
        } catch (IOException e) {
            DirectorRequester.sendNetworkError(e, resultReceiver);
            Logger.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Only the security-setup and JSON exceptions cause a second try; a RemoteException or
     * IOException leaves the loop at once and goes to doWork without a retry.
     */
    DirectorExpandUserInfoBean getSelfInfo(String accessToken) throws RemoteException, IOException {
        // up to two attempts
        for (int i = 0; i < 2; i++) {
            try {
                return new DirectorApi(accessToken).queryNickname();
            } catch (KeyManagementException e) {
                Logger.d(TAG, e.getMessage(), e);
            } catch (UnrecoverableKeyException e) {
                Logger.d(TAG, e.getMessage(), e);
            } catch (NoSuchAlgorithmException e) {
                Logger.d(TAG, e.getMessage(), e);
            } catch (KeyStoreException e) {
                Logger.d(TAG, e.getMessage(), e);
            } catch (JSONException e) {
                Logger.d(TAG, e.getMessage(), e);
            }
        }
        // After two failed attempts doWork gets null and sends the receiver a network error.
        return null;
    }

}
