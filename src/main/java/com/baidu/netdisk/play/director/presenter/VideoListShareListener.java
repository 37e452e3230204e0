/*
 * Reacts to the result of a social share started from the video list. Errors show a failure toast
 * and record a per-platform error statistic. Successes record a per-platform success statistic,
 * and two platforms also get a success toast. The platform comes from c(), not from the callback
 * arguments. Both JSON completion callbacks log their payload and then call the no-argument a().
 * Toasts use the context of the presenter's view, so that view must be available whenever a
 * callback runs.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoListShareListener extends com.baidu.cloudsdk.d {
    VideoListShareListener(VideoListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(BaiduException ex) {
        Logger.error("BaseVideoListPresenter",
                " DDBG SocialShare onError " + ex.toString() + " getMediaType():" + c().toString());
        // The failure toast is shown for every error, whatever the platform; the switch below only
        // chooses the statistic.
        ToastUtil.showToast(this.presenter.view.getContext(), R.string.video_list_share_err);
        // Switching on c() needs a non-null value; COPYLINK and any other unlisted type fall to
        // default and record nothing.
        switch (c()) {
            case SINAWEIBO:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_sinaweibo_error");
                break;
            case WEIXIN_TIMELINE:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_timeline_error");
                break;
            case WEIXIN_FRIEND:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_friend_error");
                break;
            case QZONE:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qzone_error");
                break;
            case QQFRIEND:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qqfriend_error");
                break;
            case RENREN:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_renren_error");
                break;
            default:
                break;
        }
    }

    @Override
    public void a(JSONArray data) {
        // data.toString() is called on the payload, so this path expects a non-null array.
        Logger.debug("BaseVideoListPresenter",
                " DDBG SocialShare onComplete Array " + data.toString());
        a();
    }

    @Override
    public void a(JSONObject data) {
        Logger.debug("BaseVideoListPresenter",
                " DDBG SocialShare onComplete obj : " + data.toString());
        a();
    }

    @Override
    public void a() {
        Logger.debug("BaseVideoListPresenter",
                "  DDBG SocialShare onComplete  getMediaType():" + c().toString());
        // Only SINAWEIBO and RENREN show a success toast; the other listed platforms record their
        // statistic silently, and unlisted types do neither.
        switch (c()) {
            case SINAWEIBO:
                ToastUtil.showToast(this.presenter.view.getContext(), R.string.video_list_share_success);
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_sinaweibo_success");
                break;
            case WEIXIN_TIMELINE:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_timeline_success");
                break;
            case WEIXIN_FRIEND:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_weixin_friend_success");
                break;
            case QZONE:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qzone_success");
                break;
            case QQFRIEND:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_qqfriend_success");
                break;
            case RENREN:
                ToastUtil.showToast(this.presenter.view.getContext(), R.string.video_list_share_success);
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_renren_success");
                break;
            case COPYLINK:
                NetdiskStatisticsLogForMutilFields.getInstance().record("video_click_share_to_copylink_success");
                break;
            default:
                break;
        }
    }

    @Override
    public void b() {
        // Cancelling only logs; no toast, statistic or stop-play call is made.
        Logger.debug("BaseVideoListPresenter", "  DDBG SocialShare onCancel");
    }

    @Override
    public void a(MediaType mediaType, boolean isLogin) {
        // Same SINAWEIBO bind statistic as in PublishShareListener, recorded only when isLogin is
        // true.
        if (isLogin && MediaType.SINAWEIBO == mediaType) {
            NetdiskStatisticsLogForMutilFields.getInstance().record("setting_bind_to_sinaweibo_bind");
        }
    }

    @Override
    public void b(MediaType mediaType) {
        // Stops playback on the presenter's view; the mediaType argument is ignored.
        this.presenter.view.onStopPlay();
    }

    final VideoListPresenter presenter;
}
