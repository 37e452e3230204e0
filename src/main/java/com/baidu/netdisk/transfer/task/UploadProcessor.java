/*
 * Upload lifecycle mirroring the download one, with a client notification on every change.
 * Starting sets state 104 and starts a transmitter, prepare sets 105 and pauses it, and cancel
 * logs a statistics event if the task was running before removing it. Each change notifies clients
 * with code 102, the task id, the state (10 for cancel) and the local and remote URLs.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.baidu.netdisk.base.utils.ClientNotifier;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.util.TransferUtils;

public abstract class UploadProcessor extends TransferTask {

	protected Context context;

	public UploadProcessor(Context context, Cursor cursor) {
		super(cursor);
		// Upload tasks carry type 0 in the inherited type field.
		this.type = 0;
		this.context = context;
	}

	@Override
	protected void updateDatabase(ContentResolver resolver) {
		TransferUtils.sendTodayReportBroadcast();
		state = 104;
		transmitter = createTransmitter(resolver);
		transmitter.start();
		sendNotification(state);
	}

	@Override
	protected void prepare() {
		state = 105;

		if (transmitter != null) {
			transmitter.pause();
			transmitter = null;
		}

		sendNotification(state);
	}

	@Override
	protected void setBroadcastNotify(boolean cancel) {
		// 设置统计学，用户取消上传任务
		if (104 == state) {
			NetdiskStatisticsLog.logEvent("upload_failed_user_cancel");
		}

		if (transmitter != null) {
			transmitter.remove(cancel);
			transmitter = null;
		}

		// Sent after the transmitter is removed, whatever the prior state was.
		sendNotification(10);
	}

	private void sendNotification(int state) {
		Bundle bundle = new Bundle(2);
		bundle.putString("local_url", localUrl);
		bundle.putString("remote_url", remoteUrl);
		ClientNotifier.notifyClients(102, taskId, state, bundle);
	}
}
