/*
 * Turns the reply to a share-link request into a pair of the link and premis. Gson reads straight
 * from the entity stream as UTF-8, and its failures are converted to JSONException or IOException.
 * A null mapping or a nonzero errno is raised as an exception. All of these leave parse, which
 * declares no checked exceptions, through sneakyThrow.
 */
package com.baidu.netdisk.share.io.parser;

import android.util.Pair;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.ShareResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class ShareLinkParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse rsp) {
        return parseShareLink(rsp);
    }

    /**
     * 生成分享链接信息校验类
     */
    public Pair<String, Boolean> parseShareLink(HttpResponse rsp) {
        try {
            ShareResponse sr = null;
            try {
                Gson gson = new Gson();
                // The stream is consumed directly, so the raw body is never held as a string and
                // is never logged. Only the mapped object is logged.
                sr = gson.fromJson(
                        new InputStreamReader(rsp.getEntity().getContent(), "UTF-8"),
                        ShareResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.info("ShareParser", "share:" + sr);

            if (sr == null) {
                throw new JSONException("ShareParser JsonParser is null.");
            }

            // The link is returned only when errno is 0; any other code becomes a RemoteException
            // carrying that code.
            if (sr.errno != 0) {
                throw new RemoteException(sr.errno, null);
            }
            return new Pair<String, Boolean>(sr.link, sr.premis);
        } catch (Throwable t) {
            // Also rethrows, unchanged, the exceptions thrown inside the try above.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at runtime and the original throwable is
        // rethrown as is.
        throw (T) thrown;
    }

}
