/*
 * Listener that the fragment binds to the footer's image tools button; its click handler takes no
 * action.
 */
package com.baidu.netdisk.play.ui.preview;

import android.view.View;

class ShowImageToolsClickListener implements View.OnClickListener {
    final OnImagePagerFooterToolBarFragment fragment;

    ShowImageToolsClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
