package com.baidu.netdisk.kernel.net.parser;

import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * Turns the HttpResponse that NetworkTask received into the result of the request.
 *
 * @param <T> the parsed result
 */
public interface IApiResultParseable<T> {

    /**
     * Called by NetworkTask before it consumes the entity, so everything needed must be read here.
     *
     * @throws RemoteException when the server reports a nonzero error code
     */
    T parse(HttpResponse response) throws JSONException, IOException, RemoteException;
}
