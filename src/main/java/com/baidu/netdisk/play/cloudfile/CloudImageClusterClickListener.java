/*
 * Forwards a tap on a timeline cluster header to the adapter's cluster listener, passing the
 * position and cluster info captured when the listener was built. If no cluster listener is set,
 * the tap does nothing.
 */
package com.baidu.netdisk.play.cloudfile;

import android.view.View;

import com.baidu.netdisk.play.localfile.base.model.TimelineClusterInfo;

/**
 * <p>Description: 时光轴云端图片聚类的点击事件处理器</p>
 *
 */
class CloudImageClusterClickListener implements View.OnClickListener {

    final CloudImageAdapter adapter;
    final int position;
    final TimelineClusterInfo clusterInfo;

    CloudImageClusterClickListener(CloudImageAdapter adapter, int position, TimelineClusterInfo clusterInfo) {
        this.adapter = adapter;
        this.position = position;
        this.clusterInfo = clusterInfo;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnTimelineCLusterClickListener != null) {
            adapter.mOnTimelineCLusterClickListener.onClusterClick(position, clusterInfo);
        }
    }

}
