package com.baidu.netdisk.play.director.network.parser;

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

/**
 * Reads a reply into the given PlayResponse type the way the parsers beside it do: Gson errors
 * become JSONException (IOException for JsonIOException), an empty body is a JSONException, and a
 * nonzero errno is thrown as a RemoteException. A reply that passes goes through onParsed.
 */
abstract class PlayResponseParser<T extends PlayResponse> implements IApiResultParseable<T> {

    private final Class<T> type;

    PlayResponseParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(HttpResponse response) throws JSONException, IOException, RemoteException {
        final String name = getClass().getSimpleName();
        T result = null;
        try {
            String resultString = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug(name, " DDBG response:" + resultString);
            result = new Gson().fromJson(resultString, type);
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
            throw new JSONException(name + " JsonParser is null.");
        }

        if (result.errorCode != 0) {
            throw onError(result);
        }
        return onParsed(result);
    }

    /**
     * The exception for a reply with a nonzero errno: its code and no message.
     */
    RemoteException onError(T result) {
        return new RemoteException(result.errorCode, null);
    }

    /**
     * Called for a reply with errno 0; what it returns is the parser's result.
     */
    T onParsed(T result) {
        return result;
    }
}
