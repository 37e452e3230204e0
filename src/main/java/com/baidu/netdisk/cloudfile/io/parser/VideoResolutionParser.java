/*
 * Decodes a video resolution response into a list of VideoDurationMetas. The body is read as a
 * UTF-8 string and logged, then Gson maps it. A null result or a nonzero errno becomes an
 * exception before the info entries are copied in order into a new ArrayList and returned.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.io.model.GetPcsVideoResolutionResponse;
import com.baidu.netdisk.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 获取视频播放清晰度
 * 
 * 
 */
public class VideoResolutionParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseVideoResolutions(httpResponse);
    }

    @SneakyThrows
    public ArrayList<VideoDurationMetas> parseVideoResolutions(HttpResponse response) {
        String result = null;
        // The whole decode runs inside this try, but the JSONException thrown within it is not
        // among the caught types, so it leaves the method as thrown.
        try {
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug("GetVideoResolutionParser", "GetDlinkParser:" + result);
            Gson gson = new Gson();
            GetPcsVideoResolutionResponse jsonResult = gson.fromJson(result, GetPcsVideoResolutionResponse.class);
            
            if (jsonResult == null) {
                throw new JSONException("GetVideoResolutionParser JsonParser is null.");
            }
            // Checked before the copy, so an error response never returns a partial list.
            if (jsonResult.errno != 0) {
                throw new RemoteException(jsonResult.errno, null);
            }
            Logger.debug("GetVideoResolutionParser", "GetPcsVideoResolutionParser:" + jsonResult);
            ArrayList<VideoDurationMetas> info = new ArrayList<VideoDurationMetas>();
            // The copy keeps server order, and each entry's duration is logged at debug level.
            for (VideoDurationMetas metas : jsonResult.info) {
                info.add(metas);
                Logger.debug("GetVideoResolutionParser", "duration:" + metas.duration);
            }
            return info;

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
