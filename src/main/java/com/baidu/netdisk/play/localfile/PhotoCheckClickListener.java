/*
 * Forwards a tap on a photo's check control to the adapter's item-check listener with the group
 * index, item index and photo key fixed when the listener was built.
 */
package com.baidu.netdisk.play.localfile;

import android.view.View;

/**
 * Photos item check listener for photo item
 */
class PhotoCheckClickListener implements View.OnClickListener {
	private final int groupIndex;
	private final int itemIndex;
	private final String photoKey;
	private final PhotoAdapter adapter;

	PhotoCheckClickListener(PhotoAdapter adapter, int groupIndex, int itemIndex, String key) {
		this.groupIndex = groupIndex;
		this.itemIndex = itemIndex;
		this.adapter = adapter;
		this.photoKey = key;

	}

	@Override
	public void onClick(View v) {
		// With no check listener set on the adapter, the tap does nothing.
		if (adapter.mOnTimelineItemCheckListener != null) {
			// notify the listener to handle
			adapter.mOnTimelineItemCheckListener.onCheck(v, groupIndex, itemIndex, photoKey);
		}
	}
}
