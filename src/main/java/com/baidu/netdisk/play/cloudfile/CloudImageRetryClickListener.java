/*
 * On a tap, it resets the empty view to loading and starts a new diff.
 */
package com.baidu.netdisk.play.cloudfile;

import android.view.View;

class CloudImageRetryClickListener implements View.OnClickListener {

    final CloudImageFragment fragment;

    CloudImageRetryClickListener(CloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startLoading();
        fragment.diff();
    }

}
