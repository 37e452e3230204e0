package com.baidu.netdisk.play.localfile.base.ui;

/**
 * Interface for monitor the data change completed event
 */
public interface TimelineAdapterHelper$OnDataChangedFinishListener {
	/**
	 * Data change completed callback
	 */
	public void onDataChangedFinish();
}
