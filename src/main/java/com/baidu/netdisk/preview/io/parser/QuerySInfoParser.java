/*
 * Turns the torrent query's HTTP reply into a QuerySInfoResponse or an exception. The body is read
 * as UTF-8, logged and mapped by Gson, and the result is then checked for null and for a non-zero
 * error_code. Gson's own exceptions are rethrown as the JSONException or IOException types that
 * the NetworkTask caller declares.
 */
package com.baidu.netdisk.preview.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.preview.io.model.QuerySInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * @Description: 解析返回的数据
 */
public class QuerySInfoParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parseQuerySInfo(response);
    }

    public QuerySInfoResponse parseQuerySInfo(HttpResponse httpResponse)
            throws JSONException, IOException, RemoteException {
        QuerySInfoResponse rt = null;
        try {
            //解析
            HttpEntity entity = httpResponse.getEntity();
            String content = EntityUtils.toString(entity, HTTP.UTF_8);
            Logger.info("QuerySInfoParser", "content = " + content);

            Gson gson = new Gson();
            // JsonSyntaxException and JsonIOException are caught before JsonParseException because
            // they extend it, and the reverse order would not compile.
            rt = gson.fromJson(content, QuerySInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {// 如果json文件里的值不能解析成QuerySInfoResponse内参数的类型
            throw new JSONException(e.getMessage());
        }
        Logger.info("QuerySInfoParser", "QuerySInfoParser:" + rt);
        // Gson returns null for an empty body, and that is reported here as a JSONException.
        if (rt == null) {
            throw new JSONException("QuerySInfoParser JsonParser is null.");
        }
        // A reply with error_code 0, or with no error_code at all, passes; any other code becomes
        // a RemoteException that carries it.
        if (rt.errorCode != 0) {
            throw new RemoteException(rt.errorCode, null);
        }
        return rt;
    }

}
