/*
 * Forwards a tap on a row's edit button to the holder's videoListView with the row's video details
 * and a flag that is true only when the row was bound in LOCAL_ERROR_FILE_ERROR. Nothing happens
 * while videoListView is null.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;

class EditClickListener implements View.OnClickListener {

    final DraftVideoItemHolder owner;

    final VideoDetailInfo videoInfo;

    final BaseVideoItemHolder.VideoViewUIStatus status;


    EditClickListener(DraftVideoItemHolder owner, VideoDetailInfo videoInfo,
                      BaseVideoItemHolder.VideoViewUIStatus status) {
        this.owner = owner;
        this.videoInfo = videoInfo;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        if (owner.videoListView != null) {
            owner.videoListView.onVideoEdit(videoInfo,
                    status == BaseVideoItemHolder.VideoViewUIStatus.LOCAL_ERROR_FILE_ERROR);
        }
    }
}
