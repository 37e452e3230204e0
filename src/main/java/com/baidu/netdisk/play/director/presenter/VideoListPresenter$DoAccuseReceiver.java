package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.videolist.IVideoListView;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * Accuse results. 1 shows success, 2 shows a network or server tip, 3 shows the already-accused
 * tip. Any other code is ignored.
 */
class VideoListPresenter$DoAccuseReceiver extends WeakRefResultReceiver<VideoListPresenter> {
    public VideoListPresenter$DoAccuseReceiver(final VideoListPresenter reference, final Handler handler) {
        super(reference, handler);
    }
    
    @Override
    protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
        IVideoListView view = reference.view;
        // Results arriving after the activity is gone or finishing are dropped, so no toast
        // appears over another screen.
        if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
            return;
        }
        
        switch (resultCode) {
        case 1: {
            ToastUtil.showToast(view.getContext(), R.string.video_list_accuse_success);
            break;
        }
        
        case 2: {
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
            } else {
                // A missing error code stays 0 and gets the generic server tip. 4101 and 4106 both
                // show the not-found tip.
                int errorCode = 0;
                if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                    errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                }
                if (errorCode == 4101 || errorCode == 4106) {
                    ToastUtil.showToast(view.getContext(), R.string.server_error_video_not_found_tips);
                } else {
                    ToastUtil.showToast(view.getContext(), R.string.server_error_tips);
                }
            }
            break;
        }
        case 3: {
            ToastUtil.showToast(view.getContext(), R.string.video_list_accuse_has);
            break;
        }
        }
    }
}
