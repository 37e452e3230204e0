/*
 * Turns the device registration HTTP response into a DeviceRegisterResponse and throws
 * RemoteException whenever error_code is nonzero, so a returned object always has errorCode 0. The
 * body is read as UTF-8 and mapped by Gson. Gson and argument errors are rewrapped into the
 * JSONException or IOException that parse declares.
 */
package com.baidu.netdisk.play.device.network.parser;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.device.network.model.DeviceRegisterResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 设备注册结果解析类
 *
 * @see com.baidu.netdisk.kernel.net.parser.IApiResultParseable
 */
public class DeviceRegisterParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        return parseDeviceRegister(httpResponse);
    }

    /**
     * 获取设备注册结果
     *
     * @param httpResponse Http响应实体
     * @return 设备注册结果
     */
    public DeviceRegisterResponse parseDeviceRegister(HttpResponse httpResponse)
            throws JSONException, IOException, RemoteException {
        DeviceRegisterResponse deviceRegister = null;
        // The subclasses JsonSyntaxException and JsonIOException are caught before their parent
        // JsonParseException. An IllegalArgumentException, which EntityUtils raises for a null
        // entity, also becomes JSONException. Unlike the bind parser, this parser does not log the
        // raw body.
        try {
            String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Gson gson = new Gson();
            deviceRegister = gson.fromJson(content, DeviceRegisterResponse.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        Logger.debug("DeviceRegisterParser", "deviceRegister:" + deviceRegister);

        // A null result means Gson found no JSON value, for example an empty body.
        if (deviceRegister == null) {
            throw new JSONException("DeviceRegisterParser JsonParser is null.");
        }

        // An absent error_code defaults to 0; {"error_code":3} throws RemoteException(3, null).
        if (deviceRegister.errorCode != 0) {
            throw new RemoteException(deviceRegister.errorCode, null);
        }

        return deviceRegister;
    }
}
