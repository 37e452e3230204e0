/*
 * Extracts playback links and durations from a file metas response. parseVideoMetas decodes the
 * entity stream with Gson and turns decoding failures and a null result or info array into
 * exceptions. It then walks info once, appending each entry's dlink and duration to two lists
 * sized to the array. The returned Pair holds these as parallel lists: position i in both lists
 * comes from the i-th info entry.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import android.util.Pair;

import com.baidu.netdisk.cloudfile.io.model.GetFileMetasResponse;
import com.baidu.netdisk.cloudfile.io.model.VideoFileMetas;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 获取视频播放的dlink地址及时长
 * 
 */
public class VideoMetasParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseVideoMetas(httpResponse);
    }

    /**
     * No errno check is made; SneakyThrows lets the checked JSONException and IOException escape
     * undeclared.
     */
    @SneakyThrows
    public Pair<ArrayList<String>, ArrayList<Integer>> parseVideoMetas(HttpResponse response) {
        GetFileMetasResponse jsonResult;
        try {
            Gson gson = new Gson();
            InputStreamReader reader = new InputStreamReader(response
                    .getEntity().getContent(), "UTF-8");
            jsonResult = gson.fromJson(reader, GetFileMetasResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (null == jsonResult || null == jsonResult.info) {
            throw new JSONException("GetFileMetaParser JsonParser is null.");
        }
        ArrayList<String> dlinks = new ArrayList<String>(jsonResult.info.length);
        ArrayList<Integer> durations = new ArrayList<Integer>(jsonResult.info.length);
        // Every entry is copied as is, so both lists always end with info.length elements. For
        // example, three metas give two three-item lists in the same order.
        for (VideoFileMetas fileMeta : jsonResult.info) {
            dlinks.add(fileMeta.dlink);
            durations.add(fileMeta.duration);
            Logger.debug("GetFileMetaParser", "fileMeta:" + fileMeta);
        }
        return new Pair<ArrayList<String>, ArrayList<Integer>>(dlinks, durations);
    }
}
