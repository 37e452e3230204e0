// Stands in for the wallet SDK's base screen (com.baidu.wallet.core.BaseActivity): it builds the
// numbered dialogs that GlobalUtils.safeShowDialog asks for.
package com.baidu.wallet.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.baidu.wallet.base.widget.PromptDialog;

public class BaseActivity extends Activity {
    /** Dialog ids 0 and -2 are progress dialogs; every other id is a PromptDialog. */
    public static final int DIALOG_LOADING = 0;

    public static final int DIALOG_PROCESSING = -2;

    private String loadingText = "";

    public Activity getActivity() {
        return this;
    }

    /**
     * Text the next progress dialog shows.
     */
    public void setLoadingText(String text) {
        loadingText = text == null ? "" : text;
    }

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void onBackPressedWithoutAnim() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOADING || id == DIALOG_PROCESSING) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            return dialog;
        }
        return new PromptDialog(this);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(loadingText);
        } else if (dialog instanceof PromptDialog) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setPositiveBtn(android.R.string.ok, new DismissClick(this, id));
            prompt.hideNegativeButton();
        }
    }

    /**
     * Closes the numbered dialog it was made for.
     */
    public static class DismissClick implements android.view.View.OnClickListener {
        private final Activity activity;

        private final int id;

        public DismissClick(Activity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        @Override
        public void onClick(android.view.View v) {
            activity.removeDialog(id);
        }
    }
}
