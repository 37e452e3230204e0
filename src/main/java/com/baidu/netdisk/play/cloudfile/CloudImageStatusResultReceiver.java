/*
 * Passes a data-status result to the presenter's status view. The dialog is dismissed on every
 * result. Result code 2 stops there; code 1 forwards the RESULT int and showError. Presenter must
 * be assigned before any result arrives.
 */
package com.baidu.netdisk.play.cloudfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class CloudImageStatusResultReceiver extends ResultReceiver {
    CloudImagePresenter presenter;
    boolean showError;

    protected CloudImageStatusResultReceiver() {
        // With no Handler, the callback is not posted anywhere and runs on the thread that
        // delivers the result.
        super((Handler) null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        this.presenter.dismissDialog();
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 2) {
        } else if ((resultCode == 1) && (this.presenter.statusView != null)) {
            this.presenter.statusView.onGetDataStatus(resultData.getInt("com.baidu.netdisk.extra.RESULT"), this.showError);
        }
    }
}
