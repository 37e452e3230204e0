/*
 * Reads the response body as UTF-8, maps it with Gson to GetVideoDlinkResponse, and hands it back
 * unchanged once it is non-null and carries errorCode 0. Malformed JSON and argument errors become
 * JSONException, JSON I/O errors become IOException, and an empty body, which Gson maps to null,
 * also becomes JSONException. parse simply delegates here.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.network.model.GetVideoDlinkResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Parses the video dlink response and returns it. currentBduss is read, but no database write
 * follows.
 */
public class VideoDlinkParser implements IApiResultParseable {
    private String currentBduss;

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseResponse(httpResponse);
    }

    public VideoDlinkParser(){
        this.currentBduss = AccountUtils.getInstance().getBduss();
    }

    @SneakyThrows
    public GetVideoDlinkResponse parseResponse(HttpResponse httpResponse) {
        GetVideoDlinkResponse response = null;

        try {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.d("GetHotListParser", " DDBG response:" + result);
            response = new Gson().fromJson(result, GetVideoDlinkResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (response == null) {
            throw new JSONException("GetHotListParser JsonParser is null.");
        }

        // A nonzero code is rethrown as the kernel RemoteException with no message, so callers see
        // only the numeric code.
        if (response.errorCode != 0) {
            throw new RemoteException(response.errorCode, null);
        }

        return response;
    }
}
