/*
 * Click handler that starts playback on the detail fragment, whichever view was clicked.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class DetailPlayClickListener implements View.OnClickListener {

    final DetailVideoFragment fragment;

    DetailPlayClickListener(DetailVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startPlay();
    }

}
