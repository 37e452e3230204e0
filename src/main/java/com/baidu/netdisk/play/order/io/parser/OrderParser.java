/*
 * Reads an HTTP response body as UTF-8 text, logs it, and lets Gson map it onto Order;
 * OrderClient.queryOrder uses it as the parser for its POST. Library exceptions are narrowed to
 * the two checked types the interface declares: JSONException for malformed content and
 * IOException for read failures.
 */
package com.baidu.netdisk.play.order.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.order.io.model.Order;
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

public class OrderParser implements IApiResultParseable{
    @Override
    public Object parse(HttpResponse response) throws JSONException, IOException {
        return parseOrder(response);
    }

    public Order parseOrder(HttpResponse response) throws JSONException, IOException {
        Order result;
        try {
            String content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            Logger.debug("QueryOrderParser", "QueryOrderParser:" + content);
            // Gson can return null here, for example for an empty body, which the null check below
            // turns into a JSONException.
            result = new Gson().fromJson(content, Order.class);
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
            return result;
        } else {
            throw new JSONException("QueryOrderParser QueryOrderResponse is null.");
        }
    }

}
