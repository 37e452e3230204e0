/*
 * Reads an HTTP body as UTF-8 JSON into a PlayResponse and returns it only when its error code is
 * 0. Gson failures become JSONException or IOException, an empty body becomes JSONException, and a
 * nonzero code becomes RemoteException. Callers therefore get either the parsed response or one of
 * the three declared exceptions.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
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

public class PlayCheckErrorParser implements IApiResultParseable<PlayResponse> {
    /**
     * Set once at construction from AccountUtils, so later account changes do not update it.
     */
    private String accountId = AccountUtils.getInstance().getBduss();

    @Override
    public PlayResponse parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parsePlayResponse(response);
    }

    public PlayResponse parsePlayResponse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String resultString = null;
        PlayResponse result = null;
        try {
            resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug("PlayCheckErrorParser", " DDBG response:" + resultString);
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

        // Gson returns null for an empty body, so that case is reported here as a JSONException.
        if (result == null) {
            throw new JSONException("PlayCheckErrorParser JsonParser is null.");
        }

        if (result.errorCode != 0) {
            throw new RemoteException(result.errorCode, null);
        }

        return result;
    }
}
