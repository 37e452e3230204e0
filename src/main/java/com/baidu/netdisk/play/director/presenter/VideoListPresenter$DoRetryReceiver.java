package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.videolist.IVideoListView;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * Create and retry results. 1 tells the view creation finished. 2 maps error codes to specific
 * tips.
 */
class VideoListPresenter$DoRetryReceiver extends WeakRefResultReceiver<VideoListPresenter> {
    public VideoListPresenter$DoRetryReceiver(final VideoListPresenter reference, final Handler handler) {
        super(reference, handler);
    }
    
    @Override
    protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
        IVideoListView view = reference.view;
        if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
            return;
        }
        
        switch (resultCode) {
        
        case 1: {
            view.onVideoCreateFinish();
            break;
        }
        
        case 2: {
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
            } else {
                // There is no containsKey check here. Bundle.getInt returns 0 for a missing key,
                // which reaches the default tip.
                int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                
                switch (errorCode) {
                
                case -10:
                    ToastUtil.showToast(R.string.my_video_list_creating_err_cloud_no_space);
                    break;
                case 4108:
                    ToastUtil.showToast(R.string.server_error_image_count_out_of_bound);
                    break;
                case 4107:
                    ToastUtil.showToast(R.string.server_error_draft_video_count_out_of_bound);
                    break;
                case 4109:
                    ToastUtil.showToast(R.string.server_error_create_video_request_count_out_of_bound);
                    break;
                default:
                    ToastUtil.showToast(R.string.server_error_tips);
                    break;
                }
            }
            
            break;
        }
        }
    }
}
