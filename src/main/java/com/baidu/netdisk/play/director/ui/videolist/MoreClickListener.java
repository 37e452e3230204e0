/*
 * Forwards a tap on a row's more button to the holder's videoListView with the row's uk and video
 * id, doing nothing while videoListView is null.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final DraftVideoItemHolder owner;

    final long uk;

    final long videoId;


    MoreClickListener(DraftVideoItemHolder owner, long uk, long videoId) {
        this.owner = owner;
        this.uk = uk;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View view) {
        if (owner.videoListView != null) {
            owner.videoListView.onVideoClickMore(uk, videoId);
        }
    }
}
