/*
 * Turns the HTTP response from the device bind call into a DeviceBindResponse. The body is read as
 * UTF-8, logged and mapped by Gson, and a nonzero error_code is raised as a RemoteException. Gson
 * and argument failures are rewrapped as JSONException or IOException, so callers see only the
 * exceptions parse declares.
 */
package com.baidu.netdisk.play.device.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.device.network.model.DeviceBindResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 设备认证结果解析类
 *
 * @see com.baidu.netdisk.kernel.net.parser.IApiResultParseable
 */
public class DeviceBindParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        return parseDeviceBind(httpResponse);
    }

    /**
     * 获取设备认证结果
     *
     * @param httpResponse Http响应实体
     * @return 设备认证结果
     */
    public DeviceBindResponse parseDeviceBind(HttpResponse httpResponse)
            throws JSONException, IOException, RemoteException {
        DeviceBindResponse deviceBind = null;
        // The catch order matters: JsonSyntaxException and JsonIOException both extend
        // JsonParseException, so they must come first to map to JSONException and IOException.
        // IllegalArgumentException, which EntityUtils.toString raises for a null entity, becomes
        // JSONException.
        try {
            String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.debug("DeviceBindParser", "content = " + content);
            Gson gson = new Gson();
            deviceBind = gson.fromJson(content, DeviceBindResponse.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        Logger.debug("DeviceBindParser", "deviceBind:" + deviceBind);

        // Gson returns null when the body holds no JSON value, for example an empty body, and that
        // is treated as a parse failure.
        if (deviceBind == null) {
            throw new JSONException("DeviceBindParser JsonParser is null.");
        }

        // errorCode is an int, so a body without error_code reads as 0 and succeeds;
        // {"error_code":3} throws RemoteException(3, null).
        if (deviceBind.errorCode != 0) {
            throw new RemoteException(deviceBind.errorCode, null);
        }

        return deviceBind;
    }
}
