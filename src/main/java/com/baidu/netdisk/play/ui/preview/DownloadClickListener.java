/*
 * Forwards a click on the footer's download button to the fragment's downloadCurrentImage, which
 * queues the shown image as a download task.
 */
package com.baidu.netdisk.play.ui.preview;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final OnImagePagerFooterToolBarFragment fragment;

    DownloadClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.downloadCurrentImage();
    }
}
