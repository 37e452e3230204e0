/*
 * Parses a topic video list response with Gson and, on success, stores its videos under the title
 * given at construction, using DirectorDbWriter.saveVideoListWithTitle. The bduss is read from the
 * signed-in account when the parser is built, not when the response arrives. Malformed JSON and
 * argument errors become JSONException, JSON I/O errors become IOException, a null result becomes
 * JSONException, and a nonzero errorCode becomes RemoteException. All of these are thrown before
 * anything is written.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.network.model.GetHotListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HotListParser implements IApiResultParseable {
    private String title = "";
    private boolean clearExisting = false;
    private String currentBduss;

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseResponse(httpResponse);
    }

    /**
     * The clear flag later decides whether rows already stored for this title are deleted before
     * the new ones are inserted.
     */
    public HotListParser(boolean clearExisting, String title) {
        this.currentBduss = AccountUtils.getInstance().getBduss();
        this.title = title;
        this.clearExisting = clearExisting;
    }

    @SneakyThrows
    public GetHotListResponse parseResponse(HttpResponse httpResponse) {
        GetHotListResponse response = null;

        try {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.d("GetHotListParser", " DDBG response:" + result);
            response = new Gson().fromJson(result, GetHotListResponse.class);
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

        if (response.errorCode != 0) {
            throw new RemoteException(response.errorCode, null);
        }
        DirectorDbWriter dbWriter = new DirectorDbWriter(currentBduss);
        // Runs only after both checks pass; the returned response is the same object whose
        // videoList was just stored.
        dbWriter.saveVideoListWithTitle(response.videoList, title, clearExisting);

        return response;
    }
}
