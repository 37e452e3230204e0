/*
 * Forwards a long press on a timeline image to the adapter's long-click listener, with its row and
 * sub-position. It returns true even when no listener is set, so the long press is consumed.
 */
package com.baidu.netdisk.play.cloudfile;

import android.view.View;

/**
 * <p>
 * Description:云盘时光轴图片项的长按事件处理器
 * </p>
 *
 */
class CloudImageItemLongClickListener implements View.OnLongClickListener {

    final CloudImageAdapter adapter;
    final int position;
    final int subPosition;

    CloudImageItemLongClickListener(final CloudImageAdapter adapter, int position, int subPosition) {
        this.adapter = adapter;
        this.position = position;
        this.subPosition = subPosition;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.mOnTimelineItemLongClickListener != null) {
            adapter.mOnTimelineItemLongClickListener.onItemLongClick(v, position, subPosition);
        }
        return true;
    }

}
