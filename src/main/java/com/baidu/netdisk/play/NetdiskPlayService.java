/*
 * A long-lived service that owns one PriorityScheduler, hands it to every job scheduler created in
 * onCreate, and routes each start intent to one of those schedulers by its service-type extra.
 * Intents with no matching type may instead pause transfers or rebuild the upload and music
 * download managers for the current bduss. It also loads advertisements for the current uid and
 * caches the last list. It pushes matching advertisements to registered listeners, filtering by
 * the listener's page id and by each advertisement's time window. A network listener and a content
 * observer are given this service when they are created.
 */
package com.baidu.netdisk.play;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.service.AccountScheduler;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.base.utils.AppUtils;
import com.baidu.netdisk.cloudfile.job.CloudFileScheduler;
import com.baidu.netdisk.kernel.device.network.NetWorkMonitor;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.advertise.AdvertiseShowManager;
import com.baidu.netdisk.play.advertise.FlashScreenAdvertise;
import com.baidu.netdisk.play.advertise.IAdvertiseShowManageable;
import com.baidu.netdisk.play.advertise.content.AdvertiseLoader;
import com.baidu.netdisk.play.advertise.io.model.Advertise;
import com.baidu.netdisk.play.advertise.provider.AdvertiseContract;
import com.baidu.netdisk.play.advertise.service.AdvertiseService;
import com.baidu.netdisk.play.device.service.DeviceActionHandler;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.service.DirectorService;
import com.baidu.netdisk.play.director.storage.db.TaskStateCounter;
import com.baidu.netdisk.play.director.transfer.music.MusicDownloadTaskManager;
import com.baidu.netdisk.play.director.transfer.upload.ImageUploadTaskManager;
import com.baidu.netdisk.play.order.service.OrderService;
import com.baidu.netdisk.play.playupdate.job.PlayUpdateScheduler;
import com.baidu.netdisk.play.service.PlayJobService;
import com.baidu.netdisk.preview.service.PreviewService;
import com.baidu.netdisk.share.job.ShareService;
import com.baidu.netdisk.stats.NetdiskStatsEngine;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTaskManager;

import java.util.HashSet;
import java.util.List;

public class NetdiskPlayService extends Service implements IAdvertiseShowManageable,
        AdvertiseLoader.IOnLoadFinishListener {

    private static final String TAG = "NetdiskPlayService";

    /**
     * Created and started in onCreate before any scheduler is built, because every scheduler and
     * the stats engine receive this same instance.
     */
    private PriorityScheduler jobManager;

    private ISchedulerService cloudFileScheduler;
    private AccountScheduler accountScheduler;
    private ISchedulerService playUpdateScheduler;
    private ISchedulerService shareScheduler;
    private PreviewService previewScheduler;
    private OrderService orderScheduler;
    private DeviceActionHandler deviceScheduler;
    private PlayJobService playScheduler;
    private ISchedulerService directorService;
    private ISchedulerService advertiseService;

    private NetWorkMonitor networkMonitor;
    public NetWorkMonitor.NetWorkChangeListener networkChangeListener;

    /**广告管理成员*/
    private HashSet<AdvertiseShowManager.IOnAdvertiseShowListener> advertiseListeners;
    /**
     * Registered in registerAdvertiseObserver and unregistered in onDestroy.
     */
    private AdvertiseContentObserver advertiseObserver;
    /**
     * Holds the last non-null list from a finished load; a listener that registers later is shown
     * this list at once.
     */
    private List<Advertise> advertises;
    /**
     * Prevents overlapping loads: it is set when a load starts and cleared by either loader
     * callback.
     */
    private boolean advertiseLoading;

    /**
     * Set to true when an advertise load is skipped for lack of network or when the loader reports
     * a failure.
     */
    boolean advertiseLoadPending;
    ImageUploadTaskManager uploadScheduler;
    MusicDownloadTaskManager transferScheduler;

    @Override
    public void onCreate() {
        super.onCreate();

        // One shared scheduler backs every job service below, and it is started before any of them
        // can queue work on it.
        jobManager = new PriorityScheduler(4, 2, 1, 4);
        jobManager.start();

        cloudFileScheduler = new CloudFileScheduler(jobManager);

        accountScheduler = new AccountScheduler(jobManager);

        playUpdateScheduler =  new PlayUpdateScheduler(jobManager);

        // 分享Scheduler
        shareScheduler = new ShareService(jobManager);
        // 文件预览Scheduler
        previewScheduler = new PreviewService(jobManager);

        orderScheduler = new OrderService(jobManager);

        deviceScheduler = new DeviceActionHandler(jobManager);

        playScheduler = new PlayJobService(jobManager);

        directorService = new DirectorService(jobManager);

        advertiseService = new AdvertiseService(jobManager);

        // 统计
        NetdiskStatsEngine.getInstance().setScheduler(jobManager);

        initNetworkMonitor(NetDiskPlayApplication.getInstance().getApplicationContext());

        // Transfers start right away when a bduss is available, and registering the observer also
        // triggers the first advertise load.
        startTaskSchedulers();
        registerAdvertiseObserver();
        DirectorRequester.clearCache(getApplicationContext(), null, 1);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent, which the system may pass when it restarts the service, is ignored.
        if (intent != null) {
            ISchedulerService scheduler = getSchedulerForIntent(intent);

            if (scheduler != null) {
                scheduler.schedule(intent, this);

            } else {
                final String action = intent.getAction();

                Logger.error(TAG, action);

                // When no scheduler matches, the action decides: the restart action only pauses
                // the transfer managers, the initial action rebuilds them, and any other action is
                // only logged.
                if ("com.baidu.netdisk.ACTION_RESTART_SCHEDULERS".equals(action)) {

                    Logger.debug(TAG, "ACTION_RESTART_SCHEDULERS");

                    pauseTransfers();

                } else {
                    if ("com.baidu.netdisk.ACTION_INITIAL_SCHEDULERS".equals(action)) {
                        startTaskSchedulers();
                    }

                }
            }
        }
    }

    private ISchedulerService getSchedulerForIntent(Intent intent) {

        ISchedulerService scheduler = null;

        // An intent without the extra reads -1 and, like any unlisted value such as 2, gets no
        // scheduler, so onStart falls back to handling the intent by its action.
        switch (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", -1)) {
            case 1:
                scheduler = cloudFileScheduler;
                break;

            case 6:
                scheduler = playUpdateScheduler;
                break;

            case 8:
                scheduler = accountScheduler;
                break;

            case 9:
                scheduler = shareScheduler;
                break;

            case 10:
                scheduler = previewScheduler;
                break;

            case 13:
                scheduler = deviceScheduler;
                break;

            case 100:
                scheduler = playScheduler;
                break;

            case 101:
                scheduler = orderScheduler;
                break;

            case 102:
                scheduler = directorService;
                break;

            case 103:
                scheduler = advertiseService;
                break;

            default:

        }

        return scheduler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that wraps this service.
        return new NetdiskPlayBinder(this);
    }

    /**
     * Initialize and start transfer task schedulers.
     */
    final void startTaskSchedulers() {
        // Existing managers are stopped and dropped first, so managers built for a previous bduss
        // are stopped before new ones are created.
        if (uploadScheduler != null) {
            uploadScheduler.stop(true);

            uploadScheduler = null;
        }

        if (transferScheduler != null) {
            transferScheduler.stop(true);

            transferScheduler = null;
        }

        final String bduss = AccountUtils.getInstance().getBduss();

        // With no bduss, neither manager exists after this method returns, because both were
        // cleared above.
        if (TextUtils.isEmpty(bduss)) {

            Logger.error(TAG, "bduss is null start task scheduler fail");

        } else {
            // This is always null at this point because of the reset above, so each call creates a
            // new music download manager.
            if (transferScheduler == null) {

                transferScheduler = MusicDownloadTaskManager.create(this, bduss);
            }

            // The music download manager starts for any non-empty bduss, while the upload manager
            // below also requires a logged-in account.
            transferScheduler.start();

            if (!AccountUtils.getInstance().isLoggedIn()) {
                Logger.error(TAG, "user not login start task scheduler fail");

            } else {

                Logger.debug(TAG, "start task scheduler ok");

                if (uploadScheduler == null) {
                    uploadScheduler = ImageUploadTaskManager.create(this, bduss);
                }

                uploadScheduler.start();
            }
        }
    }

    private void initNetworkMonitor(Context context) {
        // Marks the network as verified only when Wi-Fi is connected at the moment the monitor is
        // created.
        NetWorkStatus.setVerified(NetWorkStatus.isWifiConnected(NetDiskPlayApplication.getInstance()));

        networkChangeListener = new PlayNetworkListener(this, context);

        networkMonitor = new NetWorkMonitor(networkChangeListener, NetDiskPlayApplication.getInstance());
    }

    /**
     * Returns whether there are active transfer tasks there.
     *
     * @return {@code true} if there are active transfers
     */
    final boolean hasActiveTransfers() {
        // Either an active download or a pending transfer makes this true; for example, zero
        // downloads and one pending upload returns true.
        final boolean hasActiveDownloads = DownloadTaskManager.getInstance().getActiveCount() > 0;

        final boolean hasPendingUploads = TransferTaskManager.getInstance().getPendingCount() > 0;

        return hasActiveDownloads || hasPendingUploads;
    }

    /**
     * Whether the service has any transfer tasks to handle.
     *
     * @return {@code true} if there is pending work.
     */
    final boolean hasPendingWork() {
        // Waiting or running upload tasks for the current bduss also count as pending work.
        final boolean hasPendingVideoUploads = new TaskStateCounter(AccountUtils.getInstance().getBduss())
                .countPendingTasks() > 0;

        // The counter is built with the bduss current at each call, so the count follows account
        // changes.
        return hasActiveTransfers() || hasPendingVideoUploads;
    }

    /**
     * Only pauses the managers; they stay alive and resumeTransfers can continue them.
     */
    final void pauseTransfers() {
        if (uploadScheduler != null) {
            uploadScheduler.pause();
        }

        if (transferScheduler != null) {
            transferScheduler.pause();
        }
    }

    /**
     * Stops the managers without clearing the fields; it is called only from onDestroy.
     */
    private void stopTransfers() {
        if (uploadScheduler != null) {
            uploadScheduler.stop(true);
        }

        if (transferScheduler != null) {
            transferScheduler.stop(true);
        }
    }

    /**
     * Wi-Fi is up: transfers paused for want of it go on, whatever the Wi-Fi-only setting.
     */
    final void onNetworkConnected() {
        resumeTransfers();
    }

    final void resumeTransfers() {
        if (uploadScheduler != null) {
            uploadScheduler.resume(false);
        }

        if (transferScheduler != null) {
            transferScheduler.resume(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel all pending transfers
        stopTransfers();

        if (networkMonitor != null) {
            networkMonitor.unregister(NetDiskPlayApplication.getInstance());
        }

        if (advertiseObserver != null) {
            getContentResolver().unregisterContentObserver(advertiseObserver);
        }
    }

    @Override
    public void registerListener(AdvertiseShowManager.IOnAdvertiseShowListener listener) {
        // Registration and notification take the same lock on the listener set, so a listener
        // added during a notification waits until it ends. A new listener is shown the cached list
        // immediately.
        synchronized (advertiseListeners) {
            advertiseListeners.add(listener);
            if (advertises != null) {
                showAdvertises(listener, advertises);
            }
        }
    }

    @Override
    public boolean unregisterListener(AdvertiseShowManager.IOnAdvertiseShowListener listener) {
        synchronized (advertiseListeners) {
            advertiseListeners.remove(listener);
        }
        // Returns true when no listeners remain after the removal.
        return advertiseListeners.isEmpty();
    }

    final void onAccountChange() {
        String uid = AccountUtils.getInstance().getUid();
        Logger.debug(TAG, "onChange:" + uid);
    /* 检查网络是否连接 */
        if (new NetworkChecker(getApplicationContext()).checkAndNotify()) {
            loadAdvertises(uid);
        } else {
            advertiseLoadPending = true;
        }
    }

    private void registerAdvertiseObserver() {
        // The listener set is created here, so registerListener and notifyAdvertiseListeners
        // depend on this method having run in onCreate.
        advertiseListeners = new HashSet<AdvertiseShowManager.IOnAdvertiseShowListener>();
        advertiseObserver = new AdvertiseContentObserver(this);
        getContentResolver().registerContentObserver(
                AdvertiseContract.Advertises.buildSupportVersionUri(AppUtils.getAppVersion(getApplicationContext())),
                false, advertiseObserver);
        String uid = AccountUtils.getInstance().getUid();
        loadAdvertises(uid);
    }

    final void loadAdvertises(String uid) {
        // A call made while a load is running is dropped, not queued; for example, an account
        // change during the startup load does not start a second loader for the new uid.
        if (advertiseLoading) {
            Logger.debug(TAG, "load ignore");
            return;
        }
        Logger.debug(TAG, "load advertise");
        advertiseLoading = true;
        AdvertiseLoader loader = new AdvertiseLoader(getApplicationContext(), uid, this);
        loader.load();
    }

    @Override
    public void onLoadFailed() {
        Logger.debug(TAG, "load advertise failed");
        advertiseLoadPending = true;
        advertiseLoading = false;
    }

    @Override
    public void onLoadFinished(List<Advertise> advertises) {

        Logger.debug(TAG, "load advertise success");

        // Runs before the null check, so an empty or null result also deletes any stored
        // flash-screen image.
        clearExpiredFlashScreen(advertises);

        Logger.debug(TAG, "" + advertises);
        if (advertises == null) {
            advertiseLoading = false;
            return;
        }
        // Listeners are notified before the list is cached, and a null result, which returned
        // above, keeps the previously cached list.
        notifyAdvertiseListeners(advertises);
        this.advertises = advertises;
        advertiseLoading = false;
    }

    private void notifyAdvertiseListeners(List<Advertise> advertises) {
        synchronized (advertiseListeners) {
            for (AdvertiseShowManager.IOnAdvertiseShowListener listener : advertiseListeners) {
                showAdvertises(listener, advertises);
            }
        }
    }

    private void showAdvertises(AdvertiseShowManager.IOnAdvertiseShowListener listener, List<Advertise> advertises) {
        // The listener's simple class name is turned into the page id that each advertisement's
        // showPageIdList must contain.
        int pageId = Advertise.convertClassNameToId(listener.getClass().getSimpleName());
        for(Advertise advertise : advertises) {
            if (advertise.showPageIdList.contains(pageId)) {
                //当前广告没有过滤时间，直接放出去
                if (advertise.period == null) {
                    listener.onShow(advertise);
                } else {
                    //判断是否在过滤时间内
                    long currentTime = System.currentTimeMillis()/1000;
                    // Times are compared in seconds, with begin included and end excluded; for
                    // example, begin 100 and end 200 shows the advertisement at 100 through 199.
                    if (currentTime >= advertise.period.begin && currentTime < advertise.period.end) {
                        listener.onShow(advertise);
                    }
                }
            }
        }
    }

    private void clearExpiredFlashScreen(List<Advertise> advertises) {
        if (advertises == null || advertises.size() == 0) {
            FlashScreenAdvertise.delFlashImageExist();
            return;
        }
        String id = AnonymousConfigStorage.getInstance().getString("KEY_ADVERTISES_FLASHSCREEN_ID", "0");
        long currentTime = System.currentTimeMillis()/1000;
        //查找是否有闪屏广告的列表
        for(Advertise advertise : advertises) {
            // Only the type 2 advertisement whose id equals the stored id is checked, and the scan
            // stops at the first such match. Its image is deleted when it has a window and the
            // current time lies outside that window; if no advertisement matches, the image is
            // kept.
            if(advertise.type == 2 && id.equals(advertise.id)) {
                if(advertise.period != null && (currentTime < advertise.period.begin || currentTime >= advertise.period.end)) {
                    FlashScreenAdvertise.delFlashImageExist();
                }
                return;
            }
        }
    }
}
