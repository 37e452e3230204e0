package com.baidu.netdisk.play.localfile.base.ui;

import android.view.View;

/**
 * Item long click listener in timeline
 */
public interface TimelineAdapterHelper$OnTimelineItemLongClickListener {
	/**
	 * Receives only positions and no key, unlike the click and check listeners.
	 */
	public void onItemLongClick(View view, int groupIndex, int itemIndex);
}
