/*
 * Handles the result of a pull-to-refresh diff. Once the activity is still alive, every result
 * ends the refresh indicator; result code 2 also shows a network or server error toast, chosen
 * from the result bundle.
 */
package com.baidu.netdisk.play.cloudfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudimage.service.CloudImageDelegate;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

class CloudImageRefreshResultReceiver extends ResultReceiver {

    final CloudImageFragment fragment;

    CloudImageRefreshResultReceiver(CloudImageFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }
    
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        
        final Activity activity = this.fragment.getActivity();
        // Checking the activity first keeps the view from being touched after the fragment has
        // left its activity.
        if (activity == null || activity.isFinishing())
            return;
        
        // This runs for success and failure alike, so the pull-down header always collapses.
        this.fragment.mImageList.onRefreshComplete(true);
        if (resultCode == 2) {
            if (CloudImageDelegate.hasNetworkError(resultData))
                ToastUtil.showToast(R.string.network_exception_message);
            else
                ToastUtil.showToast(R.string.server_error_tips);
        }
    }
}
