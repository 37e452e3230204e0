package com.baidu.netdisk.play.playupdate.job;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.play.playupdate.UpdateChecker;

/**
 * Runs the version checks that UpdateChecker sends to the service (service type 6) as jobs on the
 * shared scheduler.
 */
public class PlayUpdateScheduler extends BaseService {

    private static final String TAG = "PlayUpdateScheduler";

    public PlayUpdateScheduler(PriorityScheduler scheduler) {
        super(scheduler);
    }

    /**
     * A version check needs no account.
     */
    @Override
    protected boolean isAnonymousAction(String action) {
        return UpdateChecker.ACTION_CHECK_UPDATE.equals(action);
    }

    @Override
    protected void handleAction(Intent intent, String bduss, String action, ResultReceiver receiver,
            Context context) {
        if (UpdateChecker.ACTION_CHECK_UPDATE.equals(action)) {
            scheduler.addMiddle(new CheckUpdateJob(receiver, bduss));
        } else {
            Logger.warn(TAG, "unknown action " + action);
        }
    }
}
