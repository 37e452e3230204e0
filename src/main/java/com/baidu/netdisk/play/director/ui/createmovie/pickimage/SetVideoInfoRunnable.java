/*
 * Hands a video's detail info to the activity's presenter when run. setVideoDetailInfo then starts
 * reloading that video's saved image selection.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;

class SetVideoInfoRunnable implements Runnable {
    final PickImageActivity activity;
    final VideoDetailInfo info;

    SetVideoInfoRunnable(PickImageActivity activity, VideoDetailInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        activity.mPresenter.setVideoDetailInfo(info);
    }
}
