/*
 * When run, stops all playback in the fragment's page adapter, so it can be posted to a handler
 * and run later.
 */
package com.baidu.netdisk.play.director.ui;

class StopPlayRunnable implements Runnable {

	final MyListFragment fragment;

	StopPlayRunnable(MyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mPageAdapter.stopAllPlay();
	}
}
