/*
 * Forwards a tap on a timeline image to the adapter's item click listener, with the row position,
 * the sub-position inside the row and the fs id captured when the view was bound. If no item click
 * listener is set, the tap is ignored.
 */
package com.baidu.netdisk.play.cloudfile;

import android.view.View;

/**
 * <p>Description: 时光轴云端图片项的点击事件处理器</p>
 *
 */
class CloudImageItemClickListener implements View.OnClickListener {

    final CloudImageAdapter adapter;
    final int position;
    final int subPosition;
    final String itemFsId;

    CloudImageItemClickListener(CloudImageAdapter adapter, int position,
            int subPosition, String itemFsId) {
        this.adapter = adapter;
        this.position = position;
        this.subPosition = subPosition;
        this.itemFsId = itemFsId;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (adapter.mOnTimelineItemClickListener != null) {
            adapter.mOnTimelineItemClickListener.onItemClick(v, position, subPosition, itemFsId);
        }
    }

}
