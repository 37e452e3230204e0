/*
 * Forwards a tap on a photo to the adapter's item-click listener with the group index, item index
 * and photo key fixed at construction, then resets the adapter's pinned header.
 */
package com.baidu.netdisk.play.localfile;

import android.view.View;

/**
 * Photo item click listener for photo item
 */
class PhotoItemClickListener implements View.OnClickListener {
	private final int groupIndex;
	private final int itemIndex;
	private final String photoKey;
	private final PhotoAdapter adapter;

	PhotoItemClickListener(PhotoAdapter adapter, int groupIndex, int itemIndex, String key) {
		this.groupIndex = groupIndex;
		this.itemIndex = itemIndex;
		this.adapter = adapter;
		this.photoKey = key;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mOnTimelineItemClickListener != null) {
			// notify the listener to handle
			adapter.mOnTimelineItemClickListener.onItemClick(v, groupIndex, itemIndex, photoKey);
		}

		// Runs even when no item listener is set, so every item tap resets the pinned header.
		adapter.resetPinnedHeaderStatus();
	}
}
