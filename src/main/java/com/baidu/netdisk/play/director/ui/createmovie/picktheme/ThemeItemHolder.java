/*
 * Supplies the theme-pick item layout and looks up its player, cover, play button and progress
 * views. It switches cover and spinner visibility to match the cover state passed in. Nothing is
 * bound from the cursor, so every item shows only what its layout and the playback state give it.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoItemHolder;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoItemHolder.CoverViewStatus;
import com.baidu.netdisk.play.director.ui.widget.RotateImageView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;

/**
 * 视频item的ViewHolder类
 */
public class ThemeItemHolder extends BaseVideoItemHolder {


    @Override
    public int getLayoutId() {
        return R.layout.director_pick_theme_item;
    }

    @Override
    public void bindItemInfo(Context context, Cursor cursor) {
    }

    @Override
    public void initViews(final View view) {
        videoPlayerView = (VideoPlayerView) view.findViewById(R.id.video_player_layout);
        coverLayout = (ViewGroup) view.findViewById(R.id.video_cover_layout);
        playButton = (ImageView) view.findViewById(R.id.imageview_play);
        progressView = (RotateImageView) view.findViewById(R.id.video_progress);
    }

    @Override
    public void setCoverViewStatus(CoverViewStatus state) {
        switch (state) {
            case LOADING:
                coverLayout.setVisibility(View.VISIBLE);
                progressView.setVisibilityAndChangeRotateState(View.VISIBLE);
                break;
            case PLAYING:
                // INVISIBLE rather than GONE keeps the cover's space in the layout while the video
                // plays over it.
                coverLayout.setVisibility(View.INVISIBLE);
                progressView.setVisibilityAndChangeRotateState(View.GONE);
                break;
            case STOP:
                coverLayout.setVisibility(View.VISIBLE);
                progressView.setVisibilityAndChangeRotateState(View.GONE);
                break;
        }
    }
}
