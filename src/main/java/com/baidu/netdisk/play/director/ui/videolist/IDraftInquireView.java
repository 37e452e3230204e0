/*
 * Callback through which DraftInquireActivity receives the inquiry result, then finishes.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.ui.IView;

/**
 * 草稿问询View
 * 
 */
public interface IDraftInquireView extends IView {
    public void onDraftInquireFinish(int reuqestCode);
}
