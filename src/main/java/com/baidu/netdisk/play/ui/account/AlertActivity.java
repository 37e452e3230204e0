/*
 * Shows a titleless activity whose content is a login-expired dialog. onCreate sets the alert
 * layout and posts AlertShowRunnable on the root view 30 ms later, and onCreateDialog builds the
 * dialog for DIALOG_LOGIN through CommonDialogManager with a title, text and OK button, then
 * attaches AlertDialogListener.
 */
package com.baidu.netdisk.play.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;

public class AlertActivity extends BaseActivity {

	private static final String TAG = "AlertActivity";

	private static final int DIALOG_LOGIN = 0;

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Requested before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_activity);
		// Posting on the root view runs AlertShowRunnable on the UI thread after onCreate has
		// returned, not during it.
		findViewById(R.id.alert_root).postDelayed(new AlertShowRunnable(this), 30);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOGIN:
			CommonDialogManager dialogManager = new CommonDialogManager();
			dialog = dialogManager.createDialog(this,
					R.string.account_expire_title, R.string.account_expire_text,
					R.string.ok);
			dialogManager.setListener(new AlertDialogListener(this));
			break;
		default:
			// Any id other than DIALOG_LOGIN falls back to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void initView() {
	}
}
