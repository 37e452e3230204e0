/*
 * Maps a share meta reply onto a CloudFile. It reads the whole body as a UTF-8 string, logs it,
 * maps it with Gson to GetShareFileMetaResponse and turns Gson failures into JSONException or
 * IOException. A missing mapping or a nonzero errno then becomes an exception; otherwise info is
 * returned. Because parse declares no checked exceptions, sneakyThrow rethrows them unchanged.
 */
package com.baidu.netdisk.share.io.parser;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.GetShareFileMetaResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ShareFileMetaParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse rsp) {
        return parseFileMeta(rsp);
    }

    public CloudFile parseFileMeta(HttpResponse rsp) {
        try {
            GetShareFileMetaResponse gpr = null;
            try {
                String result = EntityUtils.toString(rsp.getEntity(), "UTF-8");
                Logger.debug("ShareFileMetaParser", "ShareFileMetaParser:"
                        + result);
                Gson gson = new Gson();
                gpr = gson.fromJson(result, GetShareFileMetaResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.debug("ShareFileMetaParser", "ShareFileMetaParser:" + gpr);
            // Gson.fromJson returns null for an empty body, which ends up here.
            if (gpr == null) {
                throw new JSONException("ShareFileMetaParser JsonParser is null.");
            }
            if (gpr.errno != 0) {
                throw new RemoteException(gpr.errno, null);
            }
            return gpr.info;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op at runtime, and T is inferred as RuntimeException
        // at the call site, so checked exceptions get past the compiler. The return type only lets
        // callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

}
