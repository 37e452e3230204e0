/*
 * Same pipeline as the torrent parser, but for unzip replies. The body is read as UTF-8, logged
 * and mapped by Gson into an UnzipResponse, and a null result or a non-zero error number is
 * rejected. Gson failures become JSONException, except JsonIOException, which becomes IOException.
 */
package com.baidu.netdisk.preview.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.preview.io.model.UnzipResponse;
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
public class UnzipParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parseUnzip(response);
    }

    public UnzipResponse parseUnzip(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        UnzipResponse rt = null;
        try {
            //解析
            HttpEntity entity = httpResponse.getEntity();
            String content = EntityUtils.toString(entity, HTTP.UTF_8);
            Logger.info("UnzipParser", "UnzipParser content:" + content);
            Gson gson = new Gson();
            // The subclass catches come first because JsonSyntaxException and JsonIOException
            // extend JsonParseException.
            rt = gson.fromJson(content, UnzipResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {// 如果json文件里的值不能解析成UnzipResponse内参数的类型
            throw new JSONException(e.getMessage());
        }
        Logger.info("UnzipParser", "UnzipResponse:" + rt);
        // An empty body makes Gson return null, so it is reported as a parse failure.
        if (rt == null) {
            throw new JSONException("UnzipParser JsonParser is null.");
        }
        // errno is inherited from BaseNetworkTask rather than mapped from error_code as in the
        // torrent parser; any non-zero value becomes a RemoteException.
        int errno = rt.errno;
        if (errno != 0) {
            throw new RemoteException(errno, null);
        }
        return rt;
    }

}
