/*
 * Decodes a UTF-8 JSON body into a SetCoverResponse and returns it whole once its error code is 0.
 * Gson syntax and parse failures and IllegalArgumentException become JSONException. Gson I/O
 * failures become IOException, an empty body becomes JSONException, and a nonzero code becomes
 * RemoteException.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.network.model.SetCoverResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class SetVideoCoverParser implements IApiResultParseable<SetCoverResponse> {

    @Override
    public SetCoverResponse parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parseCoverResponse(response);
    }

    public SetCoverResponse parseCoverResponse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String resultString = null;
        SetCoverResponse result = null;
        try {
            resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug("SetVideoCoverParser", "set cover response = " + resultString);
            Gson gson = new Gson();
            result = gson.fromJson(resultString, SetCoverResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (result == null) {
            throw new JSONException("SetVideoCoverParser JsonParser is null.");
        }

        // Only the code is passed on, and the RemoteException has a null message, so a caller must
        // branch on the code.
        if (result.errorCode != 0) {
            throw new RemoteException(result.errorCode, null);
        }

        return result;
    }

}
