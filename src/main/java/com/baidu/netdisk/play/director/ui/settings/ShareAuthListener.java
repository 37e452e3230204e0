package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every result method shows the success toast except b and the exception one. Only the no-argument
 * a and the exception one also redraw the bound state.
 */
class ShareAuthListener implements IBaiduListener {

    final SettingsBindShareActivity activity;

    ShareAuthListener(SettingsBindShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        Logger.debug("AutoPlaySettingsActivity", " DDBG authorized onComplete");
        ToastUtil.showToast(activity, R.string.setting_item_share_account_success);
        activity.showBindStatus();
    }

    @Override
    public void a(JSONObject response) {
        ToastUtil.showToast(activity, R.string.setting_item_share_account_success);
    }

    @Override
    public void a(JSONArray response) {
        ToastUtil.showToast(activity, R.string.setting_item_share_account_success);
    }

    @Override
    public void b() {
        // Only logs. The box keeps whatever state the user set until the next redraw, such as on
        // resume.
        Logger.debug("AutoPlaySettingsActivity", " DDBG authorized oncancel");
    }

    @Override
    public void a(BaiduException exception) {
        // Logs and redraws the bound state. The exception must be non-null here.
        Logger.debug("AutoPlaySettingsActivity", " DDBG authorized onerror =" + exception.toString());
        activity.showBindStatus();
    }
}
