/*
 * Sets up the application only in its main process; any other process stops after super.onCreate.
 * In the main process it starts NetdiskPlayService and configures the account SDK, logging out an
 * SDK session that the app itself does not hold. It then starts the advertise fetch, device
 * binding, wallet, feedback, image loader and director requests. Finally it defaults downloads to
 * Wi-Fi only, storing that setting in the account config or the anonymous config depending on the
 * login state.
 */
package com.baidu.netdisk.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisk.play.base.PlayAppInitializer;
import com.baidu.netdisk.play.device.BindDeviceHelper;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.storage.db.MainProviderHelper;
import com.baidu.netdisk.play.wallet.WalletListener;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;
import com.baidu.wallet.api.BaiduWallet;

@SuppressLint("NewApi")
public class NetDiskPlayApplication extends BaseApplication {

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        // Because isMainProcess also accepts a negative stored pid, initialization still runs here
        // when no valid pid is recorded.
        if (isMainProcess()) {

            Logger.debug("NetDiskPlayApplication", "onCreate()");

            PlayAppInitializer.initialize(NetDiskPlayApplication.this);

            Logger.debug("NetDiskPlayApplication", "Common.PACKAGE_NAME：" + AppInfo.packageName);
            Logger.debug("NetDiskPlayApplication", "DEVUID = " + AppInfo.fallback);

            setServiceClass(NetdiskPlayService.class);

            Logger.info("NetDiskPlayApplication", "android.os.Build.VERSION.SDK_INT" + android.os.Build.VERSION.SDK_INT);
            // StrictMode logging is turned on only in debug builds and, because of the version
            // check, only on API level 9 or later, where StrictMode exists.
            if (Logger.isDebug() && android.os.Build.VERSION.SDK_INT >= 9) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .penaltyLog()
                        .build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectAll()
                        .penaltyLog()
                        .build());
            }

            // 启动服务
            startPlayService();

            StatService.setLogSenderDelayed(30);

            SapiConfiguration sapiConfiguration = new SapiConfiguration.Builder(this)
                    .setProductLineInfo(UrlBuilder.getPassportTpl(), UrlBuilder.getPassportAppId(),
                            UrlBuilder.getPassportKey())
                    .fastLoginSupport(FastLoginFeature.SINA_WEIBO_WEBVIEW,
                            FastLoginFeature.TX_QQ_WEBVIEW,
                            FastLoginFeature.RENREN_WEBVIEW).setRuntimeEnvironment(UrlBuilder.getEnvDomain())
                    .initialShareStrategy(LoginShareStrategy.DISABLED)
                    .customActionBar(true)
                    .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.OFF, Switch.OFF, Switch.OFF))
                    .skin("file:///android_asset/sapi_theme/style.css")
                    .debug(false)
                    .build();
            SapiAccountManager.getInstance().init(sapiConfiguration);

            // Keeps the SDK session consistent with the app's own: if the SDK still holds a login
            // that the app does not recognize, it is cleared before the silent-share listener is
            // registered.
            if (!AccountUtils.getInstance().isLoggedIn() && SapiAccountManager.getInstance().isLogin()) {
                SapiAccountManager.getInstance().logout();
            }

            // The handler keeps a reference to this application and unregisters itself the first
            // time its callback fires.
            SapiAccountManager.registerSilentShareListener(new SilentShareHandler(NetDiskPlayApplication.this));

            AdvertiseServiceLauncher.startGetAdvertises(NetDiskPlayApplication.this, null);

            new BindDeviceHelper().registerAndBindDevice();

            initWallet();
            initFeedback();
            ImageLoaderManager.getInstance().init(this);

            initDirector();

            // 初始化下载设置
            initDownloadSettings();
        }

    }

    private void initDownloadSettings() {
        // A logged-in, non-anonymous user with a non-empty bduss gets the default in the account
        // config; everyone else gets it in the anonymous config.
        if ((!AccountUtils.getInstance().isAnonymous()) && !TextUtils.isEmpty(AccountUtils
                .getInstance().getBduss())) {
            // The has check means the default is written only once, so a value the user has
            // changed is not overwritten on later starts.
            if (!ConfigManager.getInstance().has("download_at_wifi")) {
                ConfigManager.getInstance().putBoolean("download_at_wifi", true);
                ConfigManager.getInstance().commit();
            }
        } else {
            if (!AnonymousConfigStorage.getInstance().has("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY")) {
                AnonymousConfigStorage.getInstance().putBoolean("KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY", true);
                AnonymousConfigStorage.getInstance().commit();
            }
        }
    }

    private void initWallet() {
        BaiduWallet.getInstance().initWallet(new WalletListener());
    }

    private void initFeedback() {
        com.baidu.ufosdk.a_2.a(6);
        com.baidu.ufosdk.a_2.c(-1);
        com.baidu.ufosdk.a_2.d(-1);
        com.baidu.ufosdk.a_2.b(getResources().getColor(R.color.feedback_bg));
        com.baidu.ufosdk.a_2.e(getResources().getColor(R.color.listview_item_background_normal));
        com.baidu.ufosdk.a_2.g(getResources().getColor(R.color.feedback_time_text_color));
        com.baidu.ufosdk.a_2.f(getResources().getColor(R.color.white));
        com.baidu.ufosdk.a_2.h(getResources().getColor(R.color.feedback_time_text_color));
        com.baidu.ufosdk.a_2.i(getResources().getColor(R.color.activity_view_bg));
        // 初始化
        com.baidu.ufosdk.a_2.a(instance);
    }

    /**
     * Start media play manager service.
     */
    public void startPlayService() {
        Intent startServiceIntent = new Intent(this, NetdiskPlayService.class);
        startService(startServiceIntent);
        Logger.debug("NetDiskPlayApplication", "start  service");
    }

    /**
     * 检查当前进程是否为主进程
     *
     * @return 主进程为true；否则为false
     */
    private boolean isMainProcess() {
        // The helper is built with a null argument and used only to read the stored pid. A
        // negative pid counts as the main process; otherwise the current pid must equal it.
        int pid = new MainProviderHelper(null).queryPid(this);
        return pid < 0 || android.os.Process.myPid() == pid;
    }

    private void initDirector() {
        // Each director request is sent with a null receiver, so this method does not wait for or
        // handle any result.
        DirectorRequester.getThemeList((Context) this, (ResultReceiver) null);
        DirectorRequester.getMusicList(this, null);
        DirectorRequester.getTagList(this, null);
        DirectorRequester.getWeiboShareContent(this, null);
        DirectorRequester.getLocalMusicLimit(this, null);
    }
}
