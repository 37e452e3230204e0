/*
 * Forwards a tap on a row's share button to the holder's videoListView as a publish request for
 * the row's video id. The tap is ignored while videoListView is null.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class PublishClickListener implements View.OnClickListener {

    final DraftVideoItemHolder owner;

    final long videoId;


    PublishClickListener(DraftVideoItemHolder owner, long videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View view) {
        if (owner.videoListView != null) {
            owner.videoListView.onVideoPublish(videoId);
        }
    }
}
