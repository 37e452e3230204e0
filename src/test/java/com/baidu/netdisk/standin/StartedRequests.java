package com.baidu.netdisk.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.base.service.constant.BaseExtras;

/**
 * Hands the intents the app started to the service to a scheduler, as NetdiskPlayService routes
 * them by their service type.
 */
public final class StartedRequests {

    private StartedRequests() {
    }

    /**
     * Schedules every started intent of this service type; intents of other types are dropped.
     * Returns how many were scheduled.
     */
    public static int run(Application app, int serviceType, ISchedulerService scheduler) {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getIntExtra(BaseExtras.SERVICE_TYPE, -1) == serviceType) {
                scheduler.schedule(intent, app);
                count++;
            }
        }
        return count;
    }
}
