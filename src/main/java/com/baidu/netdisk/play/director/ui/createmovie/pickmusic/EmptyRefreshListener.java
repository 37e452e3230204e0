/*
 * Re-runs the local music query when the empty page's refresh is tapped, with the activity itself
 * as the loader callbacks.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.view.View;

/**
 * 空页面刷新的点击事件，重新加载本地音乐.
 */
class EmptyRefreshListener implements View.OnClickListener {

    final PickLocalMusicActivity activity;

    EmptyRefreshListener(PickLocalMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 2000 is the local page's music loader id. restartLoader drops the old results and
        // queries again.
        activity.getSupportLoaderManager().restartLoader(2000, null, activity);
    }

}
