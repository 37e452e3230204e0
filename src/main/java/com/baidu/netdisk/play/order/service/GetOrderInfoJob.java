/*
 * Background job that fetches purchase information for a product and reports the outcome to a
 * ResultReceiver. OrderService creates it with the service Intent, the account BDUSS and the
 * receiver; doWork reads the PRODUCT_INFO extra, calls OrderClient.getPurchaseInfo through
 * fetchPurchaseInfo, and sends code 1 with the bean under RESULT or code 2 on failure. Failure
 * Bundles differ by cause: empty when no bean came back, ERROR with the server code for a
 * RemoteException, ERROR_NETWORK set to true for an I/O error.
 */
package com.baidu.netdisk.play.order.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.order.io.OrderClient;
import com.baidu.netdisk.play.order.io.model.PurchaseInfoBean;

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
 * 获取购买信息JOB
 *
 */
class GetOrderInfoJob extends BaseJob {
    private final Intent intent;
    private final String bduss;
    private final ResultReceiver receiver;

    GetOrderInfoJob(final Intent intent, final String bduss, final ResultReceiver receiver) {

        super(GetOrderInfoJob.class.getSimpleName());

        this.intent = intent;
        this.bduss = bduss;
        this.receiver = receiver;
    }

    @Override
    protected void doWork() {

        try {
            PurchaseInfoBean purchase = fetchPurchaseInfo(bduss,
                    intent.getStringExtra("com.baidu.netdisk.extra.PRODUCT_INFO"));
            // A null receiver means the caller wants no reply; the request still runs and errors
            // are still logged.
            if (receiver != null) {
                if (purchase != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisk.RESULT", purchase);
                    receiver.send(1, data);
                } else {
                    // Reached both when fetchPurchaseInfo swallowed an exception and when the
                    // server sent no purchase object, so the caller cannot tell these apart.
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException rmte) {
            Logger.warn("GetOrderInfoJob", "", rmte);
            if (receiver != null) {
                Bundle data = new Bundle();
                data.putInt("com.baidu.netdisk.ERROR", rmte.getErrorCode());
                receiver.send(2, data);
            }
        } catch (IOException ioe) {
            Logger.warn("GetOrderInfoJob", "", ioe);
            if (receiver != null) {
                Bundle data = new Bundle();
                data.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, data);
            }
        }
    }

    /**
     * Returns null instead of throwing for security, protocol, parse, encoding and JSON failures,
     * which are only logged; RemoteException and any other IOException propagate to doWork.
     */
    private PurchaseInfoBean fetchPurchaseInfo(final String bduss, final String productInfo)
            throws RemoteException, IOException {

        PurchaseInfoBean purchase = null;

        try {
            purchase = new OrderClient(bduss).getPurchaseInfo(productInfo);
        } catch (KeyManagementException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (UnrecoverableKeyException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (UnsupportedOperationException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (KeyStoreException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (ClientProtocolException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (ParseException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        } catch (JSONException ex) {
            Logger.error("GetOrderInfoJob", "", ex);
        }

        return purchase;
    }
}
