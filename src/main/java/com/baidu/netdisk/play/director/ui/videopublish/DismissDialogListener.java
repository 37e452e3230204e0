/*
 * Click handler that closes the dialog it was built with. It stores the activity reference, but
 * onClick does not use it.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final VideoPublishActivity activity;
    final Dialog dialog;
    DismissDialogListener(VideoPublishActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
