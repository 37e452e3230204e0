/*
 * Calls the share service to list shared folders, save shared files into the user's own space,
 * read file metadata and video duration, and create share links. Each method builds a URL on
 * UrlBuilder.getPanShareUrl() and turns it into a GET or a form POST with the helpers inherited
 * from AuthRequest. It then hands the request to a new NetworkTask together with a parser, which
 * either returns the mapped reply or throws. The four listing methods also attach a sign and a
 * timestamp derived from the share id, the owner id, AppInfo.fallback and the current second. No
 * state is kept between calls apart from the access token given to the constructor.
 */
package com.baidu.netdisk.share.io;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.InfoResponse;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.encode.EncodeUtils;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.share.io.parser.ShareFileMetaParser;
import com.baidu.netdisk.share.io.parser.ShareLinkParser;
import com.baidu.netdisk.share.io.parser.ShareListParser;
import com.baidu.netdisk.share.io.parser.TransferResultParser;
import com.baidu.netdisk.share.io.parser.VideoDurationParser;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareFileApi extends AuthRequest {

    /**
     * The token is only forwarded to AuthRequest, whose buildGet and buildPostForm are what the
     * methods below use.
     */
    public ShareFileApi(String accessToken) {
        super(accessToken);
    }

    /**
     * Lists one page of a folder inside a share: fid fills the shareid parameter and the first
     * slot of the signed string, dir is URI-encoded, and page is formatted with %s, so 2 becomes
     * "page=2".
     */
    public ArrayList<CloudFile> listDirPage(String dir, int page, String shareUk, String fid, String sekey)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        String url = null;
        String sign = null;
        // Whole seconds, not milliseconds: 12345678 ms becomes 12345. The same value feeds the
        // sign and the timestamp parameter, so it is computed once, before both.
        long timestamp = System.currentTimeMillis() / 1000;
        // Example: fid "7", shareUk "9" and timestamp 12345 give the encoded input "7_9_" +
        // AppInfo.fallback + "_12345". The ids and timestamp signed here are the same values
        // placed in the query below.
        sign = EncodeUtils.encode(fid + "_" + shareUk + "_" + AppInfo.fallback + "_" + timestamp);
        // TextUtils.isEmpty treats null and "" alike, so either one produces the URL without
        // sekey.
        if (!TextUtils.isEmpty(sekey)) {
            url = UrlBuilder.getPanShareUrl() + String.format(
                    "list?shareid=%s&uk=%s&dir=%s&page=%s&sekey=%s&sign=%s&timestamp=%s",
                    fid, shareUk, Uri.encode(dir), page, sekey, sign, timestamp);
        } else {
            url = UrlBuilder.getPanShareUrl() + String.format("list?shareid=%s&uk=%s&dir=%s&page=%s&sign=%s&timestamp=%s",
                    fid, shareUk, Uri.encode(dir), page, sign, timestamp);
        }
        HttpUriRequest rsp = buildGet(url, null);
        // The cast holds because ShareListParser returns an ArrayList. Server errors come back as
        // thrown exceptions, not as an empty result.
        return (ArrayList<CloudFile>) new NetworkTask().execute(rsp, new ShareListParser());
    }

    /**
     * Lists the top level of a share by sending root=1 with no dir or page. The branch test is the
     * reverse of listDirPage's, but the outcome is the same: sekey is added only when key is
     * non-empty.
     */
    public List<CloudFile> listRootPage(String uk, String shareid, String key)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {

        String url = null;
        String sign = null;
        long timestamp = System.currentTimeMillis() / 1000;
        sign = EncodeUtils.encode(shareid + "_" + uk + "_" + AppInfo.fallback + "_" + timestamp);
        if (TextUtils.isEmpty(key)) {
            url = UrlBuilder.getPanShareUrl() + String.format("list?shareid=%s&uk=%s&root=1&sign=%s&timestamp=%s",
                    shareid, uk, sign, timestamp);
        } else {
            url = UrlBuilder.getPanShareUrl() + String.format("list?shareid=%s&uk=%s&root=1&sekey=%s&sign=%s&timestamp=%s",
                    shareid, uk, key, sign, timestamp);
        }
        HttpUriRequest rsp = buildGet(url, null);
        return (List<CloudFile>) new NetworkTask().execute(rsp, new ShareListParser());
    }

    /**
     * Lists a folder chosen by fid inside the share named by shareid. Only shareid, uk and the
     * timestamp are signed; fid is not part of the signed string.
     */
    public List<CloudFile> listFolderByFid(String uk, String shareid, String fid, String key)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {

        String url = null;
        String sign = null;
        long timestamp = System.currentTimeMillis() / 1000;
        sign = EncodeUtils.encode(shareid + "_" + uk + "_" + AppInfo.fallback + "_" + timestamp);
        if (TextUtils.isEmpty(key)) {
            url = UrlBuilder.getPanShareUrl() + String.format("list?shareid=%s&uk=%s&fid=%s&sign=%s&timestamp=%s",
                    shareid, uk, fid, sign, timestamp);
        } else {
            url = UrlBuilder.getPanShareUrl() + String.format("list?shareid=%s&uk=%s&fid=%s&sekey=%s&sign=%s&timestamp=%s",
                    shareid, uk, fid, key, sign, timestamp);
        }
        HttpUriRequest rsp = buildGet(url, null);
        return (List<CloudFile>) new NetworkTask().execute(rsp, new ShareListParser());
    }

    /**
     * Sends both fid and path. path goes into the query exactly as passed, with no Uri.encode, so
     * any escaping it needs must be done by the caller.
     */
    public List<CloudFile> listFolderByPath(String uk, String shareid, String fid,
                                            String path, String key)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        String url = null;
        String sign = null;
        long timestamp = System.currentTimeMillis() / 1000;
        sign = EncodeUtils.encode(shareid + "_" + uk + "_" + AppInfo.fallback + "_" + timestamp);
        if (TextUtils.isEmpty(key)) {
            url = UrlBuilder.getPanShareUrl()
                    + String.format("list?shareid=%s&uk=%s&fid=%s&path=%s&sign=%s&timestamp=%s", shareid,
                    uk,
                    fid, path, sign, timestamp);
        } else {
            url = UrlBuilder.getPanShareUrl()
                    + String.format("list?shareid=%s&uk=%s&fid=%s&path=%s&sekey=%s&sign=%s&timestamp=%s", shareid,
                    uk,
                    fid, path, key, sign, timestamp);
        }

        HttpUriRequest rsp = buildGet(url, null);
        return (List<CloudFile>) new NetworkTask().execute(rsp, new ShareListParser());
    }

    /**
     * 分享保存文件
     */
    public List<InfoResponse> transferFiles(List<String> filelist, String savePath,
                                            String uk, String shareid, String key)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        // The transfer URL carries from=uk and shareid but no sign or timestamp. The list of files
        // travels in the form body, not in the URL.
        String url = null;
        if (TextUtils.isEmpty(key)) {
            url = UrlBuilder.getPanShareUrl() + String.format("transfer?from=%s&shareid=%s", uk, shareid);
        } else {
            url = UrlBuilder.getPanShareUrl() + String.format("transfer?from=%s&shareid=%s&sekey=%s", uk, shareid, key);
        }
        // The capacity of 2 is only a starting size; the "/我的资源" branch ends up with three entries
        // once filelist is added.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        // 保存到某个目录
        if ("/我的资源".equalsIgnoreCase(savePath)) {
            // Only the literal path "/我的资源", compared ignoring case, is replaced by type=1 with an
            // empty path. Every other savePath is sent unchanged.
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("path", ""));
        } else {
            params.add(new BasicNameValuePair("path", savePath));
        }
        // Entries keep the order of filelist; an empty list is sent as "[]".
        JSONArray jsonArray = new JSONArray();
        for (String subStr : filelist) {
            jsonArray.put(subStr);
        }

        params.add(new BasicNameValuePair("filelist", jsonArray.toString()));
        HttpUriRequest rsp = buildPostForm(url, params);
        // TransferResultParser may still return per-file info when errno is nonzero, so callers
        // should inspect each InfoResponse.
        return (List<InfoResponse>) new NetworkTask().execute(rsp, new TransferResultParser());
    }

    /**
     * 获取文件的meta信息
     */
    public CloudFile getFileMeta(String path, String shareUk, String shareId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        // The path is URI-encoded into the query, and the request is a form POST with no body
        // parameters.
        String url = UrlBuilder.getPanShareUrl() + String.format("meta?shareid=%s&uk=%s&path=%s", shareId,
                shareUk, Uri.encode(path));
        HttpUriRequest rsp = buildPostForm(url, null);
        // Gson leaves a field it does not find as null, so if the reply has no info the result can
        // be null even when errno is 0.
        return (CloudFile) new NetworkTask().execute(rsp, new ShareFileMetaParser());
    }

    /**
     * 设置分享，返回分享链接与 premis 字段
     */
    public Pair<String, Boolean> setSharePermission(List<String> filelist, int linkType,
                                                    List<String> users, String pwd)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        // Posts path_list and channel_list as JSON arrays built from the given lists. schannel is
        // linkType as a decimal string, and pwd is sent only when it is non-empty.
        String url = UrlBuilder.getPanShareUrl() + "pset";
        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair("path_list", new JSONArray(filelist).toString()));
        params.add(new BasicNameValuePair("schannel", String.valueOf(linkType)));
        params.add(new BasicNameValuePair("channel_list", new JSONArray(users).toString()));
        if (!TextUtils.isEmpty(pwd)) {
            params.add(new BasicNameValuePair("pwd", pwd));
        }
        HttpUriRequest rsp = buildPostForm(url, params);
        return (Pair<String, Boolean>) new NetworkTask().execute(rsp, new ShareLinkParser());
    }

    /**
     * 获取视频时长
     */
    public String getVideoDuration(String path, String uk, String shareId, String fileId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        // Uses the same meta endpoint as getFileMeta with fid added, but VideoDurationParser keeps
        // only the duration string from info.
        String url = UrlBuilder.getPanShareUrl() + String.format("meta?shareid=%s&uk=%s&path=%s&fid=%s",
                shareId, uk, Uri.encode(path), fileId);
        HttpUriRequest rsp = buildPostForm(url, null);
        return (String) new NetworkTask().execute(rsp, new VideoDurationParser());
    }
}
