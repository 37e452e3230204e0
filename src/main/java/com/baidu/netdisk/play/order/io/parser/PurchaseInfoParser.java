/*
 * Turns the purchase-info response into a PurchaseInfoBean for OrderClient.getPurchaseInfo. The
 * body is read as UTF-8, logged, and mapped by Gson onto GetOrderInfoResponse; Gson and HTTP
 * exceptions become JSONException or IOException just as in OrderParser. Unlike OrderParser, it
 * then checks the server errno and returns only the nested purchase object.
 */
package com.baidu.netdisk.play.order.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.order.io.model.GetOrderInfoResponse;
import com.baidu.netdisk.play.order.io.model.PurchaseInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class PurchaseInfoParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponse response) throws JSONException, RemoteException, IOException {
        return parsePurchaseInfo(response);
    }

    public PurchaseInfoBean parsePurchaseInfo(HttpResponse response)
            throws JSONException, RemoteException, IOException {
        GetOrderInfoResponse result;
        try {
            String content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            Logger.debug("GetOrderInfoParser", "GetOrderInfoParser:" + content);
            result = new Gson().fromJson(content, GetOrderInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        } catch (ParseException e) {
            throw new IOException(e.getMessage());
        }

        if (result != null) {
            // A zero errno means success; the returned bean is null if the reply lacked a
            // "purchase" object, which GetOrderInfoJob reports as code 2 with an empty Bundle.
            if (result.errno == 0) {
                return result.mPurchaseInfo;
            } else {
                // For example a reply with errno 5 becomes a RemoteException carrying 5, which
                // GetOrderInfoJob forwards under the ERROR extra.
                throw new RemoteException(result.errno, null);
            }
        } else {
            throw new JSONException("GetOrderInfoParser JsonParser is null.");
        }
    }
}
