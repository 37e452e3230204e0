package com.baidu.netdisk.play.localfile.base.ui;

/**
 * ISelectChangeListener
 */
public interface ISelectChangeListener {
    /**
     * @param selectedCount
     * @param totalCount，选择项的总数
     */
    public void onSelectChanged(int selectedCount, int totalCount);
}
