/*
 * Binds one row of the draft and published video list from a cursor row. initViews looks up the
 * share, more, edit and status views once, and every later method relies on those fields.
 * bindItemInfo reads ids and status columns, maps them through resolveStatus to a
 * VideoViewUIStatus and attaches fresh click listeners. It then calls updateStatusView, which
 * hides every status panel, shows the one that fits the status and sets which actions are enabled.
 * The play button appears only for normal draft or published rows. Clicks go to small listener
 * classes that forward them to the holder's videoListView.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.PollingDelayHelper;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;

/**
 * 草稿/已发布影片列表ViewHolder。
 */
public class DraftVideoItemHolder extends BaseVideoItemHolder {

    public LinearLayout playCountLayout;

    public LinearLayout shareLayout;

    public ImageView shareImg;

    public TextView shareText;

    public LinearLayout moreLayout;

    public ImageView moreImg;

    public TextView moreText;

    public LinearLayout praiseLayout;

    public LinearLayout editLayout;

    public ImageView editImg;

    public TextView editText;

    /**
     * Panel shown only for SERVER_CREATING, holding an animated loading image.
     */
    public View creatingStatusLayout;

    public ImageView creatingLoadingImg;

    /**
     * Panel shared by all error and waiting-network states: a message plus an optional retry
     * button.
     */
    public View retryStatusLayout;

    public ImageView retryButton;

    public TextView retryText;

    /**
     * Panel shown only while images or music are uploading, with a progress bar and a "done of
     * total" count.
     */
    public View uploadingStatusLayout;

    public ProgressBar uploadingProgressBar;

    public TextView uploadingCount;

    public TextView uploadingText;

    @Override
    public int getLayoutId() {
        return R.layout.director_my_draft_video_list_item;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // 播放次数
        playCountLayout = (LinearLayout) view.findViewById(R.id.video_play_count_layout);
        // The play count and, below, the praise button are hidden for every row of this list,
        // while edit is forced visible.
        playCountLayout.setVisibility(View.GONE);
        // 分享
        shareLayout = (LinearLayout) view.findViewById(R.id.video_operation_share);
        View shareView = shareLayout;
        // Searching inside the share layout keeps the icon and label lookups scoped to that
        // button, and the same is done for more and edit.
        shareImg = (ImageView) shareView.findViewById(R.id.video_operation_share_img);
        shareText = (TextView) shareView.findViewById(R.id.video_operation_share_text);
        // 更多
        moreLayout = (LinearLayout) view.findViewById(R.id.video_operation_more);
        View moreView = moreLayout;
        moreImg = (ImageView) moreView.findViewById(R.id.video_operation_more_img);
        moreText = (TextView) moreView.findViewById(R.id.video_operation_more_text);
        // 赞
        praiseLayout = (LinearLayout) view.findViewById(R.id.video_operation_praise);
        praiseLayout.setVisibility(View.GONE);
        // 编辑
        editLayout = (LinearLayout) view.findViewById(R.id.video_operation_edit);
        View editView = editLayout;
        editImg = (ImageView) editView.findViewById(R.id.video_operation_edit_img);
        editText = (TextView) editView.findViewById(R.id.video_operation_edit_text);
        editLayout.setVisibility(View.VISIBLE);
        // 视频转码
        creatingStatusLayout = view.findViewById(R.id.video_creating_status_info_layout);
        creatingLoadingImg = (ImageView) view.findViewById(R.id.video_creating_loading_img);
        // 视频创建出错重试
        retryStatusLayout = view.findViewById(R.id.video_retry_status_info_layout);
        retryButton = (ImageView) view.findViewById(R.id.video_retry_btn);
        retryText = (TextView) view.findViewById(R.id.video_retry_text);
        // 视频上传中
        uploadingStatusLayout = view.findViewById(R.id.video_uploading_status_info_layout);
        uploadingProgressBar = (ProgressBar) view.findViewById(R.id.video_uploading_progressbar);
        uploadingCount = (TextView) view.findViewById(R.id.video_uploading_count);
        uploadingText = (TextView) view.findViewById(R.id.video_uploading_text);
    }

    @Override
    public void bindItemInfo(Context context, Cursor item) {
        super.bindItemInfo(context, item);
        // Reads this row's ids and the three columns resolveStatus needs. The cursor must already
        // be positioned on the row being bound.
        long videoId = item.getLong(item.getColumnIndex("video_id"));
        long uk = item.getLong(item.getColumnIndex("uk"));
        VideoDetailInfo videoDetailInfo = new VideoDetailInfo().fromCursor(item);
        int serverStatus = item.getInt(item.getColumnIndex("status"));
        int localStatus = item.getInt(item.getColumnIndex("state"));
        int retryCount = item.getInt(item.getColumnIndex("extra_info_num"));

        // The status is resolved once and shared by the edit listener and updateStatusView. The
        // listeners below are built anew on each bind, so they hold this row's ids and status
        // rather than those of an earlier row.
        VideoViewUIStatus uiStatus = resolveStatus(serverStatus, localStatus, retryCount);

        // 分享点击
        shareLayout.setOnClickListener(new PublishClickListener(this, videoId));
        // 更多点击
        moreLayout.setOnClickListener(new MoreClickListener(this, uk, videoId));
        // 编辑点击
        editLayout.setOnClickListener(new EditClickListener(this, videoDetailInfo, uiStatus));

        // Rereads video_id, the detail info and mis_status from the same cursor row.
        updateStatusView(item, uiStatus);
    }

    /**
     * Only these two states count as playable; updateStatusView uses this to show the play button
     * and set coverStatusEnabled.
     */
    public boolean isNormalStatus(VideoViewUIStatus uiStatus) {
        return uiStatus == VideoViewUIStatus.NORMAL_DRAFT || uiStatus == VideoViewUIStatus.NORMAL_PUBLISH;
    }

    /**
     * Enabled parts are drawn fully opaque (alpha 255). Disabled ones get a half-transparent
     * background (127 of 255) and a faint icon (51 of 255), and their text is also disabled.
     */
    public void setActionsEnabled(boolean editEnabled,
                                       boolean shareEnabled,
                                       boolean moreEnabled) {
        // 编辑
        if (editEnabled) {
            // mutate() gives this view its own drawable state, so changing alpha here does not
            // fade the same drawable in other rows loaded from that resource.
            editLayout.getBackground().mutate().setAlpha(255);
            editLayout.setEnabled(true);
            editImg.getDrawable().mutate().setAlpha(255);
            editText.setEnabled(true);
        } else {
            editLayout.getBackground().mutate().setAlpha(127);
            editLayout.setEnabled(false);
            editImg.getDrawable().mutate().setAlpha(51);
            editText.setEnabled(false);
        }
        // 分享
        if (shareEnabled) {
            shareLayout.getBackground().mutate().setAlpha(255);
            shareLayout.setEnabled(true);
            shareImg.getDrawable().mutate().setAlpha(255);
            shareText.setEnabled(true);
        } else {
            shareLayout.getBackground().mutate().setAlpha(127);
            shareLayout.setEnabled(false);
            shareImg.getDrawable().mutate().setAlpha(51);
            shareText.setEnabled(false);
        }
        // 更多
        if (moreEnabled) {
            moreLayout.getBackground().mutate().setAlpha(255);
            moreLayout.setEnabled(true);
            moreImg.getDrawable().mutate().setAlpha(255);
            moreText.setEnabled(true);
        } else {
            moreLayout.getBackground().mutate().setAlpha(127);
            moreLayout.setEnabled(false);
            moreImg.getDrawable().mutate().setAlpha(51);
            moreText.setEnabled(false);
        }
    }

    /**
     * Server status is checked first; local state and extraInfoNum only matter for server status
     * 2000 or 2100. For example, server 2000 with local 106 and extraInfoNum 2 gives
     * LOCAL_ERROR_NO_SPACE, and server 2100 with local 0 gives LOCAL_UPLOADING_MUSIC. Both 5 and
     * 3000 map to the retryable error, both 0 and 2 map to NORMAL_DRAFT, and any unlisted value
     * such as 7 falls to SERVER_ERROR_OTHER.
     */
    public VideoViewUIStatus resolveStatus(int serverStatus, int localStatus, int extraInfoNum) {
        VideoViewUIStatus uiStatus;
        if (serverStatus == 4) {
            uiStatus = VideoViewUIStatus.SERVER_ERROR_NOT_FOUND;
        } else if (serverStatus == 6) {
            uiStatus = VideoViewUIStatus.SERVER_ERROR_NO_SPACE;
        } else if (serverStatus == 5) {
            uiStatus = VideoViewUIStatus.SERVER_ERROR_OTHER_RETRY;
        } else if (serverStatus == 3000) {
            uiStatus = VideoViewUIStatus.SERVER_ERROR_OTHER_RETRY;
        } else if (serverStatus == 1) {
            uiStatus = VideoViewUIStatus.SERVER_CREATING;
        } else if (serverStatus == 2) {
            uiStatus = VideoViewUIStatus.NORMAL_DRAFT;
        } else if (serverStatus == 3) {
            uiStatus = VideoViewUIStatus.NORMAL_PUBLISH;
        } else if (serverStatus == 2000
                || serverStatus == 2100) {
            // Local state 106 wins over 100, and both win over the music/image split, so a row at
            // server 2100 with local 100 shows waiting-network, not music upload.
            if (localStatus == 106) {
                if (extraInfoNum == 1) {
                    // 本地多媒体文件不存在
                    uiStatus = VideoViewUIStatus.LOCAL_ERROR_FILE_ERROR;
                } else if (extraInfoNum == 2) {
                    // 空间不足
                    uiStatus = VideoViewUIStatus.LOCAL_ERROR_NO_SPACE;
                } else {
                    // 其他错误
                    uiStatus = VideoViewUIStatus.LOCAL_ERROR_OTHER;
                }
            } else if (localStatus == 100) {
                // 等待网络
                uiStatus = VideoViewUIStatus.LOCAL_UPLOADING_WAITING_NETWORK;
            } else if (serverStatus == 2100) {
                // 上传音乐
                uiStatus = VideoViewUIStatus.LOCAL_UPLOADING_MUSIC;
            } else {
                // 上传图片
                uiStatus = VideoViewUIStatus.LOCAL_UPLOADING_IMAGE;
            }
        } else if (serverStatus == 0) {
            // 正常的视频创建状态
            uiStatus = VideoViewUIStatus.NORMAL_DRAFT;
        } else {
            uiStatus = VideoViewUIStatus.SERVER_ERROR_OTHER;
        }
        return uiStatus;
    }

    /**
     * Only makes the panel visible; updateStatusView has already hidden it at the start of each
     * bind.
     */
    public void showRetryInfo(int msgId, boolean showRetryButton, View.OnClickListener listener) {
        retryStatusLayout.setVisibility(View.VISIBLE);
        if (showRetryButton) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.GONE);
        }
        // Set even when the button is hidden, so a listener from a previous binding is replaced,
        // with null included.
        retryButton.setOnClickListener(listener);
        // A negative msgId leaves whatever text the retry label already had.
        if (msgId >= 0) {
            retryText.setText(NetDiskPlayApplication.getInstance().getApplicationContext().getString(msgId));
        }
    }

    /**
     * Does nothing when item is null, leaving the views as they were.
     */
    public void updateStatusView(Cursor item, VideoViewUIStatus uiStatus) {
        if (item != null) {
            long videoId = item.getLong(item.getColumnIndex("video_id"));
            VideoDetailInfo videoDetailInfo = new VideoDetailInfo().fromCursor(item);
            int verifyStatus = item.getInt(item.getColumnIndex("mis_status"));

            // 初始隐藏上传失败/转码中信息
            retryStatusLayout.setVisibility(View.GONE);
            // Each case below turns on only its own panel, so without this reset a panel from an
            // earlier binding of this holder would stay visible. labImage is reset too, so only
            // draft rows or a verify failure show it.
            creatingStatusLayout.setVisibility(View.GONE);
            uploadingStatusLayout.setVisibility(View.GONE);
            labImage.setVisibility(View.GONE);

            // Every status resolveStatus can return has a case here. Error states keep "more"
            // enabled so the row can still be managed, while creating, uploading and
            // waiting-network rows disable all actions.
            switch (uiStatus) {
                case NORMAL_DRAFT:
                    setActionsEnabled(true, true, true);
                    labImage.setImageResource(R.drawable.icon_video_lab_draft);
                    labImage.setVisibility(View.VISIBLE);
                    break;
                case NORMAL_PUBLISH:
                    setActionsEnabled(true, true, true);
                    labImage.setVisibility(View.GONE);
                    break;
                case SERVER_CREATING:
                    setActionsEnabled(false, false, false);
                    // Creating rows show the looping loader and start polling through the
                    // PollingDelayHelper got from the application context each time they are
                    // bound.
                    creatingStatusLayout.setVisibility(View.VISIBLE);
                    creatingLoadingImg.setImageResource(R.drawable.animation_video_creating_loading);
                    AnimationDrawable animationDrawable = (AnimationDrawable) creatingLoadingImg.getDrawable();
                    // The cast assumes the loader resource is an animation list; start is skipped
                    // when there is no drawable or it is already running.
                    if (animationDrawable != null && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                    // 开启轮询任务
                    PollingDelayHelper
                            .getInstance(NetDiskPlayApplication.getInstance().getApplicationContext())
                            .startPolling(3);
                    break;
                case LOCAL_UPLOADING_IMAGE:
                    setActionsEnabled(false, false, false);
                    int imageTotalCount = item.getInt(item.getColumnIndex("image_total_upload_tasks_count"));
                    int imageRemainderCount = item.getInt(item.getColumnIndex("image_remainder_upload_tasks_count"));
                    // Done count is total minus remaining, floored at 0 if remaining exceeds
                    // total: total 8 and remaining 3 give 5.
                    int imageSuccessCount = imageTotalCount >= imageRemainderCount ? (imageTotalCount - imageRemainderCount) : 0;
                    uploadingStatusLayout.setVisibility(View.VISIBLE);
                    uploadingText.setText(NetDiskPlayApplication.getInstance().getApplicationContext()
                            .getString(R.string.my_video_list_creating_uploading_image));
                    // A total of 0 is replaced by 1 only for the division, avoiding division by
                    // zero. Integer division then gives 5 * 100 / 8 = 62 percent, while the count
                    // text still shows the real total, "5 of 8".
                    int imageTotalCountForProgress = imageTotalCount > 0 ? imageTotalCount : 1;
                    uploadingProgressBar.setProgress(imageSuccessCount * 100 / imageTotalCountForProgress);
                    uploadingCount.setText(NetDiskPlayApplication.getInstance().getApplicationContext()
                            .getString(R.string.my_video_list_creating_uploading_count, imageSuccessCount, imageTotalCount));
                    break;
                case LOCAL_UPLOADING_MUSIC:
                    setActionsEnabled(false, false, false);
                    int musicTotalCount = item.getInt(item.getColumnIndex("music_total_upload_tasks_count"));
                    int musicRemainderCount = item.getInt(item.getColumnIndex("music_remainder_upload_tasks_count"));
                    // Same derivation as the image case, using the music task columns.
                    int musicSuccessCount = musicTotalCount >= musicRemainderCount ? (musicTotalCount - musicRemainderCount) : 0;
                    uploadingStatusLayout.setVisibility(View.VISIBLE);
                    uploadingText.setText(NetDiskPlayApplication.getInstance().getApplicationContext()
                            .getString(R.string.my_video_list_creating_uploading_music));
                    int musicTotalCountForProgress = musicTotalCount > 0 ? musicTotalCount : 1;
                    uploadingProgressBar.setProgress(musicSuccessCount * 100 / musicTotalCountForProgress);
                    uploadingCount.setText(NetDiskPlayApplication.getInstance().getApplicationContext()
                            .getString(R.string.my_video_list_creating_uploading_count, musicSuccessCount, musicTotalCount));
                    break;
                case SERVER_ERROR_NO_SPACE:
                    // Server-side no-space errors offer a retry that calls onVideoReCreate through
                    // ReCreateClickListener.
                    setActionsEnabled(false, false, true);
                    showRetryInfo(R.string.my_video_list_creating_err_no_space, true,
                            new ReCreateClickListener(this, videoId));
                    break;
                case SERVER_ERROR_NOT_FOUND:
                    setActionsEnabled(false, false, true);
                    // Not-found and unknown server errors show a message with no retry button.
                    showRetryInfo(R.string.my_video_list_creating_err_server_file, false, null);
                    break;
                case SERVER_ERROR_OTHER:
                    setActionsEnabled(false, false, true);
                    showRetryInfo(R.string.my_video_list_creating_err_unknow, false, null);
                    break;
                case SERVER_ERROR_OTHER_RETRY:
                    setActionsEnabled(false, false, true);
                    // The retryable server error uses a different re-create listener from the
                    // no-space case.
                    showRetryInfo(R.string.my_video_list_creating_err, true, new VideoReCreateClickListener(this, videoId));
                    break;
                case LOCAL_UPLOADING_WAITING_NETWORK:
                    setActionsEnabled(false, false, false);
                    // Waiting for network only shows a message; no action or retry is offered.
                    showRetryInfo(R.string.my_video_list_creating_err_network, false, null);
                    break;
                case LOCAL_ERROR_NO_SPACE:
                    setActionsEnabled(false, false, true);
                    showRetryInfo(R.string.my_video_list_creating_err_no_space, true,
                            new VideoReUploadClickListener(this, videoDetailInfo));
                    break;
                case LOCAL_ERROR_FILE_ERROR:
                    // Edit stays enabled only here; EditClickListener passes true for this status
                    // so the editor knows the local file is missing.
                    setActionsEnabled(true, false, true);
                    showRetryInfo(R.string.my_video_list_creating_err_local_file, false, null);
                    break;
                case LOCAL_ERROR_OTHER:
                    setActionsEnabled(false, false, true);
                    showRetryInfo(R.string.my_video_list_creating_err_unknow, true,
                            new DraftVideoReUploadClickListener(this, videoDetailInfo));
                    break;
            }
            // Runs after the switch so a verify failure replaces the draft label, and it also
            // shows on rows whose status hid the label.
            if (verifyStatus == 1) {
                labImage.setImageResource(R.drawable.icon_video_lab_verify_fail);
                labImage.setVisibility(View.VISIBLE);
            }
            // coverStatusEnabled is kept in step with the play button, so both are on only for
            // NORMAL_DRAFT and NORMAL_PUBLISH.
            if (isNormalStatus(uiStatus)) {
                coverStatusEnabled = true;
                playButton.setVisibility(View.VISIBLE);
            } else {
                coverStatusEnabled = false;
                playButton.setVisibility(View.GONE);
            }
        }
    }
}
