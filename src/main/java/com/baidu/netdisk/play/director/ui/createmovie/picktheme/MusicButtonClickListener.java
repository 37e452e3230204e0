/*
 * Ties one fixed list position to a click: each click forwards that position to the adapter's
 * onChangeMusicButtonClick.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.view.View;

class MusicButtonClickListener implements View.OnClickListener {
    final ThemeListAdapter adapter;
    final int position;

    MusicButtonClickListener(ThemeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onChangeMusicButtonClick(position);
    }
}
