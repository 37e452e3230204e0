package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.videolist.IVideoListView;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * Praise results. Success is silent and only code 2 shows feedback. The already-gone activity
 * check comes first.
 */
class VideoListPresenter$DoPraiseReceiver extends WeakRefResultReceiver<VideoListPresenter> {
    public VideoListPresenter$DoPraiseReceiver(final VideoListPresenter reference, final Handler handler) {
        super(reference, handler);
    }
    
    @Override
    protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
        IVideoListView view = reference.view;
        if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
            return;
        }
        
        switch (resultCode) {
        case 2: {
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
            } else {
                int errorCode = 0;
                if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                    errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                }
                // 4101 and 4106 are checked before the praise codes. -43 and -44 map to the
                // already-praised and already-removed tips. Anything else, including a missing
                // code (0), gets the generic tip.
                if (errorCode == 4101 || errorCode == 4106) {
                    ToastUtil.showToast(view.getContext(), R.string.server_error_video_not_found_tips);
                } else {
                    
                    switch (errorCode) {
                    case -43:
                        ToastUtil.showToast(view.getContext(), R.string.video_list_praise_err_has);
                        break;
                    case -44:
                        ToastUtil.showToast(view.getContext(), R.string.video_list_praise_err_has_remove);
                        break;
                    default:
                        ToastUtil.showToast(view.getContext(), R.string.server_error_tips);
                        break;
                    }
                }
            }
            break;
        }
        }
    }
}
