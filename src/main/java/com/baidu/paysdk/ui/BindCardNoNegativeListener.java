package com.baidu.paysdk.ui;

import android.view.View;

/**
 * Second button of the card-number error dialog (dialog 3): closes it and opens the list of
 * supported cards, as the center-left tip does.
 */
class BindCardNoNegativeListener implements View.OnClickListener {
    final BindCardNoActivity activity;

    BindCardNoNegativeListener(BindCardNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeDialog(3);
        activity.onTipCenterLeftClick();
    }
}
