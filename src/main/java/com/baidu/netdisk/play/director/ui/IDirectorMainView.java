/*
 * View callbacks for the director main screen: draft and total counts, image picking, and the
 * create-video option dialog.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.ui.IView;

public interface IDirectorMainView extends IView {

    void onGetDraftCountFinish(int count);

    void onGetAllCountFinish(int count);

    void forwardToPickImageActivity();

    void showCreateVideoOptionDialog(VideoDetailInfo videoDetailInfo);
}
