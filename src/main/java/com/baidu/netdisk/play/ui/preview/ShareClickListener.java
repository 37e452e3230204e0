/*
 * Listener that the fragment binds to the footer's share button; its click handler takes no
 * action.
 */
package com.baidu.netdisk.play.ui.preview;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final OnImagePagerFooterToolBarFragment fragment;

    ShareClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
