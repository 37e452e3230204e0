package com.baidu.netdisk.play.ui.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final FlowAlertDialog dialog;

	CancelClickListener(FlowAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Uses the same listener as OK; setupDialog must have set it first.
		dialog.mListener.onCancel();
	}
}
