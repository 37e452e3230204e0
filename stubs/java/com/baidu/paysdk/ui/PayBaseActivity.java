// Stands in for the pay SDK's base pay screen (com.baidu.paysdk.ui.PayBaseActivity): request answers
// reach handleResponse / handleFailure, and prompt dialogs show mDialogMsg.
package com.baidu.paysdk.ui;

import android.app.Dialog;

import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

public class PayBaseActivity extends BaseActivity implements IBeanResponseCallback {
    /** Whether this screen pays with a bound card in one step. */
    protected boolean isOneKeyPay;

    /** Message of the next prompt dialog. */
    protected String mDialogMsg = "";

    /** Whether this screen was opened by the pay SDK rather than by the wallet. */
    protected boolean isFromPaySdk;

    protected void setFlagPaySdk() {
        isFromPaySdk = true;
    }

    /**
     * Stops a running SMS countdown; screens without one have nothing to stop.
     */
    protected void stopCountDown() {
    }

    public void handleResponse(int beanId, IBeanResponse response, String msg) {
    }

    public void handleFailure(int beanId, int errorCode, String msg) {
    }

    @Override
    public void onBeanExecSuccess(int beanId, IBeanResponse response, String responseBody) {
        if (!isFinishing()) {
            handleResponse(beanId, response, responseBody);
        }
    }

    @Override
    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        if (!isFinishing()) {
            handleFailure(beanId, errorCode, errorMessage);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (dialog instanceof PromptDialog) {
            ((PromptDialog) dialog).setMessage(mDialogMsg);
        }
    }
}
