/*
 * Handles taps on the no-music header row by forwarding a click to the activity's onItemClick with
 * the no-music id.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.view.View;

/**
 * 点击无配乐的点击事件(无配乐其实是一个View).
 *
 */
class NoMusicClickListener implements View.OnClickListener {

    final PickMusicActivity activity;

    NoMusicClickListener(PickMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 2147483647表示无配乐
        activity.onItemClick(null, view, 0, 2147483647L);
    }

}
