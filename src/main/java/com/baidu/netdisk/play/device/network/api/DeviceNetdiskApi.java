/*
 * Builds and sends three DSS device requests as authenticated POST forms: device registration,
 * binding the device to the user, and the push channel report. Each method collects form pairs,
 * turns them into a request with buildPostForm, runs it through a NetworkTask and returns what the
 * matching parser yields. Network, parsing and key-store exceptions pass straight to the caller.
 * Binding and reporting add the account token, encoded, as bdstoken when the token given to the
 * constructor is non-empty. Reporting also reads the stored device id and token itself rather than
 * taking them as arguments.
 */
package com.baidu.netdisk.play.device.network.api;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.encode.StringEncoder;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.device.network.model.DeviceBindResponse;
import com.baidu.netdisk.play.device.network.model.DeviceRegisterResponse;
import com.baidu.netdisk.play.device.network.parser.DeviceBindParser;
import com.baidu.netdisk.play.device.network.parser.DeviceBooleanParser;
import com.baidu.netdisk.play.device.network.parser.DeviceRegisterParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Description : 网盘device相关接口网络请求处理
 * 
 *         接口功能分别如下：
 *         <ol>
 *         <li>注册网盘device</li>
 *         <li>绑定网盘用户</li>
 *         <li>上报push channel信息</li>
 *         </ol>
 */
public class DeviceNetdiskApi extends AuthRequest {

    public DeviceNetdiskApi(String token) {
        // The parent keeps this as the token field, which bindDevice and reportPush later send as
        // bdstoken.
        super(token);
    }

    // 注册网盘device逻辑实现.
    public DeviceRegisterResponse registerDevice(int type, String deviceType, String deviceAddr,
            String registerCode)
            throws ClientProtocolException, IOException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        String url = UrlBuilder.getDssUrl() + "device?method=register";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        // The type decides which other fields go with it. Type 0, the only value the helper
        // passes, sends device_type and device_addr, and type 4 does the same. Types 1 and 2 send
        // only register_code, and type 3 sends device_addr and register_code. Any other value
        // sends the type alone.
        switch (type) {
        case 0:
            params.add(new BasicNameValuePair("device_type", deviceType));
            // String.valueOf turns a null address into the text "null" instead of leaving the
            // field out; register_code is handled the same way.
            params.add(new BasicNameValuePair("device_addr", String.valueOf(deviceAddr)));
            break;
        case 1:
            params.add(new BasicNameValuePair("register_code",
                    String.valueOf(registerCode)));
            break;
        case 2:
            params.add(new BasicNameValuePair("register_code",
                    String.valueOf(registerCode)));
            break;
        case 3:
            params.add(new BasicNameValuePair("device_addr", String.valueOf(deviceAddr)));
            params.add(new BasicNameValuePair("register_code", String.valueOf(registerCode)));
            break;
        case 4:
            params.add(new BasicNameValuePair("device_type", deviceType));
            params.add(new BasicNameValuePair("device_addr", String.valueOf(deviceAddr)));
            break;
        default:
            break;
        }
        HttpUriRequest post = buildPostForm(url, params);
        NetworkTask<DeviceRegisterResponse> task = new NetworkTask<DeviceRegisterResponse>();
        return task.execute(post, new DeviceRegisterParser());
    }

    /**
     * 绑定网盘用户, 将 device_id/device_token 与当前用户 bdstoken 绑定.
     * 
     * @param deviceId 设备ID
     * @param deviceToken 设备token
     * @param desc 设备描述
     * @return
     */
    public DeviceBindResponse bindDevice(String deviceId, String deviceToken, String desc)
            throws ClientProtocolException, IOException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        String url = UrlBuilder.getDssUrl() + "device?method=bind";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("device_id", deviceId));
        params.add(new BasicNameValuePair("device_token", deviceToken));
        params.add(new BasicNameValuePair("save_token", "1"));
        
        // A null or empty token leaves bdstoken out of the form instead of sending an empty value.
        if (this.token != null && !"".equals(this.token)) {
            params.add(new BasicNameValuePair("bdstoken", StringEncoder.encode(this.token, false)));
        }

        // desc is added only when non-empty, so the helper's device description may be absent from
        // the request.
        if (!TextUtils.isEmpty(desc)) {
            params.add(new BasicNameValuePair("desc", desc));
        }

        HttpUriRequest post = buildPostForm(url, params);

        // 网络请求
        NetworkTask<DeviceBindResponse> task = new NetworkTask<DeviceBindResponse>();
        return task.execute(post, new DeviceBindParser());
    }

    // 上报push channel信息
    public Boolean reportPush(String channelId, String bindUid)
            throws ClientProtocolException, IOException, RemoteException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException {
        String url = UrlBuilder.getDssUrl() + "channel?method=report";

        Logger.d("DeviceNetdiskApi" , url);
        // These come from the storage where a successful registration saved them. A report made
        // before any successful registration therefore returns false without sending a request.
        String deviceId = AnonymousConfigStorage.getInstance().getString("dss_device_id");
        String dssToken = AnonymousConfigStorage.getInstance().getString("dss_device_token");
        Logger.e("DeviceNetdiskApi", " DDBG_PUSH reportPush channelid=" + channelId
                + " bindUid= " + bindUid + " deviceId= " + deviceId + " dssToken="
                + (TextUtils.isEmpty(dssToken) ? dssToken : "***"));
        Boolean response = false;
        // If any of the four values is empty, the method returns false and sends no request; for
        // example, a null bindUid stops the report even when the device is registered.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(bindUid)
                || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(dssToken)) {
            return response;
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("bind_uid", bindUid));
        params.add(new BasicNameValuePair("device_version", AppInfo.appVersion));
        params.add(new BasicNameValuePair("channel_id", channelId));
        // The id and token are read again under the same keys as the checked values, rather than
        // reusing the local variables.
        params.add(new BasicNameValuePair("device_id", AnonymousConfigStorage.getInstance().getString("dss_device_id") ));
        params.add(new BasicNameValuePair("device_token", AnonymousConfigStorage.getInstance().getString("dss_device_token")));
        // device_token 是最后一项, 不输出到日志
        Logger.d("DeviceNetdiskApi" , "params " + params.subList(0, params.size() - 1));
        if (this.token != null && !"".equals(this.token)) {
            params.add(new BasicNameValuePair("bdstoken", StringEncoder.encode(this.token, false)));
        }
        HttpUriRequest post = buildPostForm(url, params);

        NetworkTask<Boolean> task = new NetworkTask<Boolean>();
        // The parser's Boolean replaces the false default and is returned as is.
        response = task.execute(post, new DeviceBooleanParser());
        return response;
    }
}
