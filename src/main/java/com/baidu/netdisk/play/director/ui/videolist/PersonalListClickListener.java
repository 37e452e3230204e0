/*
 * Click handler on a detail view holder that stops current playback and opens a personal list,
 * passing the list id, owner name, avatar and item position captured at construction.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class PersonalListClickListener implements View.OnClickListener {

    final DetailVideoViewHolder host;
    final long personalListId;
    final String ownerName;
    final String ownerAvatar;
    final int position;

    PersonalListClickListener(DetailVideoViewHolder host, long personalListId, String ownerName,
                               String ownerAvatar, int position) {
        this.host = host;
        this.personalListId = personalListId;
        this.ownerName = ownerName;
        this.ownerAvatar = ownerAvatar;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If the holder has no list view, the click does nothing. Stopping comes before starting,
        // so the current video is halted before the personal list opens.
        if (host.videoListView != null) {
            host.videoListView.onStopPlay();
            host.videoListView.onStartPersonalList(personalListId, ownerName, ownerAvatar, position);
        }
    }
}
