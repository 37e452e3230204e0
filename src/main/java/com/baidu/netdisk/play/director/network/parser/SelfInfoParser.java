/*
 * Parses the self info response with Gson and converts it with toCloudUserInfoBean, without
 * writing anything to the database. Malformed JSON and argument errors become JSONException, JSON
 * I/O errors become IOException, and an empty body also becomes JSONException. A nonzero errorCode
 * becomes the kernel RemoteException, and @SneakyThrows lets these checked exceptions leave parse.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.baidu.netdisk.play.director.network.model.SelfInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class SelfInfoParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseResponse(httpResponse);
    }

    @SneakyThrows
    public DirectorExpandUserInfoBean parseResponse(HttpResponse httpResponse) {
        SelfInfoResponse response = null;
        // Stays null on every exit path except successful conversion, since each failure throws
        // instead of returning.
        DirectorExpandUserInfoBean ret = null;

        try {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.d("GetSelfInfoParser", " DDBG response:" + result);
            response = new Gson().fromJson(result, SelfInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (response == null) {
            throw new JSONException("GetSelfInfoParser JsonParser is null.");
        }

        if (response.errorCode != 0) {
            throw new RemoteException(response.errorCode, null);
        }

        // The conversion runs only after the errorCode check, so an error response never reaches
        // it.
        ret = response.toCloudUserInfoBean();

        return ret;
    }
}
