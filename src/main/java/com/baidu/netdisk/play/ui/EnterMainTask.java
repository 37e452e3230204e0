/*
 * Runnable that, when run, calls enterMainActivity on its Navigate.
 */
package com.baidu.netdisk.play.ui;

class EnterMainTask implements Runnable {
	
	final Navigate navigate;
	
	EnterMainTask(Navigate activity) {
		this.navigate = activity;
	}
	
	@Override
	public void run() {
		navigate.enterMainActivity();
	}

}
