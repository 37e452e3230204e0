/*
 * Routes the back key to the video fragment that last entered full screen, so that back leaves
 * full screen before it can leave the activity.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.KeyEvent;

import com.baidu.netdisk.play.ui.BaseActivity;

/**
 * 视频播放的基类
 *
 */
public abstract class BaseVideoActivity extends BaseActivity {

    private static final String TAG = "BaseVideoActvity";

    /**
     * Set by BaseVideoFragment.onStartFullScreen.
     */
    private BaseVideoFragment mSelectFragment;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncancelled back release is intercepted, and only once a fragment has
        // registered through setSelectFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled() && mSelectFragment != null) {
            if (mSelectFragment.onBackPressed()) {
                return super.onKeyUp(keyCode, event);
            } else {
                // Returning false here skips the activity's default back handling, so the activity
                // stays open after the fragment has left full screen.
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setSelectFragment(BaseVideoFragment fragment) {
        mSelectFragment = fragment;
    }
}
