/*
 * Background job that looks up one order by number and reports it to a ResultReceiver.
 * OrderService builds it with the Intent, BDUSS and receiver; doWork passes the ORDER_NO extra to
 * OrderClient.queryOrder via fetchOrder and replies with code 1 plus the Order under RESULT, or
 * code 2 on failure. It mirrors GetOrderInfoJob, with the same three failure Bundles: empty, ERROR
 * carrying the server code, or ERROR_NETWORK set to true.
 */
package com.baidu.netdisk.play.order.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.order.io.OrderClient;
import com.baidu.netdisk.play.order.io.model.Order;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 获取订单信息JOB
 */
class QueryOrderJob extends BaseJob {

    private final Intent intent;
    private final String bduss;
    private final ResultReceiver receiver;

    QueryOrderJob(final Intent intent, final String bduss, final ResultReceiver receiver) {
        super(QueryOrderJob.class.getSimpleName());
        this.intent = intent;
        this.bduss = bduss;
        this.receiver = receiver;
    }

    @Override
    protected void doWork() {
        try {
            // A missing ORDER_NO extra yields null here, which is passed on unchanged as the
            // order_no form value.
            Order order = fetchOrder(bduss, intent.getStringExtra("com.baidu.netdisk.extra.ORDER_NO"));
            if (receiver != null) {
                if (order != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisk.RESULT", order);
                    receiver.send(1, data);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException rmte) {
            Logger.warn("QueryOrderJob", "", rmte);
            if (receiver != null) {
                Bundle data = new Bundle();
                data.putInt("com.baidu.netdisk.ERROR", rmte.getErrorCode());
                receiver.send(2, data);
            }
        } catch (IOException ioe) {
            Logger.warn("QueryOrderJob", "", ioe);
            if (receiver != null) {
                Bundle data = new Bundle();
                data.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, data);
            }
        }
    }

    /**
     * Swallows the security, protocol, parse, encoding and JSON exceptions after logging,
     * returning null so doWork sends code 2 with an empty Bundle.
     */
    private Order fetchOrder(final String bduss, final String orderNo) throws RemoteException, IOException {
        Order order = null;
        try {
            order = new OrderClient(bduss).queryOrder(orderNo);
        } catch (KeyManagementException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (UnrecoverableKeyException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (UnsupportedOperationException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (KeyStoreException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (ClientProtocolException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (ParseException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.error("QueryOrderJob", "", ex);
        } catch (JSONException ex) {
            Logger.error("QueryOrderJob", "", ex);
        }
        return order;
    }
}
