/*
 * Hosts PersonalVideoListFragment under a title bar with a back button. startActivity puts the
 * user's uk, nickname, avatar URL and user type into the intent, and the fragment reads them in
 * its onInit. The title bar is released on destroy.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;

/**
 * 个人视频播放列表
 */
public class PersonalVideoListActivity extends BaseVideoActivity {

    private static final String TAG = "PersonalVideoListActivity";

    public static final String VIDEO_LIST_UK = "video_list_uk";

    public static final String VIDEO_LIST_NICKNAME = "video_list_nickname";

    public static final String VIDEO_LIST_AVATAR = "video_list_avatar";

    // 用户类型，2为明星用户
    public static final String VIDEO_LIST_USER_TYPE = "video_list_user_type";

    @Override
    protected int getLayoutId() {
        return R.layout.director_personal_list_activity_layout;
    }

    @Override
    protected void initView() {
        // mTitleBar comes from the base activity; its clicks go to
        // PersonalVideoListTitleBarListener.
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftBackButtonVisible(true);
        mTitleBar.setTitleRes(R.string.personal_video_list_title);
        mTitleBar.setClickListener(new PersonalVideoListTitleBarListener(this));
        Fragment fragment = new PersonalVideoListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added to fragment_container, which must exist in the layout from
        // getLayoutId.
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    /**
     * A uk of 0 is treated as invalid: no activity starts and an error is logged. Nickname and
     * avatar may be null; the fragment skips empty values.
     */
    public static void startActivity(Context context, long uk, String nickname, String avatarUrl, int userType) {
        if (0 != uk) {
            context.startActivity(new Intent(context, PersonalVideoListActivity.class).putExtra(VIDEO_LIST_UK, uk)
                    .putExtra(VIDEO_LIST_NICKNAME, nickname).putExtra(VIDEO_LIST_AVATAR, avatarUrl)
                    .putExtra(VIDEO_LIST_USER_TYPE, userType));
        } else {
            Logger.e(TAG, " DDBG ERR  err uk");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because mTitleBar is set only in initView.
        if (mTitleBar != null) {
            mTitleBar.release();
        }
    }
}
