package com.baidu.netdisk.play;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.device.network.NetWorkMonitor;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.storage.db.TaskStateCounter;
import com.baidu.netdisk.play.director.transfer.upload.CreateVideoUploadTaskManager;
import com.baidu.netdisk.play.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.play.util.NotificationUtil;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTaskManager;

class PlayNetworkListener implements NetWorkMonitor.NetWorkChangeListener {
	final Context context;
	final NetdiskPlayService service;

	PlayNetworkListener(NetdiskPlayService service , Context context)
	{
		this.service=service;
		this.context=context;
	}

	@Override
	public void onNetworkChanged(boolean isConnected , boolean isWifi) {

		NetWorkStatus.setVerified(isWifi);
		// These three branches exclude each other. Outside Wi-Fi-only mode only the middle one can
		// run, and it runs whenever isConnected is true, whatever isWifi is.
		if(NetworkUtils.isWifiOnly() && !isWifi)
		{
			// Wi-Fi only mode without Wi-Fi: tell the user the tasks wait for Wi-Fi
			if(service.hasPendingWork())
			{
				NotificationUtil.showMessageNotification(context
						,NetDiskPlayApplication.getInstance().getString(R.string.wait_for_wifi));
			}
		}
		else if(!NetworkUtils.isWifiOnly() && isConnected)
		{
			if(service.uploadScheduler == null && service.transferScheduler == null)
			{
				service.startTaskSchedulers();
			}
			else {
				boolean isHaveHuiChuan = service.hasActiveTransfers();
				// ask before using mobile data when the flow alert applies
				if(FlowAlertDialogManager.getInstance().shouldShowWifiTip(isHaveHuiChuan))
				{
					// When a flow alert applies, uploads restart only if flow is allowed;
					// otherwise nothing resumes here.
					if(!FlowAlertDialogManager.getInstance().showConnectionChangeDialog(isHaveHuiChuan))
					{
						service.uploadScheduler.start();
						CreateVideoUploadTaskManager.startScheduler();
					}
				}
				else
				{
					service.resumeTransfers();
				}
			}
			
		}
		else if (NetworkUtils.isWifiOnly() && isWifi) {
			boolean downloadRuning = DownloadTaskManager.getInstance().getActiveCount() > 0;
			boolean transRuning = TransferTaskManager.getInstance().getPendingCount() > 0;
			TaskStateCounter  taskStateCounter = new TaskStateCounter(AccountUtils.getInstance().getBduss());
			// Pending tasks for the current account decide whether uploads resume; the running counts
			// above only decide the notification.
			boolean playRuning = taskStateCounter.countPendingTasks() > 0;
			if (downloadRuning || transRuning) {
				NotificationUtil.showMessageNotification(context , NetDiskPlayApplication.getInstance().getString(R.string.wifi_is_ready));
			}

            Logger.debug("NetdiskPlayService", "7");
			if(playRuning){
				service.uploadScheduler.start();
			}
		}
		// Runs after the branches above, in every mode.
		if(isWifi){
			service.onNetworkConnected();
		}
		if(isConnected && service.advertiseLoadPending){

			String uk = AccountUtils.getInstance().getUid();
			// The flag is cleared only after an ad load with a non-empty uk, so an empty uk leaves
			// it set for a later change.
			if(!TextUtils.isEmpty(uk)) {
				service.loadAdvertises(uk);
				service.advertiseLoadPending = false;
			}
		}
	}
	
}
