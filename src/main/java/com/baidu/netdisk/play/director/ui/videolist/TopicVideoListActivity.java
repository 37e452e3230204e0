/*
 * Opens a list of videos for one topic tag, with the tag as the title. startActivity puts the tag,
 * description and image path into the intent. initView reads the tag, sets up a back-button title
 * bar, and adds a TopicVideoListFragment to fragment_container. The title bar is released on
 * destroy.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;

/**
 * 话题视频列表
 */
public class TopicVideoListActivity extends BaseVideoActivity {

    private static final String TAG = "TopicVideoListActivity";

    public static final String TOPIC_VIDEO_LIST_TAG = "topic_video_list_tag";

    public static final String TOPIC_VIDEO_LIST_DESC = "topic_video_list_desc";

    public static final String TOPIC_VIDEO_LIST_IMAGE = "topic_video_list_iamge";

    /**
     * Holds null if the activity was started without the tag extra.
     */
    private String mListTag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.director_topic_list_activity_layout;
    }

    @Override
    protected void initView() {
        // Used only as the title text; the description and image extras are left for other readers
        // of the intent.
        mListTag = getIntent().getStringExtra(TOPIC_VIDEO_LIST_TAG);
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftBackButtonVisible(true);
        mTitleBar.setTitle(mListTag);
        mTitleBar.setClickListener(new TopicVideoTitleBarListener(this));
        Fragment fragment = new TopicVideoListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, fragment);
        ft.commit();
    }

    public static void startActivity(Context context, String listTag, String desc, String imagePath) {
        // Null or empty tags launch nothing and only log an error, so the title is never blank
        // when started through here.
        if (!TextUtils.isEmpty(listTag)) {
            Intent intent = new Intent(context, TopicVideoListActivity.class);
            intent.putExtra(TOPIC_VIDEO_LIST_TAG, listTag);
            intent.putExtra(TOPIC_VIDEO_LIST_DESC, desc);
            intent.putExtra(TOPIC_VIDEO_LIST_IMAGE, imagePath);
            context.startActivity(intent);
        } else {
            Logger.e(TAG, " DDBG ERR  err tag");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because mTitleBar is assigned only in initView.
        if (mTitleBar != null) {
            mTitleBar.release();
        }
    }
}
