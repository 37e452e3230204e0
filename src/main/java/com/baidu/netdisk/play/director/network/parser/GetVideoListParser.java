/*
 * Reads a people video list response as UTF-8 text, maps it with Gson to GetVideoListResponse, and
 * on success stores it through DirectorDbWriter.savePeopleVideoList before returning it. The
 * constructor captures the signed-in bduss together with the uk, queryType and clear flag, and
 * parseResponse uses them later, so rows go to the account that was current at construction. Gson
 * and argument errors are rethrown as JSONException or IOException, and a nonzero errorCode
 * becomes the kernel RemoteException. @SneakyThrows lets these checked exceptions escape methods
 * that declare none.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.network.model.GetVideoListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class GetVideoListParser implements IApiResultParseable {
    private long ownerUk = 0;
    private int queryType = 0;
    private boolean clearExisting = false;
    private String currentBduss;

    /**
     * The interface entry point only delegates, so every path goes through parseResponse.
     */
    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseResponse(httpResponse);
    }

    public GetVideoListParser(boolean clearExisting, long uk, int queryType) {
        this.currentBduss = AccountUtils.getInstance().getBduss();
        this.ownerUk = uk;
        this.queryType = queryType;
        this.clearExisting = clearExisting;
    }

    @SneakyThrows
    public GetVideoListResponse parseResponse(HttpResponse httpResponse) {
        GetVideoListResponse response = null;

        try {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.d("GetPeopleVideoListParser", " DDBG response: " + result);
            response = new Gson().fromJson(result, GetVideoListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null for an empty body, and that case is reported as a parse error.
        if(response == null) {
            throw new JSONException("GetPeopleVideoListParser JsonParser is null.");
        }

        // The check runs before any database write, so an error response leaves stored rows
        // untouched.
        if (response.errorCode != 0) {
            throw new RemoteException(response.errorCode, null);
        }

        DirectorDbWriter dbWriter = new DirectorDbWriter(currentBduss);
        // clearExisting is passed as hotFlag. deleteSelf is true only when queryType is 2, which
        // is also the only type whose delete clause spares the protected ids.
        dbWriter.savePeopleVideoList(response.videoList, ownerUk, queryType, clearExisting, queryType == 2);

        return response;
    }
}
