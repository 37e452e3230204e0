package com.baidu.netdisk.play.localfile.base.ui;

import android.view.View;

/**
 * Item click listener in timeline
 */
public interface TimelineAdapterHelper$OnTimelineItemClickListener {
	/**
	 * key is the value PhotoFragment toggles in the selection. groupIndex becomes the preview
	 * start position.
	 */
	public void onItemClick(View view, int groupIndex, int itemIndex, String key);
}
