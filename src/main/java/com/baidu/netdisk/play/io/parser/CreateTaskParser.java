/*
 * Reads the JSON body of a task creation reply as UTF-8 into a DefaultNetworkTask with Gson. Gson
 * syntax, parse and argument errors are rethrown as JSONException, and Gson I/O errors as
 * IOException, so callers see only the declared exceptions. After parsing, a null result becomes a
 * JSONException. On success the method returns null, so callers learn only that no exception was
 * thrown.
 */
package com.baidu.netdisk.play.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.baidu.netdisk.kernel.net.DefaultNetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 解析创建任务接口返回的json数据，errno非0时抛出RemoteException
 *
 */
public class CreateTaskParser implements IApiResultParseable {

    public Void parseResponse(HttpResponse response) throws JSONException, IOException, RemoteException {
        Reader reader = null;
        BaseNetworkTask json = null;
        try {
            // getEntity must be non-null here; a reply without a body fails on this call before
            // any JSON handling.
            reader = new InputStreamReader(response.getEntity().getContent(),
                    "UTF-8");

                // Gson returns null for an empty body rather than throwing, which is the case the
                // null check below turns into a JSONException.
                json = new Gson().fromJson(reader, DefaultNetworkTask.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        Logger.debug("CreateTaskParser", "CreateTaskParser:" + json);
        if (json != null) {
            // For example, errno 0 returns null normally, while errno -1 throws RemoteException
            // carrying -1 and a null second argument.
            if(json.errno != 0) {
                throw new RemoteException(json.errno,null);
            }
        } else {
            throw new JSONException("CreateTaskParser JsonParser is null.");
        }
        return null;
    }

    @Override
    public Object parse(HttpResponse obj) throws JSONException, IOException, RemoteException {
        return parseResponse(obj);
    }
}
