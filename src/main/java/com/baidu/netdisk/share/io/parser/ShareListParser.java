/*
 * Converts a share listing reply into a list of CloudFile. It reads the body as a UTF-8 string,
 * logs it, trims it and maps it with Gson to GetShareListResponse. Gson failures are converted to
 * JSONException or IOException, and a missing mapping or a nonzero errno becomes an exception.
 * Otherwise the list field is returned. All four listing calls of ShareFileApi use this parser.
 */
package com.baidu.netdisk.share.io.parser;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.GetShareListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ShareListParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse response) {
        return parseShareList(response);
    }

    public ArrayList<CloudFile> parseShareList(HttpResponse rsp) {
        try {
            GetShareListResponse gpr = null;
            try {
                String result = EntityUtils.toString(rsp.getEntity(), "UTF-8");
                Logger.debug("ShareListParser", "ShareListParser:result=======================" + result);
                Gson gson = new Gson();
                // Trimming makes leading or trailing whitespace harmless. A body of only
                // whitespace trims to "", for which Gson returns null, leading to the
                // JSONException below.
                gpr = gson.fromJson(result.trim(), GetShareListResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.debug("ShareListParser", "ShareListParser:" + gpr);
            if (gpr == null) {
                throw new JSONException("ShareListParser JsonParser is null.");
            }
            if (gpr.errno != 0) {
                throw new RemoteException(gpr.errno, null);
            }
            // If the reply has no list field, Gson leaves it null and null is returned even though
            // errno is 0.
            return gpr.list;
        } catch (Throwable t) {
            // Exceptions thrown in the try above pass through here unchanged.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T inferred as RuntimeException and the cast erased, checked exceptions leave parse
        // undeclared.
        throw (T) thrown;
    }

}
