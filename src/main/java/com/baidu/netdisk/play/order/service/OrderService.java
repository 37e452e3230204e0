/*
 * Routes incoming order-service Intents to background jobs. handleAction matches the action string
 * against the two order actions and queues the corresponding job with the scheduler's addMiddle;
 * any other action is ignored and gets no reply. isAnonymousAction answers false for every action.
 */
package com.baidu.netdisk.play.order.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

public class OrderService extends BaseService {
    public OrderService(final PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected boolean isAnonymousAction(final String action) {
        return false;
    }

    @Override
    protected void handleAction(final Intent intent, final String bduss, final String action,
                                final ResultReceiver receiver, final Context context) {
        // These action strings must equal the ones OrderServiceHelper sets on its Intents.
        if ("com.baidu.netdisk.vip.QUERY_ORDER".equals(action)) {
            scheduler.addMiddle(new QueryOrderJob(intent, bduss, receiver));
        } else if ("com.baidu.netdisk.vip.GET_ORDER_INFO".equals(action)) {
            scheduler.addMiddle(new GetOrderInfoJob(intent, bduss, receiver));
        }
    }
}
