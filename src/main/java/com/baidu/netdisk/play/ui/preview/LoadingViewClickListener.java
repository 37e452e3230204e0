/*
 * Sends a click on the loading view to the activity's onLoadingViewClick.
 */
package com.baidu.netdisk.play.ui.preview;

import android.view.View;

class LoadingViewClickListener implements View.OnClickListener {
    final ImagePagerActivity activity;

    LoadingViewClickListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onLoadingViewClick();
    }
}
