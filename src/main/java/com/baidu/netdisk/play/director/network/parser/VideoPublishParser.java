/*
 * Decodes a UTF-8 JSON body into a VideoPublishResponse and returns it whole when its error code
 * is 0. parse delegates to parsePublishResponse. A malformed body gives JSONException, a Gson I/O
 * failure gives IOException, an empty body gives JSONException, and a nonzero code gives a
 * RemoteException carrying that code and no message.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.network.model.VideoPublishResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class VideoPublishParser implements IApiResultParseable<VideoPublishResponse> {
    /**
     * Set once at construction from AccountUtils, so it does not follow account changes made after
     * the parser is built.
     */
    private String accountId = AccountUtils.getInstance().getBduss();

    @Override
    public VideoPublishResponse parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        return parsePublishResponse(response);
    }

    public VideoPublishResponse parsePublishResponse(HttpResponse response) throws JSONException, IOException, RemoteException {
        String resultString = null;
        VideoPublishResponse result = null;
        try {
            resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The full body is logged at debug level before decoding, so even bodies that fail to
            // parse appear in the debug log.
            Logger.debug("VideoPublishParser", " DDBG response:" + resultString);
            Gson gson = new Gson();
            result = gson.fromJson(resultString, VideoPublishResponse.class);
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
            throw new JSONException("VideoPublishParser JsonParser is null.");
        }

        if (result.errorCode != 0) {
            throw new RemoteException(result.errorCode, null);
        }

        return result;
    }
}
