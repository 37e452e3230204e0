/*
 * Builds the two cloud preview calls for one account and hands each to a NetworkTask with the
 * matching parser, which turns the HTTP response into a model or throws. unzip sends a GET for one
 * page of an archive's entries, and querySInfo posts a form asking for a torrent's details.
 * Neither method keeps state, so every call is one independent request.
 */
package com.baidu.netdisk.preview.io;

import android.text.TextUtils;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.preview.io.model.QuerySInfoResponse;
import com.baidu.netdisk.preview.io.model.UnzipResponse;
import com.baidu.netdisk.preview.io.parser.QuerySInfoParser;
import com.baidu.netdisk.preview.io.parser.UnzipParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 请求云解压服务
 */
public class PreviewRequest extends AuthRequest {

    /**
     * Passes the account to the AuthRequest base, whose buildGet and buildPostForm build the
     * requests below.
     */
    public PreviewRequest(String account) {
        super(account);
    }

    /**
     * start and limit page through the entries: UnzipJob passes the count already received as
     * start and 100 as limit. The five base parameters are always sent as strings, so start 200
     * becomes "200".
     */
    public UnzipResponse unzip(String path, String subPath, int start, int limit, int authType, String shareId, String uk)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "unzip";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("path", path));
        nameValuePairs.add(new BasicNameValuePair("subpath", subPath));
        nameValuePairs.add(new BasicNameValuePair("start", String.valueOf(start)));
        nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        nameValuePairs.add(new BasicNameValuePair("auth_type", String.valueOf(authType)));

        // A null or empty shareId or uk is left out of the query. With authType 2 the shareId goes
        // under album_id, and with any other auth type it goes under shareid.
        if (!TextUtils.isEmpty(shareId)) {
            if (authType == 2) {
                nameValuePairs.add(new BasicNameValuePair("album_id", shareId));
            } else {
                nameValuePairs.add(new BasicNameValuePair("shareid", shareId));
            }
        }
        if (!TextUtils.isEmpty(uk)) {
            nameValuePairs.add(new BasicNameValuePair("uk", uk));
        }
        NetworkTask<UnzipResponse> task = new NetworkTask<UnzipResponse>();
        return task.execute(buildGet(url, nameValuePairs), new UnzipParser());
    }

    /**
     * 预览种子文件
     *
     * @param source_path 种子路径
     * @param type        种子解析类型
     */
    public QuerySInfoResponse querySInfo(String source_path, int type)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        // Unlike unzip, this call posts its parameters as a form body, and the service method
        // travels as the method parameter.
        String url = UrlBuilder.getPanRestUrl() + "2.0/services/cloud_dl";

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("method", "query_sinfo"));
        nameValuePairs.add(new BasicNameValuePair("app_id", AppInfo.buildExtra));
        nameValuePairs.add(new BasicNameValuePair("source_path", source_path));
        nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));

        NetworkTask<QuerySInfoResponse> task = new NetworkTask<QuerySInfoResponse>();

        return task.execute(buildPostForm(url, nameValuePairs), new QuerySInfoParser());
    }

}
