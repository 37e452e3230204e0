/*
 * Passes a tapped header topic to HotListFragment.viewTopic, forwarding both the position and the
 * header's cursor unchanged.
 */
package com.baidu.netdisk.play.director.ui;

import android.database.Cursor;

import com.baidu.netdisk.play.director.ui.widget.AutoScrollHeaderView;

class TopicItemClickListener implements AutoScrollHeaderView.OnItemClickListener {
    final HotListFragment fragment;

    TopicItemClickListener(HotListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, Cursor c) {
        fragment.viewTopic(position, c);
    }
}
