/*
 * Reduces a device API response to a Boolean. Gson maps the UTF-8 body onto the base response
 * fields only, and the result is true exactly when error_code is 0. Unlike the bind and register
 * parsers, it raises no RemoteException for a server error; that case returns false.
 */
package com.baidu.netdisk.play.device.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.device.network.model.BaseDeviceResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class DeviceBooleanParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) throws JSONException, IOException {
        return parseBoolean(httpResponse);
    }


    public Boolean parseBoolean(HttpResponse httpResponse) throws JSONException, IOException {
        BaseDeviceResponse deviceBooleanRes = null;
        // JsonSyntaxException and JsonIOException extend JsonParseException, so they are caught
        // before it. Malformed JSON and argument errors become JSONException, and stream errors
        // become IOException.
        try {
            String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.debug("BaseDeviceParser", "content = " + content);
            Gson gson = new Gson();
            deviceBooleanRes = gson.fromJson(content, BaseDeviceResponse.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        Logger.debug("BaseDeviceParser", "DeviceResponse:" + deviceBooleanRes);

        if (deviceBooleanRes == null) {
            throw new JSONException("BaseDeviceParser JsonParser is null.");
        }

        // A missing error_code also reads as 0 and yields true; {"error_code":5} yields false.
        return deviceBooleanRes.errorCode == 0;

    }
}
