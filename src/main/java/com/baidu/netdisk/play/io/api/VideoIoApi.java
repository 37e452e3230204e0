package com.baidu.netdisk.play.io.api;

import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.base.network.request.PlayRequest;
import com.baidu.netdisk.play.io.parser.ActivateParser;
import com.baidu.netdisk.play.io.parser.CreateTaskParser;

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
 * Client for the account-side requests of the video app: finishing a task (such as becoming a
 * signed director) and reporting the push channel with an activation. NetworkTask passes the
 * declared exceptions on unchecked.
 */
public class VideoIoApi extends PlayRequest {

    public VideoIoApi(String bduss) {
        super(bduss);
    }

    /**
     * Creates the task of the given type for the user at the given time (ms). The reply only tells
     * success; a nonzero errno is thrown as a RemoteException.
     */
    public void becomeVip(long time, int taskType, String userId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "task/create";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("task_type", String.valueOf(taskType)));
        params.add(new BasicNameValuePair("time", String.valueOf(time)));
        if (userId != null) {
            params.add(new BasicNameValuePair("user_id", userId));
        }
        new NetworkTask<Void>().execute(buildPostForm(url, params), new CreateTaskParser());
    }

    /**
     * Sends an activation of the given type (none when null) with the push channel and the push
     * user it is bound to. A successful activation is recorded under its type by ActivateParser.
     */
    public void sendActivePush(String actionType, String channelId, String bindUid)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "active";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (actionType != null) {
            params.add(new BasicNameValuePair("type", actionType));
        }
        if (channelId != null) {
            params.add(new BasicNameValuePair("channel_id", channelId));
        }
        if (bindUid != null) {
            params.add(new BasicNameValuePair("bind_uid", bindUid));
        }
        new NetworkTask<Void>().execute(buildPostForm(url, params), new ActivateParser(actionType));
    }
}
