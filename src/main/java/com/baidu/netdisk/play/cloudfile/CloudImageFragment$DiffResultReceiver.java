package com.baidu.netdisk.play.cloudfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.cloudimage.service.CloudImageDelegate;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

class CloudImageFragment$DiffResultReceiver extends WeakRefResultReceiver<CloudImageFragment> {

    public CloudImageFragment$DiffResultReceiver(CloudImageFragment reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(CloudImageFragment ref, int resultCode, final Bundle resultData) {
        final Activity activity = ref.getActivity();
        if (activity == null || activity.isFinishing())
            return;

        // Code 2 is a failed diff. The error view replaces the loading state only if no diff has
        // ever succeeded; otherwise the shown data stays.
        if (resultCode == 2) {
            if (CloudImageDelegate.hasNetworkError(resultData)) {
                ToastUtil.showToast(R.string.network_exception_message);
            } else {
                ToastUtil.showToast(R.string.server_error_tips);
            }

            if (!ConfigManager.getInstance().getBoolean("has_diffed_cloud_image_success")) ref.stopLoadingByError();
        }
    }
}
