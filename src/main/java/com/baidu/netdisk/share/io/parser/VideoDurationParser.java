/*
 * Pulls a video's duration out of a share meta reply. It reads the body as a UTF-8 string, logs
 * it, maps it with Gson to GetDlinkVideoResolutionResponse and converts Gson failures to
 * JSONException or IOException. A null mapping or a nonzero errno becomes an exception. Otherwise
 * only info.duration is returned as a string, and all exceptions leave parse through sneakyThrow.
 */
package com.baidu.netdisk.share.io.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.share.io.model.GetDlinkVideoResolutionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class VideoDurationParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse rsp) {
        return parseVideoDuration(rsp);
    }

    public String parseVideoDuration(HttpResponse rsp) {
        try {
            GetDlinkVideoResolutionResponse gdr = null;
            try {
                String result = EntityUtils.toString(rsp.getEntity(), "UTF-8");
                Logger.debug("GetDlinkVideoDurationParser", "GetDlinkParser:"
                        + result);
                Gson gson = new Gson();
                gdr = gson.fromJson(result, GetDlinkVideoResolutionResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // An empty body makes Gson return null, which is reported here as a JSONException.
            if (gdr == null) {
                throw new JSONException("GetDlinkVideoDurationParser JsonParser is null.");
            }

            if (gdr.errno != 0) {
                throw new RemoteException(gdr.errno, null);
            }
            // The mapped object is logged only after both checks pass, so failed replies appear
            // only in the raw log line above.
            Logger.debug("GetDlinkVideoDurationParser", "GetDlinkVideoResolutionParser:" + gdr);
            return gdr.info.duration;
        } catch (Throwable t) {
            // Rethrows anything thrown above unchanged, including the RemoteException with the
            // server's errno.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T becomes RuntimeException at the call site and the cast is erased, so a checked
        // throwable is rethrown unwrapped.
        throw (T) thrown;
    }

}
