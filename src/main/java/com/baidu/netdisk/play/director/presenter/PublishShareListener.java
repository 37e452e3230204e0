/*
 * Tracks the outcome of one share target in a multi-target publish. Each instance is bound to the
 * entry at index in shareTargets. On success or error it adds that target's name once to the
 * matching list passed in. It then asks VideoPublishPresenter.checkShareFinished to compare those
 * lists with shareTargets, and records a per-platform statistic. The JSON variants of a() log and
 * then call the no-argument a(), so all three record success the same way.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class PublishShareListener extends com.baidu.cloudsdk.d {
    PublishShareListener(VideoPublishPresenter presenter, ArrayList shareTargets, int index,
            ArrayList successList, ArrayList errorList) {
        this.presenter = presenter;
        this.shareTargets = shareTargets;
        this.index = index;
        this.successList = successList;
        this.errorList = errorList;
    }

    @Override
    public void a() {
        // The target is read by index on each callback, so shareTargets must still hold at least
        // index+1 entries when a result arrives.
        String mediaType = (String) this.shareTargets.get(this.index);
        Logger.debug("BaseVideoListPresenter", " DDBG publish share onComplete():" + mediaType);
        // The contains check keeps a target from being added twice if success is reported more
        // than once for it.
        if (!this.successList.contains(mediaType)) {
            this.successList.add(mediaType);
        }
        // checkShareFinished runs after the list update, so it already sees this target's result.
        this.presenter.checkShareFinished(this.shareTargets, this.successList, this.errorList);
        // Targets are matched by comparing the stored string with MediaType.toString(), so
        // shareTargets must hold those string forms; an unmatched string records no statistic.
        if (MediaType.SINAWEIBO.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_sinaweibo_success");
        } else if (MediaType.WEIXIN_TIMELINE.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .record("video_click_share_to_weixin_timeline_success");
        } else if (MediaType.WEIXIN_FRIEND.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_friend_success");
        } else if (MediaType.QZONE.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qzone_success");
        } else if (MediaType.QQFRIEND.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qqfriend_success");
        } else if (MediaType.RENREN.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_renren_success");
        } else if (MediaType.COPYLINK.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_copylink_success");
        }
    }

    @Override
    public void a(JSONObject data) {
        Logger.debug("BaseVideoListPresenter",
                " DDBG publish share  onComplete(JSONObject data):" + (String) this.shareTargets.get(this.index));
        a();
    }

    @Override
    public void a(JSONArray data) {
        Logger.debug("BaseVideoListPresenter",
                " DDBG publish share onComplete(JSONArray data):" + (String) this.shareTargets.get(this.index));
        a();
    }

    @Override
    public void b() {
        // Cancelling only logs: the target goes into neither list, and checkShareFinished is not
        // called for it.
        Logger.debug("BaseVideoListPresenter",
                " DDBG publish share onCancel():" + (String) this.shareTargets.get(this.index));
    }

    @Override
    public void a(BaiduException ex) {
        String mediaType = (String) this.shareTargets.get(this.index);
        Logger.debug("BaseVideoListPresenter", " DDBG publish share onError(BaiduException ex):" + mediaType);
        // Same de-duplication as on success; a target that reports both success and error ends up
        // in both lists.
        if (!this.errorList.contains(mediaType)) {
            this.errorList.add(mediaType);
        }
        this.presenter.checkShareFinished(this.shareTargets, this.successList, this.errorList);
        // COPYLINK has no branch here, so its errors are only added to errorList.
        if (MediaType.SINAWEIBO.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_sinaweibo_error");
        } else if (MediaType.WEIXIN_TIMELINE.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_timeline_error");
        } else if (MediaType.WEIXIN_FRIEND.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_friend_error");
        } else if (MediaType.QZONE.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qzone_error");
        } else if (MediaType.QQFRIEND.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qqfriend_error");
        } else if (MediaType.RENREN.toString().equals(mediaType)) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_renren_error");
        }
    }

    @Override
    public void a(MediaType mediaType, boolean isLogin) {
        // Records the bind statistic only when isLogin is true and the type is SINAWEIBO; any
        // other combination does nothing.
        if (isLogin && MediaType.SINAWEIBO == mediaType) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("setting_bind_to_sinaweibo_bind");
        }
    }

    @Override
    public void b(MediaType mediaType) {
    }

    final VideoPublishPresenter presenter;
    /**
     * Holds the target names as strings; every read casts the element to String.
     */
    final ArrayList shareTargets;
    final int index;
    final ArrayList successList;
    final ArrayList errorList;
}
