/*
 * Passes a click on the title's back control to the activity's titleBack, along with the clicked
 * view.
 */
package com.baidu.netdisk.play.ui.preview;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
    final ImagePagerActivity activity;

    TitleBackClickListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBack(v);
    }
}
