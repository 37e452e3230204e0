package com.baidu.netdisk.play.ui.widget;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final FlowAlertDialog dialog;

	OkClickListener(FlowAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Reads this dialog's listener at click time, so it calls the one its setupDialog set last.
		dialog.mListener.onConfirm();
	}
}
