/*
 * Handles the publish button. It strips all whitespace from the description, collects the selected
 * tags, the thumbnail URL and the checked share targets from the activity, and hands them to the
 * presenter's publishVideo. It then bumps usage counters: one for every click, one for clicks with
 * a non-empty description, and one per share target that was checked.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import android.text.TextUtils;
import android.view.View;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;

class PublishClickListener implements View.OnClickListener {
    final VideoPublishActivity activity;

    PublishClickListener(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String desc = VideoPublishActivity.replaceBlank(activity.mVideoPublishEditText.getText().toString());
        // This list only feeds the counters below. The presenter receives a second list, built
        // separately by another getCheckShareType call.
        ArrayList<String> shareTypes = activity.getCheckShareType();
        activity.mPresenter.publishVideo(activity, activity.mVideoId, desc, activity.mVideoTagsView.getSelectedTags(),
                activity.mUrlThumbnail, activity.getCheckShareType());

        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_at_publish_page_count");
        // The test runs on the stripped text, so a description made only of spaces or newlines
        // counts as empty and is not counted here.
        if (!TextUtils.isEmpty(desc)) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_at_publish_page_with_des_count");
        }

        // Each target is tested on its own, so a click with both Weibo and QQ friend checked
        // increments two counters.
        if (shareTypes.contains(MediaType.SINAWEIBO.toString())) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_to_sinaweibo_count");

        }

        if (shareTypes.contains(MediaType.WEIXIN_TIMELINE.toString())) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_to_weixin_timeline_count");

        }
        if (shareTypes.contains(MediaType.WEIXIN_FRIEND.toString())) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_to_weixin_friend_count");

        }
        if (shareTypes.contains(MediaType.QZONE.toString())) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_to_qzone_count");

        }
        if (shareTypes.contains(MediaType.QQFRIEND.toString())) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_to_qqfriend_count");

        }
    }
}
