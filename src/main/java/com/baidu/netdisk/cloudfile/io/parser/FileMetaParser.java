/*
 * Decodes a file metadata response body into a GetMetaResponse and returns it unchanged. The raw
 * body and the decoded object are logged at debug level. Gson failures are rethrown as
 * JSONException or IOException, and a null result or a null info array is reported as
 * JSONException; errno is not examined here.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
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
 * 获取文件元信息
 * 
 * 
 */
public class FileMetaParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseFileMeta(httpResponse);
    }

    /**
     * SneakyThrows lets the checked exceptions below leave parse, which declares none.
     */
    @SneakyThrows
    public GetMetaResponse parseFileMeta(HttpResponse response) {
        GetMetaResponse jsonResult;
        try {
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug("GetFileMetaParser", "GetMetaResponse content=" + result);
            Gson gson = new Gson();
            jsonResult = gson.fromJson(result, GetMetaResponse.class);
            Logger.debug("GetFileMetaParser", "filemetas=" + jsonResult);
        } catch (JsonSyntaxException e) {
            // Unlike the list parsers, a syntax failure is not reread for an errno; it becomes a
            // JSONException directly.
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
        return jsonResult;
    }
}
