/*
 * Callback for the Weibo bind started by WeiboCheckListener. Each of its five methods re-syncs the
 * Weibo check box with the binding state through refreshWeiboView, reaching the activity through
 * the check listener.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

import org.json.JSONArray;
import org.json.JSONObject;

class WeiboAuthListener implements IBaiduListener {
    final WeiboCheckListener listener;

    WeiboAuthListener(WeiboCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {

        listener.activity.refreshWeiboView();
    }

    @Override
    public void a(JSONObject result) {
        listener.activity.refreshWeiboView();

    }

    @Override
    public void a(JSONArray result) {
        listener.activity.refreshWeiboView();
    }

    @Override
    public void b() {
        listener.activity.refreshWeiboView();
    }

    @Override
    public void a(BaiduException e) {
        listener.activity.refreshWeiboView();
    }
}
