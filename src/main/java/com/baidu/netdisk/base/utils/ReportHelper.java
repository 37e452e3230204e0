package com.baidu.netdisk.base.utils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a status record to the report API of the server, for the current account.
 */
public class ReportHelper extends AuthRequest {

    private static final String TAG = "ReportHelper";

    public ReportHelper() {
        super(AccountUtils.getInstance().getBduss());
    }

    /**
     * Posts the record on a thread of its own, so it may be called from the main thread. A failed
     * report is only logged.
     *
     * @param type    what the record is about, e.g. "video_plugin"
     * @param content the record itself, e.g. a JSON text
     * @param tag     the event that made the record
     */
    public void report(String type, String content, String tag) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("tag", tag));
        final HttpUriRequest request = buildPostForm(UrlBuilder.getReportUrl() + "report", params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new NetworkTask<Void>().execute(request);
                } catch (Exception e) {
                    Logger.w(TAG, "report failed", e);
                }
            }
        }, TAG).start();
    }
}
