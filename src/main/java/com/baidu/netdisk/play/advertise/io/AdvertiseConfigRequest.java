package com.baidu.netdisk.play.advertise.io;

import android.content.ContentProviderOperation;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.advertise.io.model.GetAdvertiseVersion;
import com.baidu.netdisk.play.advertise.io.model.GetAdvertisesResponse;
import com.baidu.netdisk.play.advertise.provider.AdvertiseOperations;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The advertise section of the server config (cfginvoke): cfgcheck answers the section's latest
 * version for the version the client holds, cfgtext the section's content for a version.
 */
public class AdvertiseConfigRequest extends AuthRequest {

    private static final String TAG = "AdvertiseConfigRequest";

    /**
     * Name of the advertise section inside cfg, both in the request and in the answer.
     */
    private static final String SECTION = "advertises";

    public AdvertiseConfigRequest(String token) {
        super(token);
    }

    /**
     * 检查广告配置的最新版本
     *
     * @param localVersion the version stored on this device, "0" when none
     * @return the server's version, null when the answer has none
     */
    public String checkAdvertises(String localVersion) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgcheck";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("cfg", new JSONObject().put(SECTION, localVersion).toString()));
        GetAdvertiseVersion response = new NetworkTask<GetAdvertiseVersion>().execute(buildPostForm(url, params),
                new ConfigParser<GetAdvertiseVersion>(GetAdvertiseVersion.class));
        // A reply without the section reports no version, which the job takes as nothing to update.
        if (response == null || response.cfg == null) {
            return null;
        }
        return response.cfg.advertises;
    }

    /**
     * 获取指定版本的广告配置，并转成写入数据库的操作：先清空旧广告，再插入新广告
     *
     * @param version the version to fetch
     * @return the operations, starting with the delete of all stored advertises
     */
    public ArrayList<ContentProviderOperation> fetchAdvertiseText(String version) throws RemoteException,
            IOException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgtext";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("cfg", new JSONObject().put(SECTION, version).toString()));
        GetAdvertisesResponse response = new NetworkTask<GetAdvertisesResponse>().execute(
                buildPostForm(url, params), new ConfigParser<GetAdvertisesResponse>(GetAdvertisesResponse.class));
        if (response == null || response.cfg == null || response.cfg.advertisesCfg == null) {
            throw new JSONException("advertises config missing");
        }
        Logger.debug(TAG, "advertises: " + response.cfg.advertisesCfg);
        AdvertiseOperations builder = new AdvertiseOperations();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The new config replaces the old one whole, so advertises the server dropped go too.
        operations.add(builder.buildDeleteOperation());
        operations.addAll(builder.buildAdvertiseOperations(response.cfg.advertisesCfg.advertises));
        return operations;
    }

    /**
     * Reads a cfginvoke answer with Gson; a nonzero errno is thrown as RemoteException.
     */
    private static class ConfigParser<T extends BaseNetworkTask> implements IApiResultParseable<T> {

        private final Class<T> type;

        ConfigParser(Class<T> type) {
            this.type = type;
        }

        @Override
        public T parse(HttpResponse response) throws JSONException, IOException, RemoteException {
            String content = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.debug(TAG, "content = " + content);
            T result;
            try {
                result = new Gson().fromJson(content, type);
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            }
            if (result == null) {
                throw new JSONException("empty answer");
            }
            if (result.errno != 0) {
                throw new RemoteException(result.errno, null);
            }
            return result;
        }
    }
}
