/*
 * Local broadcast listener that sets its UnzipJob's cancel flag; the job checks the flag between
 * pages.
 */
package com.baidu.netdisk.preview.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.kernel.a.Logger;

/** 
* @Description: 取消解压缩广播
*/
class UnzipCancelReceiver extends BroadcastReceiver{
	
	final UnzipJob job;
	
	UnzipCancelReceiver(UnzipJob job) {
		this.job = job;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Only sets the flag; the job reads it at its next loop check and clears it in its finally
		// block.
		job.cancelled = true;
		
		Logger.info("UnzipJob", "收到取消云解压消息");
		
	}

}
