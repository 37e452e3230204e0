package com.baidu.netdisk.play.localfile.base.ui;

import com.baidu.netdisk.play.localfile.base.model.TimelineClusterInfo;

/**
 * Cluster click listener which ClusterInfo is clicked
 */
public interface TimelineAdapterHelper$OnTimelineCLusterClickListener {
	/**
	 * Called by PhotoClusterClickListener, and the pinned header status is reset after this
	 * returns.
	 */
	public void onClusterClick(int groupIndex, TimelineClusterInfo cluster);
}
