/*
 * Passes a click on its view to CropImageActivity.saveAvatar and keeps no state of its own.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

class SaveAvatarClickListener implements View.OnClickListener {
    final CropImageActivity activity;

    SaveAvatarClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAvatar();
    }
}
