/*
 * Turns the HTTP answer of the version check into a Version. The body is read as UTF-8 text,
 * logged, and then mapped by Gson; an absent object or a non-zero errno is then rejected.
 * Exceptions from Gson and HttpCore are rewrapped as the IOException and JSONException that parse
 * declares.
 */
package com.baidu.netdisk.play.playupdate.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Reads the version check answer into Version. A non-zero errno becomes a RemoteException; an
 * empty or malformed body a JSONException.
 */
public class VersionParser implements IApiResultParseable<Version> {

    private static final String TAG = "VersionParser";

    @Override
    public Version parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        Version version;
        try {
            // EntityUtils throws ParseException when the entity's headers can't be parsed.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug(TAG, "VersionParser:" + body);
            version = new Gson().fromJson(body, Version.class);
        } catch (JsonIOException e) {
            // Stream failures inside Gson count as I/O, so CheckUpdateJob reports them as network
            // errors.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // EntityUtils throws this for a null entity, so a missing body also ends as a
            // JSONException.
            throw new JSONException(e.getMessage());
        } catch (ParseException e) {
            throw new IOException(e.getMessage());
        }
        // Gson returns null for an empty body.
        if (version == null) {
            throw new JSONException("VersionParser version is null.");
        }
        if (version.errno != 0) {
            // Only the server's code is kept; the message is null.
            throw new RemoteException(version.errno, null);
        }
        return version;
    }
}
