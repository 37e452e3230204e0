package com.baidu.netdisk.play.localfile.base.ui;

import android.view.View;

/**
 * Item check listener in timeline
 */
public interface OnTimelineItemCheckListener {
	/**
	 * Called by PhotoCheckClickListener with the values captured when the view was bound.
	 */
	public void onCheck(View view, int groupIndex, int itemIndex, String key);
}
