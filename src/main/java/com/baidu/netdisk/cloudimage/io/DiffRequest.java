/*
 * Issues authenticated GET requests to the image service: one reads per-user flags, the other
 * pulls a page of file changes since a cursor. Both methods build the URL from UrlBuilder's image
 * base plus an endpoint name. Each hands the request and a parser to a fresh NetworkTask, so the
 * parser decides both the result and the errors.
 */
package com.baidu.netdisk.cloudimage.io;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.cloudimage.io.model.UserInfo;
import com.baidu.netdisk.cloudimage.io.parser.DiffParser;
import com.baidu.netdisk.cloudimage.io.parser.GetUInfoParser;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class DiffRequest extends AuthRequest {
    public DiffRequest(String accessToken) {
        super(accessToken);
    }

    public UserInfo getUserInfo() throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        final String url = UrlBuilder.getPanImageUrl() + "getuinfo";

        final IApiResultParseable result = new GetUInfoParser();

        return new NetworkTask<UserInfo>().execute(buildSimpleGet(url), result);
    }

    /**
     * Returns the next cursor and whether more pages remain. The parser has already written the
     * changed entries to local storage before this returns. A caller paging through changes passes
     * each returned cursor back in while the flag is true.
     */
    public Pair<String, Boolean> fetchDiff(Context context, String cursor) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, ClientProtocolException,
            JSONException {
        final String url = UrlBuilder.getPanImageUrl() + "diff";

        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        // An empty or null cursor is sent as the literal text "null" rather than omitted, so the
        // parameter is always present.
        list.add(new BasicNameValuePair("cursor", TextUtils.isEmpty(cursor) ? "null"
                : cursor));

        final NetworkTask<Pair<String, Boolean>> request = new NetworkTask<Pair<String, Boolean>>();
        // The inherited token field is given to the parser, which passes it to its database helper
        // constructors.
        final IApiResultParseable result = new DiffParser(context, token);

        return request.execute(buildGet(url, list), result);
    }
}
