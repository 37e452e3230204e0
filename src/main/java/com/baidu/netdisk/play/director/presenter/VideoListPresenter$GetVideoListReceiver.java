package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * List results. The view gets every result code, including failures, before any toast.
 */
class VideoListPresenter$GetVideoListReceiver extends WeakRefResultReceiver<VideoListPresenter> {
    public VideoListPresenter$GetVideoListReceiver(final VideoListPresenter reference, final Handler handler) {
        super(reference, handler);
    }
    
    @Override
    protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
        if (reference.view.getVideoActivity() == null || reference.view.getVideoActivity().isFinishing()) {
            return;
        }
        // HAS_MORE defaults to false, so a result without the key is treated as the last page.
        boolean hasMore = resultData.getBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE", false);
        reference.view.onGetVideoListFinish(resultCode, hasMore, resultData);
        // Only code 2 adds a toast. Other codes end after the view callback.
        switch (resultCode) {
        case 2: {
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastUtil.showToast(reference.view.getContext(), R.string.video_list_network_err);
            } else {
                ToastUtil.showToast(reference.view.getContext(), R.string.server_error_tips);
            }
            break;
        }
        
        }
        
    }
    
}
