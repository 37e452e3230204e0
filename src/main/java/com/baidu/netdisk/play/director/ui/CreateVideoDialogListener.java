/*
 * Handles the two buttons of the dialog offered when a draft exists. Confirming resumes the draft:
 * it goes to theme picking if the stored LAST_MODIFY_IS_THEME flag is set, and to image picking
 * otherwise. Cancelling asks the presenter to clear that draft and start a new movie.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.ui.createmovie.picktheme.PickThemeActivity;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class CreateVideoDialogListener implements DialogCtrListener {
    final DirectorMainActivity activity;
    final VideoDetailInfo draftInfo;

    CreateVideoDialogListener(DirectorMainActivity activity, VideoDetailInfo draftInfo) {
        this.activity = activity;
        this.draftInfo = draftInfo;
    }

    @Override
    public void onConfirm() {
        if (ConfigManager.getInstance().getBoolean("LAST_MODIFY_IS_THEME")) {
            PickThemeActivity.startActivity(activity, draftInfo, "DirectorMainActivity");
        } else {
            activity.forwardToPickImageActivity(draftInfo);
        }
    }

    @Override
    public void onCancel() {
        // The draft's video id tells CreateMovieTask which draft to delete.
        activity.mPresenter.createMovie(draftInfo.videoId);
    }
}
