package com.baidu.paysdk.ui;

import android.view.View;

/**
 * The close button of the SMS pay screen leaves it as the back key does.
 */
class CloseClickListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    CloseClickListener(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
