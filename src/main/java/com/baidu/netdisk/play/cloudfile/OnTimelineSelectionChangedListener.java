package com.baidu.netdisk.play.cloudfile;

/**
 * <p>云端时光轴中照片选择监听器</p>
 *
 */
public interface OnTimelineSelectionChangedListener {

    /**
     * <p>触发事件，选择的监听</p>
     * @param selectedCount 选择的数目
     * @param totalCount 总数
     */
    public void onSelectionChanged(int selectedCount, int totalCount);

}
