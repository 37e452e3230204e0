/*
 * Shows a rating prompt for one video and closes once an answer comes back. initView reads the
 * video id extra, creates a DraftInquirePresenter bound to this view, and gives each answer row
 * and the close button its own click listener. The presenter's result arrives in
 * onDraftInquireFinish, which counts the answer in statistics and finishes. Only result 1 sets
 * RESULT_OK, which MyDraftVideoListFragment checks under its request code 101 before it may show a
 * one-time publish guide.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.presenter.DraftInquirePresenter;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 草稿问询Activity
 * 
 */
public class DraftInquireActivity extends BaseActivity implements IDraftInquireView {

    private static final String TAG = "DraftInquireActivity";

    public static final String VIDEO_ID = "video_id";

    protected DraftInquirePresenter mPresenter;

    private ImageView mCloseBtn;

    private LinearLayout mSatisfiedLinearLayout;
    private LinearLayout mNormalLinearLayout;
    private LinearLayout mDissatisfiedLinearLayout;

    /**
     * Starts at -1 but is overwritten in initView, where a missing extra yields 0 instead.
     */
    public long mVideoId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.director_video_draft_inquire_activity_layout;
    }

    @Override
    protected void initView() {
        mVideoId = getIntent().getLongExtra(VIDEO_ID, 0);
        mPresenter = new DraftInquirePresenter(this);

        mDissatisfiedLinearLayout = (LinearLayout) findViewById(R.id.draft_inquire_result_dissatisfied);
        // The dissatisfied, normal and satisfied rows get the First, Second and Third listeners in
        // that order, each holding this activity.
        mDissatisfiedLinearLayout.setOnClickListener(new DraftInquireFirstClickListener(this));
        mNormalLinearLayout = (LinearLayout) findViewById(R.id.draft_inquire_result_normal);
        mNormalLinearLayout.setOnClickListener(new DraftInquireSecondClickListener(this));
        mSatisfiedLinearLayout = (LinearLayout) findViewById(R.id.draft_inquire_result_satisfied);
        mSatisfiedLinearLayout.setOnClickListener(new DraftInquireThirdClickListener(this));
        mCloseBtn = (ImageView) findViewById(R.id.draft_inquire_close);
        mCloseBtn.setOnClickListener(new DraftInquireCloseClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A videoId of 0 is treated as invalid: nothing is launched and only an error is logged.
     */
    public static void startActivity(Context context, long videoId) {
        if (videoId != 0) {
            context.startActivity(new Intent(context, DraftInquireActivity.class).putExtra(VIDEO_ID, videoId));
        } else {
            Logger.e(TAG, " DDBG ERR  err id");
        }
    }

    /**
     * Same zero-id guard as startActivity, but launched through the fragment so its
     * onActivityResult receives requestCode.
     */
    public static void startActivityForResultByFragment(Context context, Fragment fragment, int requestCode,
            long videoId) {
        if (videoId != 0) {
            fragment.startActivityForResult(
                    new Intent(context, DraftInquireActivity.class).putExtra(VIDEO_ID, videoId), requestCode);
        } else {
            Logger.e(TAG, " DDBG ERR  err id");
        }
    }

    @Override
    public void onDraftInquireFinish(int result) {
        // Results 1, 2 and 3 each bump their own counter; any other value counts nothing and still
        // finishes. Only 1 sets RESULT_OK, so every other case leaves the default result, which is
        // RESULT_CANCELED.
        if (result == 1) {
            setResult(RESULT_OK);
            // 视频编辑完毕-满意数
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_draft_inquire_satisfied_count");
        } else if (result == 3) {
            // 视频编辑完毕-不满意
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_draft_inquire_dissatisfied_count");
        } else if (result == 2) {
            // 视频编辑完毕-一般
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_draft_inquire_normal_count");
        }
        finish();
    }

}
