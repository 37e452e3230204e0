package com.baidu.paysdk.ui;

import android.view.View;

/**
 * Confirm button of the card-number error dialog (dialog 3): closes it so another number can be
 * typed.
 */
class BindCardNoPositiveListener implements View.OnClickListener {
    final BindCardNoActivity activity;

    BindCardNoPositiveListener(BindCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeDialog(3);
    }
}
