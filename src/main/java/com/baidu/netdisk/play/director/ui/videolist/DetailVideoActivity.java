/*
 * Detail screen for one video. It sets up a title bar and adds a DetailVideoFragment, which reads
 * the video_id and IS_AUTO_PLAY extras from this activity's intent. startActivity is the way in
 * and will not launch for a video id of 0.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;

/**
 * @description 视频详情页
 * 
 */
public class DetailVideoActivity extends BaseVideoActivity {

    private static final String TAG = "DetailVideoActivity";

    public static final String IS_AUTO_PLAY = "IS_AUTO_PLAY";

    public long mVideoId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.director_detail_video_activity_layout;
    }

    @Override
    protected void initView() {
        // Without the extra the id is 0, which startActivity never sends.
        mVideoId = getIntent().getLongExtra("video_id", 0);
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftBackButtonVisible(true);
        mTitleBar.setTitleRes(R.string.detail_video_title);
        mTitleBar.setClickListener(new DetailTitleBarListener(this));
        
        DetailVideoFragment detailVideoFragment = new DetailVideoFragment();
        FragmentTransaction fmTransaction = getSupportFragmentManager().beginTransaction();
        fmTransaction.add(R.id.fragment_container, detailVideoFragment);
        // The fragment goes into fragment_container and reads its arguments from this activity's
        // intent.
        fmTransaction.commit();
    }

    public static void startActivity(Context context, long videoId, boolean isAutoPlay) {
        // 0 is treated as an invalid id: it is logged and nothing is launched.
        if (videoId != 0) {
            Intent intent = new Intent(context, DetailVideoActivity.class);
            intent.putExtra("video_id", videoId);
            intent.putExtra(IS_AUTO_PLAY, isAutoPlay);
            context.startActivity(intent);
        }else {
            Logger.e(TAG," DDBG ERR  err id" );
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The title bar is released after the base teardown.
        if(mTitleBar != null){
            mTitleBar.release();
        }
    }
}
