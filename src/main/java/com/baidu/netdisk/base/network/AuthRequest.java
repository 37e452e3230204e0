/*
 * Builds request URLs and parameters from a token that the subclass passes in, on top of
 * HttpRequestBuilder. The global AccountUtils.authType decides how the token is sent: as a BDUSS
 * cookie header in addCommonHeaders, or as an access_token query parameter in buildUrl. buildUrl
 * also puts common device and client parameters ahead of the caller's, and encodeParams adds an
 * encoded token as bdstoken.
 */
package com.baidu.netdisk.base.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.AccountUtils.AuthType;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.encode.StringEncoder;
import com.baidu.netdisk.kernel.net.HttpRequestBuilder;
import com.baidu.netdisk.kernel.net.RequestCommonParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class AuthRequest extends HttpRequestBuilder {

    /**
     * Derived once in the constructor and null when token is null or empty; in that case
     * encodeParams adds no bdstoken.
     */
    private final String bdsToken;
    protected final String token;

    protected AuthRequest(String token) {
        this.token = token;
        this.bdsToken = TextUtils.isEmpty(this.token) ? null : StringEncoder.encode(this.token, false);
    }

    @Override
    protected <T extends HttpRequestBase> void addCommonHeaders(T request) {
        // Only BDUSS mode puts the raw token in a header. AccessToken mode sends it in the query
        // instead, and any other mode uses neither.
        if (AuthType.BDUSS == AccountUtils.authType) {
            request.addHeader("Cookie", "BDUSS=" + this.token);
        }
    }

    @Override
    protected String buildUrl(String url, List<NameValuePair> params) {
        // The capacity reserves room for the up to seven common parameters below plus the
        // caller's.
        List<NameValuePair> allParams = new ArrayList<NameValuePair>((params == null ? 0 : params.size()) + 7);

        if (AuthType.AccessToken == AccountUtils.authType) {
            allParams.add(new BasicNameValuePair("access_token", Uri.encode(this.token)));
        }
        allParams.add(new BasicNameValuePair("devuid", AppInfo.fallback));
        allParams.add(new BasicNameValuePair("clienttype", RequestCommonParams.getClientType()));
        allParams.add(new BasicNameValuePair("channel", RequestCommonParams.getChannel()));
        allParams.add(new BasicNameValuePair("version", AppInfo.appVersion));
        allParams.add(new BasicNameValuePair("logid", RequestCommonParams.getLogId()));
        Context appContext = BaseApplication.getInstance();
        if (appContext != null) {
            allParams.add(new BasicNameValuePair("cuid", CommonParam.getCUID(appContext)));
        }

        // Caller parameters come after the common ones, so a repeated name appears twice in the
        // query rather than replacing the common value.
        if (params != null) {
            allParams.addAll(params);
        }

        String paramsStr = URLEncodedUtils.format(allParams, HTTP.UTF_8);
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append(paramsStr);
        return builder.toString();
    }

    @Override
    protected List<NameValuePair> encodeParams(List<NameValuePair> params) {
        // A non-null list is changed in place, so the caller's own list gains the bdstoken entry;
        // null is replaced by a fresh list.
        List<NameValuePair> allParams = params;
        if (allParams == null) {
            allParams = new ArrayList<NameValuePair>();
        }
        if (!TextUtils.isEmpty(this.bdsToken)) {
            allParams.add(new BasicNameValuePair("bdstoken", this.bdsToken));
        }
        return allParams;
    }
}
