/*
 * Checks a response that carries nothing needed beyond its error code; the UTF-8 body is decoded
 * into a PlayResponse only to read that code. parse delegates to parseAvatarResponse, which
 * returns true when the code is 0 and throws otherwise. The Boolean result is therefore never
 * false, and failure shows only as an exception.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 
 * 设置头像接口解析器
 *
 */
public class SetAvatarParser implements IApiResultParseable<Boolean> {
    
    @Override
    public Boolean parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parseAvatarResponse(response);
    }

    public Boolean parseAvatarResponse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String resultString = null;
        PlayResponse result = null;
        try {
            resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug("SetAvatarParser", "setnickname result = " + resultString);
            Gson gson = new Gson();
            result = gson.fromJson(resultString, PlayResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // An empty body makes Gson return null, and that case is handled here before the code
        // check.
        if (result == null) {
            throw new JSONException("SetAvatarParser JsonParser is null.");
        }

        // A nonzero code such as 4112 is rethrown as RemoteException(4112, null), and any message
        // in the body is dropped.
        if (result.errorCode != 0) {
            throw new RemoteException(result.errorCode, null);
        }

        return true;
    }

}
