/*
 * Forwards a click on the footer's delete button to the fragment, which asks for confirmation
 * before deleting the image on screen.
 */
package com.baidu.netdisk.play.ui.preview;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final OnImagePagerFooterToolBarFragment fragment;

    DeleteClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteCurrentImage();
    }
}
