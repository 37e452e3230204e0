package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * Video info results. Nothing is passed to the view on success. Only code 2 shows a toast.
 */
class VideoListPresenter$GetVideoInfoReceiver extends WeakRefResultReceiver<VideoListPresenter> {
    public VideoListPresenter$GetVideoInfoReceiver(final VideoListPresenter reference, final Handler handler) {
        super(reference, handler);
    }
    
    @Override
    protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
        if (reference.view.getVideoActivity() == null || reference.view.getVideoActivity().isFinishing()) {
            return;
        }
        
        switch (resultCode) {
        case 2:
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastUtil.showToast(reference.view.getContext(), R.string.video_list_network_err);
            } else {
                int errorCode = 0;
                if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                    errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                }
                // A missing error code stays 0 and gets the generic server tip. 4101 and 4106 show
                // the not-found tip.
                if (errorCode == 4101 || errorCode == 4106) {
                    ToastUtil.showToast(reference.view.getContext(), R.string.server_error_video_not_found_tips);
                } else {
                    ToastUtil.showToast(reference.view.getContext(), R.string.server_error_tips);
                }
            }
            break;
        }
    }
}
