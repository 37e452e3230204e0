/*
 * Closes the crop screen by finishing the CropImageActivity it was created with, whenever its view
 * is clicked.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CropImageActivity activity;

    CloseClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
