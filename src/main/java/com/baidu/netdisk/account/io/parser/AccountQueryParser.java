/*
 * Turns the HTTP response of the account query into a status number: the body is read as text,
 * Gson maps it onto ProductInfoListResponse, a non-zero errno is raised as an error, and otherwise
 * the products are checked against the server's time. Gson and HTTP parsing exceptions are
 * rethrown as the IOException or JSONException that parse declares.
 */
package com.baidu.netdisk.account.io.parser;

import com.baidu.netdisk.account.io.model.ProductInfo;
import com.baidu.netdisk.account.io.model.ProductInfoListResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 解析帐号查询结果：帐号持有的会员产品及服务器时间，得出帐号状态
 */
public class AccountQueryParser implements IApiResultParseable<Integer> {

    private static final String TAG = "AccountQueryParser";

    /**
     * 普通用户
     */
    public static final int STATUS_NORMAL = 0;

    /**
     * 会员：至少一个会员产品在服务器当前时间有效
     */
    public static final int STATUS_VIP = 1;

    /**
     * A non-zero errno becomes a RemoteException; an empty or malformed body a JSONException.
     */
    @Override
    public Integer parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        ProductInfoListResponse response;
        try {
            // The charset declared by the entity wins; "UTF-8" is used only when the response
            // names none.
            String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.debug(TAG, "AccountQueryParser:" + body);
            // Gson returns null for an empty body, which is why a null response is checked below.
            response = new Gson().fromJson(body, ProductInfoListResponse.class);
        } catch (JsonIOException e) {
            // JsonIOException is a subclass of JsonParseException, so it has to be caught first to
            // stay an IOException.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // EntityUtils rejects a null entity with IllegalArgumentException, so a response
            // without a body ends up as a JSONException.
            throw new JSONException(e.getMessage());
        } catch (ParseException e) {
            throw new IOException(e.getMessage());
        }

        if (response == null) {
            throw new JSONException("AccountQueryParser response is null.");
        }
        if (response.errno != 0) {
            throw new RemoteException(response.errno, null);
        }
        return hasValidProduct(response) ? STATUS_VIP : STATUS_NORMAL;
    }

    /**
     * A product counts from its start_time inclusive to its end_time exclusive, in the server's
     * clock. Without "currenttime" the device clock is used instead.
     */
    private boolean hasValidProduct(ProductInfoListResponse response) {
        if (response.infoList == null) {
            return false;
        }
        // Dividing by 1000 puts the device clock in seconds, like startTime and endTime; a
        // currenttime of 0 or less also falls back to it.
        long now = response.serverCurrentTime > 0 ? response.serverCurrentTime
                : System.currentTimeMillis() / 1000;
        for (ProductInfo info : response.infoList) {
            // Example: a product with start 100 and end 200 counts at now = 100 but not at now =
            // 200. Null entries are skipped, and the first valid product ends the loop.
            if (info != null && info.startTime <= now && now < info.endTime) {
                return true;
            }
        }
        return false;
    }
}
