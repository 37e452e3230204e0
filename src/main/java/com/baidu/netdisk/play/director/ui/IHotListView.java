/*
 * Callback for a hot list page fetch, with its result code and paging flags.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.play.ui.IView;

/**
 * 该类热门列表功能接口
 *
 */
public interface IHotListView extends IView {

    void onGetHotListFinished(int result, int pageNo, boolean hasMore, boolean refresh);
}
