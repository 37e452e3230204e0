/*
 * Holds the views of one video list row and binds a cursor row's thumbnail into the cover image.
 * initViews must run before setCoverViewStatus or bindItemInfo, since both use the fields it
 * fills. Cover, play button and progress spinner visibility follow a CoverViewStatus scene, and
 * coverStatusEnabled can pin them to a fixed state. Subclasses supply the row layout, which must
 * contain every id looked up in initViews.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.widget.RotateImageView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;

/**
 * 视频列表item展示基类
 *
 */
public abstract class BaseVideoItemHolder {

    private static final String TAG = "BaseVideoItemHolder";

    public enum CoverViewStatus {
        /**
         * DOT_CARE matches no case in setCoverViewStatus, so it leaves the views unchanged.
         */
        DOT_CARE, LOADING, PLAYING, STOP
    }

    public ImageView coverImage;

    public VideoPlayerView videoPlayerView;

    public ViewGroup coverLayout;

    public ImageView playButton;

    public RotateImageView progressView;

    public ImageView labImage;

    /**
     * 控制coverView的状态
     */
    public boolean coverStatusEnabled = true;

    public IVideoListView videoListView;

    public void initViews(View convertView) {

        coverImage = (ImageView) convertView.findViewById(R.id.video_cover);
        videoPlayerView = (VideoPlayerView) convertView.findViewById(R.id.video_player_layout);
        coverLayout = (ViewGroup) convertView.findViewById(R.id.video_cover_layout);
        playButton = (ImageView) convertView.findViewById(R.id.video_btn_play);
        progressView = (RotateImageView) convertView.findViewById(R.id.video_progress);
        // Taps on the progress spinner go to VideoItemHolderClickListener, which holds this
        // holder.
        progressView.setOnClickListener(new VideoItemHolderClickListener(this));

        labImage = (ImageView) convertView.findViewById(R.id.video_lab);
    }

    public void setVideoListView(IVideoListView videoListView) {
        this.videoListView = videoListView;
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    public View getPlayButton() {
        return playButton;
    }

    public void setCoverViewStatus(CoverViewStatus scene) {
        if (coverStatusEnabled) {
            switch (scene) {
            case LOADING:
                coverLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                // Loading shows the cover with a spinning progress view in place of the play
                // button.
                progressView.setVisibilityAndChangeRotateState(View.VISIBLE);
                break;
            case PLAYING:
                // INVISIBLE rather than GONE, so the cover keeps its space in the layout while the
                // video plays over it.
                coverLayout.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                progressView.setVisibilityAndChangeRotateState(View.GONE);
                break;
            case STOP:
                coverLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                progressView.setVisibilityAndChangeRotateState(View.GONE);
                break;
            default:
                break;
            }
        } else {
            // With status control off, the cover stays visible and both the button and the spinner
            // stay hidden, whatever the scene.
            coverLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            progressView.setVisibilityAndChangeRotateState(View.GONE);
        }
    }

    /**
     * 绑定列表项目信息
     *
     * @param context
     * @param cursor
     */
    public void bindItemInfo(final Context context, final Cursor cursor) {

        // The cursor must contain a thumbnail column; cover_md5 and thumbnail_type are read only
        // on the branches that need them.
        final String urlThumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));

        Logger.d(TAG, " DDBG bindItemInfo urlThumbnail:" + urlThumbnail);

        if (!TextUtils.isEmpty(urlThumbnail)) {
            if (urlThumbnail.startsWith("http://")) {
                String coverMd5 = cursor.getString(cursor.getColumnIndex("cover_md5"));
                // Remote thumbnails are cached under the cover_md5 value instead of the URL.
                ImageLoaderManager.getInstance().displayImageWithCacheKey(urlThumbnail, coverMd5,
                        R.drawable.director_video_cover_default, 0, 0, true, coverImage, null);
                // The tag is cleared so that a later local path on this reused row is never
                // mistaken for an image already shown.
                coverImage.setTag(null);
            } else {
                int thumbnailType = cursor.getInt(cursor.getColumnIndex("thumbnail_type"));
                // 本地缩略图
                if (thumbnailType == 1) {
                    ImageLoaderManager
                            .getInstance()
                            .displayThumbnail(
                                    urlThumbnail,
                                    R.drawable.director_video_cover_default,
                                    R.drawable.director_video_cover_default,
                                    R.drawable.director_video_cover_default,
                                    true, ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE, coverImage, null);
                    coverImage.setTag(null);
                } else {
                    //不重复加载相同的图片
                    if (!urlThumbnail.equals(coverImage.getTag())) {
                        ImageLoaderManager.getInstance().displayLocalImage(urlThumbnail, coverImage,
                                R.drawable.director_video_cover_default, null);
                        coverImage.setTag(urlThumbnail);
                    }
                }
            }
        } else {
            // An empty or null thumbnail shows the default cover directly.
            coverImage.setImageResource(R.drawable.director_video_cover_default);
        }
    }

    /**
     * Layout resource for the row; it must provide the ids that initViews looks up.
     */
    public abstract int getLayoutId();

    /**
     * 已发布 草稿 服务器创建 服务器出错（容量不足、没找到文件、其他错） 上传中（上传封面、上传音乐） 本地出错（文件出错，容量不足） 其他错误
     *
     */
    public enum VideoViewUIStatus {
        NORMAL_PUBLISH, // = 0;
        NORMAL_DRAFT, // =1;
        SERVER_ERROR_NO_SPACE, // =2;
        SERVER_ERROR_NOT_FOUND, // =3;
        SERVER_ERROR_OTHER, // =4;
        SERVER_ERROR_OTHER_RETRY, // =5;
        SERVER_CREATING, // = 6;
        LOCAL_UPLOADING_IMAGE, // = 7;
        LOCAL_UPLOADING_MUSIC, // = 8;
        LOCAL_UPLOADING_WAITING_NETWORK, // = 9;
        LOCAL_ERROR_NO_SPACE, // = 10;
        LOCAL_ERROR_FILE_ERROR, // = 11;
        LOCAL_ERROR_OTHER, // = 12;
    }
}
