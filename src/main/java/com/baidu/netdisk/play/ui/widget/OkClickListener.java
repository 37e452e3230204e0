package com.baidu.netdisk.play.ui.widget;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final FlowAlertDialog dialog;

	OkClickListener(FlowAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Reads the static listener at click time, so it calls whichever listener was set last.
		FlowAlertDialog.mListener.onConfirm();
	}
}
