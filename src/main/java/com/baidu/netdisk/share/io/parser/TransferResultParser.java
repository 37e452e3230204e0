/*
 * Maps the reply of a save-shared-files request onto ManageResponse and returns its info wrapped
 * by Arrays.asList. Gson reads straight from the UTF-8 entity stream, and its failures are
 * converted to JSONException or IOException. A null mapping is an error. A nonzero errno is an
 * error only when info is absent. Checked exceptions leave the undeclared parse method through
 * sneakyThrow.
 */
package com.baidu.netdisk.share.io.parser;

import com.baidu.netdisk.cloudfile.io.model.InfoResponse;
import com.baidu.netdisk.cloudfile.io.model.ManageResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class TransferResultParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse rsp) {
        return parseTransferResult(rsp);
    }

    /**
     * 解析保存分享文件的结果
     */
    public List<InfoResponse> parseTransferResult(HttpResponse rsp) {
        try {
            ManageResponse result = null;
            try {
                Gson gson = new Gson();
                result = gson.fromJson(
                        new InputStreamReader(rsp.getEntity().getContent(), "UTF-8"),
                        ManageResponse.class
                );
                Logger.debug("FileTransferParser", "transferfile result="
                        + result);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }
            Logger.debug("FileTransferParser", "FileTransferParser:" + result);

            if (result == null) {
                throw new JSONException("FileTransferParser JsonParser is null.");
            }

            // Both conditions must hold: with errno 3 and info present, info is still returned so
            // callers can read the per-file results. With errno 3 and info null,
            // RemoteException(3) is thrown.
            if (result.errno != 0 && result.info == null) {
                throw new RemoteException(result.errno, null);
            }
            return Arrays.asList(result.info);
        } catch (Throwable t) {
            // The JSONException and RemoteException raised above pass through here unchanged.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a plain rethrow, letting checked exceptions skip the throws
        // clause.
        throw (T) thrown;
    }

}
