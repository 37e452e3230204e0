/*
 * Builds authenticated requests to the membership service and turns the responses into model
 * objects. Both calls start from the membership base URL, add the stored token as the BDUSS
 * parameter, and pass the request with a matching parser to a NetworkTask, returning what the
 * parser produced. queryOrder sends a POST form and parses an Order; getPurchaseInfo sends a GET
 * and parses a PurchaseInfoBean. Security, I/O, JSON and remote exceptions are not handled here
 * and propagate to the calling job.
 */
package com.baidu.netdisk.play.order.io;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.order.io.model.Order;
import com.baidu.netdisk.play.order.io.model.PurchaseInfoBean;
import com.baidu.netdisk.play.order.io.parser.OrderParser;
import com.baidu.netdisk.play.order.io.parser.PurchaseInfoParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class OrderClient extends AuthRequest {

    public OrderClient(final String accessToken) {
        super(accessToken);
    }

    public Order queryOrder(final String orderNo) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        StringBuilder url = new StringBuilder(UrlBuilder.getMembershipUrl());
        url.append("/order?method=query");

        // Capacity 2 matches the two form fields, BDUSS and order_no.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("BDUSS", token));
        params.add(new BasicNameValuePair("order_no", orderNo));

        return new NetworkTask<Order>().execute(buildPostForm(url.toString(), params), new OrderParser());
    }

    public PurchaseInfoBean getPurchaseInfo(final String productInfo) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, IOException, JSONException,
            RemoteException {
        StringBuilder url = new StringBuilder(UrlBuilder.getMembershipUrl());
        url.append("/product?method=purchase&clientinfo=android-director");
        // productInfo is appended as-is, with no separator or encoding added here, so the caller
        // must pass it already shaped as a query-string fragment.
        url.append(productInfo);

        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("BDUSS", token));

        return new NetworkTask<PurchaseInfoBean>().execute(buildGet(url.toString(), params), new PurchaseInfoParser());
    }
}
