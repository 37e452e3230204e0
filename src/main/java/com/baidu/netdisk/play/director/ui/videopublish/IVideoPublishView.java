package com.baidu.netdisk.play.director.ui.videopublish;

import com.baidu.netdisk.play.ui.IView;

/**
 * This abstract interface defines the operations of videopublish controller layer to presenter.
 *
 */
public interface IVideoPublishView extends IView {

    /**
     * VideoPublishActivity ignores the string argument and only navigates on.
     */
    void onPublishFinish(String mid);

    void onPresentVipFinish();
}
