/*
 * Forwards a tap on a timeline cluster to the adapter's cluster listener with the cluster and its
 * group index, then resets the adapter's pinned header.
 */
package com.baidu.netdisk.play.localfile;

import android.view.View;

import com.baidu.netdisk.play.localfile.base.model.TimelineClusterInfo;

/**
 * Photo cluster click listener
 */
class PhotoClusterClickListener implements View.OnClickListener {
	private final int groupIndex;
	private final PhotoAdapter adapter;
	private final TimelineClusterInfo cluster;

	PhotoClusterClickListener(PhotoAdapter adapter, int groupIndex, TimelineClusterInfo cluster) {
		this.groupIndex = groupIndex;
		this.adapter = adapter;
		this.cluster = cluster;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mOnTimelineCLusterClickListener != null) {
			// notify the listener to handle
			adapter.mOnTimelineCLusterClickListener.onClusterClick(groupIndex, cluster);
		}

		// Runs even when no cluster listener is set, so every cluster tap resets the pinned
		// header.
		adapter.resetPinnedHeaderStatus();
	}
}
