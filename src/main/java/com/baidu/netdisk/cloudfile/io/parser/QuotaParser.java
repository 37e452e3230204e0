/*
 * Reads a quota response into a Quota object. Gson reads straight from the entity stream decoded
 * as UTF-8, so the body is never held as a string. Decoding failures map to JSONException or
 * IOException, a null result maps to JSONException, and a nonzero errno maps to RemoteException.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class QuotaParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseQuota(httpResponse);
    }

    @SneakyThrows
    public Quota parseQuota(HttpResponse response) {
        Quota jsonResult;
        try {
            Gson gson = new Gson();
            InputStreamReader reader = new InputStreamReader(response
                    .getEntity().getContent(), "UTF-8");
            jsonResult = gson.fromJson(reader, Quota.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson yields null for an empty body, and that case is reported here.
        if (jsonResult == null) {
            throw new JSONException("GetQuotaParser JsonParser is null.");
        }
        // Logged before the errno check, so error responses also reach the debug log.
        Logger.debug("GetQuotaParser", "quota:" + jsonResult);

        // Checked only after decoding succeeds; any nonzero errno aborts with RemoteException
        // instead of returning the Quota.
        if (jsonResult.errno != 0) {
            throw new RemoteException(jsonResult.errno, null);
        }

        return jsonResult;
    }
}
