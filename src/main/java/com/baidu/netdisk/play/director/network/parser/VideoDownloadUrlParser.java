/*
 * Extracts a single URL string from a UTF-8 JSON body decoded as VideoPluginDownloadUrlResponse.
 * Unlike the other parsers here, it checks an errno field rather than errorCode, and it returns
 * only the url field, dropping the rest of the response.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.network.model.VideoPluginDownloadUrlResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class VideoDownloadUrlParser implements IApiResultParseable<String> {

    @Override
    public String parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parseDownloadUrl(response);
    }
    public String parseDownloadUrl(HttpResponse response) throws JSONException, IOException, RemoteException {
        String resultString = null;
        VideoPluginDownloadUrlResponse result=null;
        try {
            resultString =  EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug("VideoPlugindownloadUrlParser", "VideoPlugindownloadUrlParser: " + resultString);
            Gson gson = new Gson();
            result = gson.fromJson(resultString, VideoPluginDownloadUrlResponse.class);
        } catch (JsonSyntaxException e){
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e){
            throw new IOException(e.getMessage());
        } catch (JsonParseException e){
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e){
            throw new JSONException(e.getMessage());
        }
        // Gson gives null for an empty body; without this check, reading errno below would throw
        // NullPointerException.
        if (result==null) {
            throw new JSONException("VideoPlugindownloadUrlParser JsonParser is null.");
        }
        // When errno is 0 the url is returned even if it is null, so callers must handle a null
        // string.
        if (result.errno != 0) {
            throw new RemoteException(result.errno, null);
        }
        return result.url;

    }
}
