/*
 * Drives the publish screen. It loads tags, submits a video with its title and tags, shares the
 * returned link to the chosen platforms, and requests a VIP grant guarded by stored flags.
 * publishVideo sends the request with a PublishVideoReceiver that holds the share targets. On
 * success that receiver calls shareToPlatforms, which starts one share per platform with listeners
 * sharing two result lists. checkShareFinished turns those lists into one summary toast once every
 * platform has an entry. presentVipOnFirstPublish reads two ConfigManager flags that
 * PresentVipSuccessReceiver completes.
 */
package com.baidu.netdisk.play.director.presenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.service.AccountBroadcaster;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.network.model.ErrorCode;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.videopublish.IVideoPublishView;
import com.baidu.netdisk.play.util.ShareUtil;
import com.baidu.netdisk.play.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 拍摄视频的presenter
 */
public class VideoPublishPresenter {

    /**
     * Supplies the Context for every request and toast, and receives onPublishFinish and
     * onPresentVipFinish.
     */
    protected IVideoPublishView view;

    public VideoPublishPresenter(IVideoPublishView view) {
        this.view = view;
    }

    /**
     * 从服务端获取标签列表
     */
    public void loadTags() {
        // Reuses the single tagResultReceiver made at construction. Only network failures give
        // feedback; success results are not read here.
        DirectorRequester.getTagList(view.getContext(), tagResultReceiver);
    }

    /**
     * 发布视频
     *
     * @param activity    发布分享所需上下文
     * @param id          videoId
     * @param title       标题
     * @param selectTags  可以传递null
     * @param description 描述
     * @param shareTypes  可以传递null 要分享到的平台
     */
    public void publishVideo(Activity activity, long id, String title,
                             ArrayList<String> selectTags, String description,
                             ArrayList<String> shareTypes) {

        // Tags go as a JSON array string, for example ["a","b"], or as an empty string when the
        // list is null or empty. description and shareTypes are not sent; they travel in the
        // receiver for the share step.
        DirectorRequester.publishVideo(view.getContext(),
                new PublishVideoReceiver(this, new Handler(),
                        shareTypes, activity, title, description), id, title,
                CollectionUtils.isEmpty(selectTags) ? "" : new Gson()
                        .toJson(selectTags));
    }

    /**
     * 第一次发布赠送会员
     */
    public void presentVipOnFirstPublish() {

        // Request when the first-publish flag is still true (it defaults to true), or else when no
        // grant has been stored as successful. Example: the first call requests. After a failed
        // grant the first flag is false but the success flag is still false, so the next call
        // requests again. Once the receiver stores success, calls stop requesting.
        boolean isNeedRequest = ConfigManager.getInstance().getBoolean("IS_FIRST_TIME_PUBLISH", true);

        if (!isNeedRequest) {
            isNeedRequest = !ConfigManager.getInstance().getBoolean("IS_PRESENT_VIP_SUCCESS", false);
        }

        if (isNeedRequest) {
            AccountUtils accountUtils = AccountUtils.getInstance();
            String uid = accountUtils.getUid();

            DirectorRequester.becomeVip(view.getContext(), new PresentVipSuccessReceiver(this, new Handler()), uid);

            // The first-publish flag is cleared as soon as the request is sent, not when it
            // succeeds. From then on the success flag alone decides whether to retry.
            ConfigManager.getInstance().putBoolean("IS_FIRST_TIME_PUBLISH", false);
            ConfigManager.getInstance().commit();
        }

    }

    /**
     * 分享视频到第三方平台
     *
     * @param title       标题
     * @param shareTypes  分享的平台集合
     * @param description 描述
     * @param url         分享链接
     */
    public void shareToPlatforms(Activity activity, String title, String url,
                                 String description, ArrayList<String> shareTypes) {

        // Null or empty shareTypes means there is nothing to share, and this method shows no
        // toast.
        if (CollectionUtils.isEmpty(shareTypes)) {
            return;
        }

        // Computed once and reused for every platform; only elements 0 and 1 are read below.
        String[] shareContent = ShareUtil.getShareContent(
                activity.getApplicationContext(), true, null, title);

        // 分享完成数
        ArrayList<String> successMediaTypes = new ArrayList<>();

        // 分享错误数
        ArrayList<String> errorMediaTypes = new ArrayList<>();

        // Each iteration builds its own ShareContent from the same texts, link and description, so
        // every platform gets identical content.
        for (int i = 0; i < shareTypes.size(); i++) {

            ShareContent shareContentInfo = new ShareContent(
                    "",
                    shareContent[0],
                    shareContent[1],
                    url,
                    Uri.parse(description));

            // Each PublishShareListener gets the full platform list, its own index and the same
            // two lists. The lists are created once per call, so entries added for one platform
            // are visible when checking any other.
            SocialShare.b(activity).a(shareContentInfo,
                    shareTypes.get(i), new PublishShareListener(this, shareTypes, i,
                            successMediaTypes, errorMediaTypes),
                    false);
        }
    }

    /**
     * 所有分享是否完毕，是否弹toast提示
     */
    final void checkShareFinished(ArrayList<String> mediaTypes,
                                  ArrayList<String> successMediaTypes, ArrayList<String> errMediaTypes) {

        Logger.d("BaseVideoListPresenter",
                " DDBG publish share checkIsAllShareFinish mediaTypes:" + mediaTypes + " successTypes:" + successMediaTypes + " errTypes:" + errMediaTypes);

        // Nothing happens while any list is null, or until success plus error entries reach the
        // number of platforms. Example: with three platforms, one success and one error so far, it
        // waits; a third entry triggers the toast.
        if (mediaTypes != null && successMediaTypes != null && errMediaTypes != null) {

            if (mediaTypes.size() <= successMediaTypes.size() + errMediaTypes.size()) {
                //分成2种情况
                // 1. 只成功或无成功分享  直接提示
                // 2. 有失败有成功  显示失败以及成功列表
                String sharePlatform = getShareName(successMediaTypes);
                String errPlatform = getShareName(errMediaTypes);

                // If both name strings are non-empty, the mixed-result toast is shown. If the
                // success string is empty, the failure toast is shown even when the error string
                // is empty too. Otherwise every platform succeeded. Platforms that getShareName
                // does not recognise count toward completion but add no text.
                if (!TextUtils.isEmpty(sharePlatform) && !TextUtils.isEmpty(errPlatform)) {
                    ToastUtil.showToast(view.getContext(),
                            view.getContext().getString(R.string.publish_video_batch_share_result, sharePlatform, errPlatform));
                } else if (TextUtils.isEmpty(sharePlatform)) {
                    ToastUtil.showToast(view.getContext(),
                            R.string.publish_video_err);
                } else if (TextUtils.isEmpty(errPlatform)) {
                    ToastUtil.showToast(view.getContext(),
                            R.string.publish_video_success);
                }
            }

        }
    }

    private String getShareName(ArrayList<String> mediaStrings) {
        // Maps each recognised MediaType string to its display text, joined by single spaces;
        // unrecognised entries add nothing. The separator depends on the index, so an unrecognised
        // first entry leaves a leading space before the next name. Example: [WEIXIN_FRIEND, QZONE]
        // gives the publish_share_wx text, a space, then the publish_share_qzone text.
        String names = "";
        if (!CollectionUtils.isEmpty(mediaStrings)) {
            for (int m = 0; m < mediaStrings.size(); m++) {
                names = names + (MediaType.WEIXIN_FRIEND.toString().equals(mediaStrings.get(m)) ?
                        ((m > 0 ? " " : "") + view.getContext().getString(R.string.publish_share_wx))
                        : (MediaType.WEIXIN_TIMELINE.toString().equals(mediaStrings.get(m)) ?
                        ((m > 0 ? " " : "") + view.getContext().getString(R.string.publish_share_wxq))
                        : (MediaType.QQFRIEND.toString().equals(mediaStrings.get(m)) ?
                        ((m > 0 ? " " : "") + view.getContext().getString(R.string.publish_share_qq))
                        : (MediaType.QZONE.toString().equals(mediaStrings.get(m)) ?
                        ((m > 0 ? " " : "") + view.getContext().getString(R.string.publish_share_qzone))
                        : (MediaType.SINAWEIBO.toString().equals(mediaStrings.get(m)) ?
                        ((m > 0 ? " " : "") + view.getContext().getString(R.string.publish_share_weibo))
                        : "")))));
            }
        }
        Logger.d("BaseVideoListPresenter", " DDBG publish share getShareName:" + names);
        return names;
    }

    /**
     * Created once with a Handler on the constructing thread, so tag results are delivered on that
     * thread.
     */
    private final ResultReceiver tagResultReceiver = new GetTagResultReceiver(
            this, new Handler());

    static class GetTagResultReceiver extends
            WeakRefResultReceiver<VideoPublishPresenter> {

        public GetTagResultReceiver(VideoPublishPresenter reference,
                                    Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoPublishPresenter object, int resultCode,
                                Bundle resultData) {
            switch (resultCode) {
                case 2: {
                    // Only network failures show a toast; other failures and all other result
                    // codes are ignored.
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastUtil
                                .showToast(object.view.getContext(),
                                        R.string.video_list_network_err);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 发布视频的结果回调
     */
    private static class PublishVideoReceiver extends ResultReceiver {

        /**
         * Unlike the tag receiver, this one keeps direct references to the presenter and the
         * Activity.
         */
        final VideoPublishPresenter presenter;

        ArrayList<String> shareTypes;

        Activity activity;

        String title;

        String description;

        public PublishVideoReceiver(VideoPublishPresenter presenter, Handler handler,
                                    ArrayList<String> shareTypes, Activity activity,
                                    String title, String description) {
            super(handler);
            this.presenter = presenter;
            this.shareTypes = shareTypes;
            this.activity = activity;
            this.title = title;
            this.description = description;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            switch (resultCode) {
                case 1: {
                    // Result code 1 carries the share link under this key. A missing or empty link
                    // makes the success case do nothing, not even onPublishFinish.
                    String shareUrl = resultData.getString("com.baidu.netdisk.RESULT");
                    if (!TextUtils.isEmpty(shareUrl)) {
                        // 没有要分享的平台时直接提示发布成功
                        if (CollectionUtils.isEmpty(shareTypes)) {
                            // With no platforms, the success toast is shown here; otherwise toast
                            // feedback is left to the share step.
                            ToastUtil.showToast(presenter.view.getContext(),
                                    R.string.publish_video_success);
                        } else {
                            presenter.shareToPlatforms(activity, title,
                                    shareUrl, description, shareTypes);
                        }
                        // Called right after the share calls are issued, with the same link.
                        presenter.view.onPublishFinish(shareUrl);
                    }
                }
                break;
                case 2: {
                    // Failure handling checks a network error first, then the not-found and
                    // deleted codes, then the sensitive-word code, and otherwise shows a generic
                    // server error. No view callback is made for failures.
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastUtil.showToast(presenter.view.getContext(),
                                R.string.video_list_network_err);
                    } else {
                        // errCode stays 0 when the result has no error key.
                        int errCode = 0;
                        if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                            errCode = resultData
                                    .getInt("com.baidu.netdisk.ERROR");
                        }
                        if (errCode == ErrorCode.CODE_VIDEO_NOT_FOUND
                                || errCode == ErrorCode.VIDEO_HAS_DELETE
                                ) {
                            ToastUtil
                                    .showToast(presenter.view.getContext(),
                                            R.string.server_error_video_not_found_tips);
                        } else if (errCode == ErrorCode.HIT_SENSITIVE_WORD) {
                            ToastUtil
                                    .showToast(presenter.view.getContext(),
                                            R.string.publish_error_sensitive_word);
                        } else {
                            ToastUtil.showToast(presenter.view.getContext(),
                                    R.string.server_error_tips);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 赠送会员的结果回调
     */
    private static class PresentVipSuccessReceiver extends ResultReceiver {

        final VideoPublishPresenter presenter;

        public PresentVipSuccessReceiver(VideoPublishPresenter presenter, Handler handler) {
            super(handler);
            this.presenter = presenter;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode) {
                // Only code 1 is handled. Any other result leaves IS_PRESENT_VIP_SUCCESS unset, so
                // presentVipOnFirstPublish requests again on its next call.
                case 1: {
                    // Account info is refreshed first, then the success flag is stored, then the
                    // view is notified.
                    AccountBroadcaster.refreshAccountInfo(presenter.view.getContext(),
                            null);
                    ConfigManager.getInstance().putBoolean("IS_PRESENT_VIP_SUCCESS", true);
                    ConfigManager.getInstance().asyncCommit();
                    presenter.view.onPresentVipFinish();
                }
                break;
                default:
                    break;
            }
        }
    }

}
