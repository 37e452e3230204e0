/*
 * Polls the video records of the logged-in uk. A lazily built singleton owns a static
 * PollingScheduler, whose blocking loop runs on a new thread for each start or resume and calls
 * onPolling every round. onPolling loads video ids from the director database and requests the
 * info for each one. Each reply tells the scheduler whether data came back, and the loop waits for
 * that before its next delay. When there are no ids, polling stops. Battery events resume polling
 * when power connects and interrupt it when power disconnects.
 */
package com.baidu.netdisk.play.director.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisk.kernel.device.monitor.battery.PowerListener;
import com.baidu.netdisk.play.director.model.VideoCreateFinishInfo;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.util.NotificationUtil;

import java.util.ArrayList;

public class PollingDelayHelper implements PowerListener, IPollintTaskListener{

    private static volatile PollingDelayHelper instance;
    
    /**
     * This field is replaced whenever a new helper is built. Runnables and reply receivers read it
     * at call time, so they act on whichever scheduler it holds at that moment.
     */
    static PollingScheduler scheduler;
    
    /**
     * This is the context from the getInstance call that built the helper. Contexts from later
     * calls are ignored until stopPolling clears the instance.
     */
    static Context appContext;
    
    private PollingDelayHelper() {
        scheduler = new PollingScheduler();
    }

    public static PollingDelayHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PollingDelayHelper.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new PollingDelayHelper();
                    // The listener and battery registration happen inside the lock, once per built
                    // instance, and stopPolling undoes both.
                    scheduler.setListener(instance);
                    BatteryMonitor.registerListener(PollingDelayHelper.class.getSimpleName(), instance);
                }
            }
        }
        return instance;
    }

    public void startPolling(int pollingType) {
        // scheduleLevel blocks while its loop runs, so each start gets its own thread.
        new Thread(new PollingLevelRunnable(this, pollingType)).start();
    }

    public void resumePolling() {
        // Resuming moves up one level. For example, -1 to 0 only records the level and starts no
        // loop, and 0 to 1 starts fast polling.
        new Thread(new PollingStartRunnable(this)).start();
    }

    /*
     * 停止服务轮询
     */
    public void stopPolling() {
        // Stops the loop at its next check, detaches the listener and clears instance, so the next
        // getInstance builds a fresh helper and a new static scheduler. The loop may be waiting for
        // this round's data, so it is woken.
        synchronized (PollingDelayHelper.class) {
            scheduler.interruptPolling();
            scheduler.notifyDataReceived(false);
            scheduler.setListener(null);
            BatteryMonitor.unregisterListener(PollingDelayHelper.class.getSimpleName());
            instance = null;
        }
    }

    @Override
    public void onPolling(final int pollingType, long mNormalPollingTime) {
        // The uk is read once per round and captured by the reply handlers, so a deletion uses the
        // uk that was current when the request was sent.
        final long uk = AccountUtils.getInstance().getUk();
        DirectorDbHelper2 mHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
        long[] videoIds = mHelper.getCompletedVideoIds(uk);
        Logger.debug(PollingDelayHelper.class.getSimpleName(), " DDBG Pollling execute  level:" + pollingType
                + " delayTime:" + mNormalPollingTime + " videoIds:" + videoIds);

        if (videoIds != null && videoIds.length > 0) {
            for (int k = 0; k < videoIds.length; k++) {
                final long videoId = videoIds[k];
                Logger.debug(PollingDelayHelper.class.getSimpleName(), " DDBG Pollling execute  videoId:" + videoId
                        + " index:" + k);

                // Replies arrive on the main looper while the scheduler thread is blocked waiting,
                // and the first reply of the round wakes it.
                ResultReceiver resultReceiver = new ResultReceiver(new Handler(appContext.getMainLooper())) {

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // Result code 2 counts as a round without data. If it carries no network
                        // error and has error code 4101 or 4106, the local record of that video is
                        // deleted.
                        if (2 == resultCode) {
                            scheduler.notifyDataReceived(false);
                            if (!ServiceHelper.hasNetworkError(resultData)) {
                                int errorCode = 0;
                                if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                                    errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                                }
                                if (errorCode == 4101 || errorCode == 4106) {
                                    Logger.debug(PollingDelayHelper.class.getSimpleName(),
                                            " DDBG Pollling execute  videoId:" + videoId + " video error !");
                                    DirectorDbHelper2 mHelper = new DirectorDbHelper2(AccountUtils.getInstance()
                                            .getBduss());
                                    mHelper.deleteVideoRecord(videoId, uk);
                                }
                            }
                            return;
                        }

                        ArrayList<VideoCreateFinishInfo> infos = resultData
                                .getParcelableArrayList("com.baidu.netdisk.RESULT");
                        if (infos != null) {
                            for (int i = 0; i < infos.size(); i++) {
                                Logger.debug(PollingDelayHelper.class.getSimpleName(),
                                        " DDBG Pollling execute  uk:" + infos.get(i).uk + "  videoId:"
                                                + infos.get(i).videoId + "  status:" + infos.get(i).status);
                                // A notification is shown only for entries still creating locally whose uk
                                // matches the uk logged in now.
                                if (infos.get(i).hadLocalStatusOne && AccountUtils.getInstance().getUk() == infos.get(i).uk) {
                                    NotificationUtil.showCreateFinishNotification(appContext, infos.get(i).isStatusFiveOrSix,
                                            infos.get(i).videoId);
                                }
                            }
                        }
                        // Marks the round as having data, which sends the scheduler's delays back
                        // to the start of its table.
                        scheduler.notifyDataReceived(true);
                    }
                };
                DirectorRequester.getVideoInfo(appContext, resultReceiver, new long[] { videoId }, true);
            }

        } else {
            // Because stopPolling calls notifyDataReceived, the loop does not block waiting for a
            // reply and exits at its next interrupt check.
            stopPolling();
        }
    }

    @Override
    public void onPowerConnected() {
        resumePolling();
    }

    @Override
    public void onPowerDisconnected() {
        // This only sets the interrupt flag. The loop ends after its current sleep, and
        // scheduleLevel refuses to start until advanceLevel clears the flag.
        scheduler.interruptPolling();
    }
}
