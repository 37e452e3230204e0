/*
 * Static entry points that start the order service from UI code. Each start method reads the
 * current BDUSS, asks checkNetworkForRequest whether to proceed, and if so starts the service with
 * an Intent tagged with service type 101, an order action and that action's extra; the matching
 * job later answers through the supplied receiver.
 */
package com.baidu.netdisk.play.order.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;

public class OrderServiceHelper extends ServiceHelper {
    protected static Intent createServiceIntent(final Context context, final String bduss, final ResultReceiver receiver) {
        return buildServiceIntent(context, bduss, receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 101);
    }

    public static void startQueryOrder(final Context context, final ResultReceiver receiver, final String orderNo) {
        final String bduss = AccountUtils.getInstance().getBduss();
        // When the check returns false nothing is started, so no job will reply to the receiver.
        if (checkNetworkForRequest(context, receiver, bduss)) {
            context.startService(createServiceIntent(context, bduss, receiver)
                    .setAction("com.baidu.netdisk.vip.QUERY_ORDER")
                    .putExtra("com.baidu.netdisk.extra.ORDER_NO", orderNo));

        }

    }

    public static void startGetOrderInfo(final Context context, final ResultReceiver receiver, final String productInfo) {
        final String bduss = AccountUtils.getInstance().getBduss();

        if (checkNetworkForRequest(context, receiver, bduss)) {
            context.startService(createServiceIntent(context, bduss, receiver)
                    .setAction("com.baidu.netdisk.vip.GET_ORDER_INFO")
                    .putExtra("com.baidu.netdisk.extra.PRODUCT_INFO", productInfo));
        }
    }
}
