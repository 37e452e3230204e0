/*
 * Extends the personal video list to show the signed-in user's own videos, reloading them through
 * the loader manager with loader id 50 and this fragment as the callbacks. Anonymous users skip
 * the parent's initialisation, and autoplay is switched off. Publish-count results are passed up
 * to a host activity that implements IDirectorMainView.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.IDirectorMainView;

/**
 * 我的视频列表基类
 *
 */
public class BaseMyVideoListFragment extends PersonalVideoListFragment {

    private static final String TAG = "BaseMineVideoListFragment";

    /**
     * 刷新列表
     */
    public void startLoad() {

        // The parent refresh runs first, and then the list loader is restarted so the cursor is
        // queried again.
        super.refresh();
        getLoaderManager().restartLoader(50,
                null, this);
    }

    @Override
    public void onInit() {

        AccountUtils accountUtils = AccountUtils.getInstance();
        if (!accountUtils.isAnonymous()) {
            // Anonymous users skip the parent initialisation entirely.
            super.onInit();
        }
        // Set after either branch; isCanAutoPlay returns false for any value other than 0 or 1, so
        // 2 keeps videos in this list from autoplaying.
        this.mAutoStatus = 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (mListView != null) {
            PublishButtonScrollListener l = new PublishButtonScrollListener(this);
            mListView.setOnScrollListener(l);
            int margin = (getResources().getDimensionPixelSize(R.dimen.footer_margin_bottom));
            mListView.setFooterMarginBottom(margin);
        }
        // Fills the container that the parent's onStartFullScreen needs; if the activity has no
        // such view, full screen requests are ignored.
        mFullScreenView = (ViewGroup) getActivity().findViewById(R.id.video_full_screen);
    }

    @Override
    public void onNetworkVideoListFinish(int requestType, boolean success, Bundle res) {

        switch (requestType) {
        case 1:
            if (getActivity() != null && getActivity() instanceof IDirectorMainView) {
                // The count defaults to -1 when the bundle lacks the key, and the host gets that
                // -1 as is.
                int total_publish = res.getInt("com.baidu.netdisk.play.director.extra.EXTRA_PUBLISH_COUNT", -1);
                ((IDirectorMainView)getActivity()).onGetAllCountFinish(total_publish);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onShowEmptyView(int requestType) {

        super.onShowEmptyView(requestType);

        switch (requestType) {
        case 1:
            // Only request type 1 gets the own-videos empty text and a visible refresh control.
            mEmptyView.setLoadNoData(R.string.my_video_list_empty);
            mEmptyView.setRefreshVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * 清理列表
     */
    public void clear() {
        // Restarts the same loader as startLoad but without the parent refresh.
        getLoaderManager().restartLoader(50, null, this);
    }
}
