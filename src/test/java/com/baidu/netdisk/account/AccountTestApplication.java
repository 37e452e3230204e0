package com.baidu.netdisk.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.net.RequestCommonParams;

/**
 * BaseApplication set up the way the app's start sets it up for the account layer: a service to
 * send requests to (tests read the started intents back) and the common request parameters.
 */
public class AccountTestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        setServiceClass(RequestService.class);
        RequestCommonParams.setCreater(new TestParams());
    }

    public static class RequestService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static class TestParams implements RequestCommonParams.RequestCommonParamsCreater {

        @Override
        public String getAppVersion() {
            return "android_test";
        }

        @Override
        public String getDeviceId() {
            return "10";
        }

        @Override
        public String getRequestToken() {
            return RequestCommonParams.createEncodedToken();
        }

        @Override
        public String getUserAgent() {
            return "director;test";
        }
    }
}
