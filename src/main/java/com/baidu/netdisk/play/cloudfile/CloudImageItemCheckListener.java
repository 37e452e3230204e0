/*
 * Forwards a tap on an image's check control to the adapter's check listener, with the row
 * position, the sub-position inside the row and the image fs id captured at bind time. If no check
 * listener is set, the tap does nothing.
 */
package com.baidu.netdisk.play.cloudfile;

import android.view.View;

/**
 * <p>
 * Description:云盘时光轴图片项的选择点击事件处理器
 * </p>
 *
 */
class CloudImageItemCheckListener implements View.OnClickListener {

    final CloudImageAdapter adapter;
    final int position;
    final int subPosition;
    final String itemFsId;

    CloudImageItemCheckListener(CloudImageAdapter adapter, int position,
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
    public void onClick(View view) {
        if (adapter.mOnTimelineItemCheckListener != null) {
            adapter.mOnTimelineItemCheckListener.onCheck(view, position, subPosition, itemFsId);
        }
    }

}
