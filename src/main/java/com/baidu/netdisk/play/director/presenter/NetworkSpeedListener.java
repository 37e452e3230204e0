/*
 * Copies each network speed update from the player into the presenter's stutterCount field,
 * overwriting the previous value.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.cyberplayer.core.BVideoView.OnNetworkSpeedListener;

class NetworkSpeedListener implements OnNetworkSpeedListener {
    NetworkSpeedListener(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetworkSpeedUpdate(int speed) {
        presenter.stutterCount = speed;
    }

    final VideoPlayerPresenter presenter;
}
