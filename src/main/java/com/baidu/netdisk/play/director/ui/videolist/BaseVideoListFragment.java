/*
 * Abstract list screen that connects a subclass's cursor loader to BaseVideoListAdapter and pages
 * network requests in blocks of 30. refresh and nextPage call the subclass's onGetNextPage, and
 * onGetVideoListFinish reports the network result, moving the page count and the paging flags.
 * onLoadFinished swaps each local cursor into the adapter, reopens paging and carries out any
 * pending scroll. mDisablePull stops overlapping page requests. Playback callbacks pass the
 * playing position and id on to the adapter. mListView and mEmptyView are used without null checks
 * from onViewCreated on.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.presenter.EmptyViewPresenter;
import com.baidu.netdisk.play.director.ui.IEmptyView;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 视频列表
 * 
 */
public  abstract class BaseVideoListFragment extends BaseVideoFragment implements LoaderManager
        .LoaderCallbacks<Cursor>, IEmptyView {

    private static final String TAG = "BaseVideoListFragment";
    
    /** 通道ID **/
    public static final int ID_LOADER_VIDEO_LIST = 0x32;
    
    protected BaseVideoListAdapter mAdapter;
    /** 视频列表 **/
    protected VideoScrollListView mListView;

    protected EmptyViewPresenter mEmptyPresenter;
    
    /** EmptyView **/
    protected EmptyView mEmptyView;
    
    /** 当前页 **/
    int mCurrentPage = 0;
    
    /** 是否禁止PULL **/
    private boolean mDisablePull;

    /** 是否有下一页 **/
    private boolean mHasMore = true;

    /**
     * Video to scroll to after a refresh, or -1 for none. It is cleared after one scroll.
     */
    private long mScrollVideoId = -1;
    
    /** 网络加载是否结束，网络加载完成后才自动滚动 **/
    private boolean mNetLoadFinished = false;
    
    /** 本地加载是否结束 **/
    private boolean mLocalLoadFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the loader and the first page request when the fragment is created.
        onInit();

        mEmptyPresenter = new EmptyViewPresenter(this);
    }

    public void onInit(){
        getLoaderManager().initLoader(ID_LOADER_VIDEO_LIST, null, this);
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setDividerHeight(0);
        // The fragment serves both as the adapter's list view and as its full-screen listener. The
        // holder class comes from the subclass.
        mAdapter = new BaseVideoListAdapter(this, getVideoItemHolderClass(), this);
        mAdapter.setVideoListPresenter(mVideoListPresenter);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullListener(new PullRefreshListener(this));
        mListView.setOnVideoScrollListener(new VideoScrollListener(this));
        mAdapter.setFirstTimeBindListener(new FirstTimeBindListener(this));

        // 设置空视图逻辑
        mEmptyPresenter.reset();
        // 设置空视图刷新回调
        mEmptyView.setRefreshListener(new EmptyRetryClickListener(this));
    }

    /**
     * refresh，真正的刷新操作，别的地方如果想refresh必须调用该方法，保证逻辑的一致性
     */
    public void refresh() {
        refreshAndScrollByVideoId(-1);
    }

    public void refreshAndScrollByVideoId(long scrollVideoId){
        // Starts again from page 0 and blocks paging until a result arrives. Example:
        // refreshAndScrollByVideoId(77) requests start 0, count 30, then scrolls to video 77 on
        // the first non-empty load after the network reports success.
        mCurrentPage = 0;
        mDisablePull = true;
        mNetLoadFinished = false;
        mLocalLoadFinished = false;
        mScrollVideoId = scrollVideoId;
        onGetNextPage(mCurrentPage * 30, 30);
    }

    /**
     * 加载下一页
     */
    public void nextPage() {
        // Blocking paging before the request stops repeated scroll-end events from asking for the
        // same page twice. Example: on page 2 the request is start 60, count 30.
        if (!mDisablePull) {
            if (this instanceof TopicVideoListFragment) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_topic_list_next_page");
            }
            Logger.log(TAG, "nexPage " + mCurrentPage);
            mDisablePull = true;
            onGetNextPage(mCurrentPage * 30,
                    30);
        }
    }

    public abstract void onGetNextPage(int start,int count);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (id) {
            case ID_LOADER_VIDEO_LIST:
                loader = getVideoListLoader();
                break;
        }
        return loader;
    }
    
    public abstract Loader<Cursor> getVideoListLoader();

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case ID_LOADER_VIDEO_LIST:
                mAdapter.swapCursor(data);
                // The empty-view presenter learns whether the list has any rows.
                mEmptyPresenter.updateState(mAdapter.getCount() > 0);
                updateListViewVisibility();
                if (mAdapter.getCount() > 0) {
                    // The scroll waits for the network result, so the position is looked up in
                    // fresh data.
                    if(mNetLoadFinished && mScrollVideoId >= 0){
                        // 网络请求已经结束
                        scrollToVideoId(mScrollVideoId);
                        // 只跳转一次
                        mScrollVideoId = -1;
                    }

                    // Paging is re-enabled only for a non-empty list that still has more pages,
                    // once the first network page has come back.
                    mDisablePull = !mNetLoadFinished || !mHasMore;
                }

                // Subclass hook with the local cursor. It is not called for a null cursor.
                if(data != null){
                    onLocalVideoListFinish(data);
                }
                break;
        }
    }
    
    public void onLocalVideoListFinish(Cursor data){
        
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Removes the cursor from the adapter when the loader resets.
        mAdapter.swapCursor(null);
    }

    public abstract void onNetworkVideoListFinish(int resultCode,boolean hasMore,Bundle extras);
    
    @Override
    public void onGetVideoListFinish(int resultCode, boolean hasMore, Bundle extras) {
        // The pull-refresh indicator ends on every result, whatever the code.
        mListView.onRefreshComplete(true);
        switch (resultCode) {
            // Success. With more pages, the page count goes up, but paging stays blocked until
            // onLoadFinished reopens it on a non-empty cursor. With no more pages, paging stays
            // off.
            case 1:
                mNetLoadFinished = true;
                mHasMore = hasMore;
                if (mHasMore) {
                    mCurrentPage++;
                    mListView.setLoadingMore();
                } else {
                    mDisablePull = true;
                    mListView.setLoadingMoreFinished();
                }
                mEmptyPresenter.onDataResult(true, mAdapter.getCount() > 0, true);
                updateListViewVisibility();
                break;
            // Failure. The page count is left as it is and paging is reopened, so the next
            // nextPage asks for the same page again.
            case 2:
                mEmptyPresenter.onDataResult(false, mAdapter.getCount() > 0, false);
                updateListViewVisibility();
                mDisablePull = false;
                break;
        }
        // Runs for every result code, after the base state has been updated.
        onNetworkVideoListFinish(resultCode,hasMore,extras);
    }

    @Override
    public void onLoadingPlay(long videoId, int position) {
        super.onLoadingPlay(videoId, position);
        // Stores the row and the video id so that bindView can tell when the playing slot's
        // content changes.
        mAdapter.mPlayingPosition = position;
        mAdapter.mPlayingVideoId = videoId;
        mAdapter.refreshCoverLayout(mAdapter.mPlayingPosition, BaseVideoItemHolder.CoverViewStatus.LOADING);
    }

    @Override
    public void onStopPlay() {
        super.onStopPlay();
        // Skipped until onViewCreated has created the adapter.
        if (null != mAdapter) {
            mAdapter.stopPlay();
        }
    }

    @Override
    public void onVideoLoadingFinish(int position) {
        mAdapter.refreshCoverLayout(position, BaseVideoItemHolder.CoverViewStatus.PLAYING);
    }
    
    @Override
    public boolean checkIsSelectedVideoPosition(int position){
        return mAdapter.mPlayingPosition == position;
    }

    @Override
    public void onVideoDeleteFinish(boolean isSuccess) {
        // A failed delete reloads the list from page 0.
        if (!isSuccess) {
            refresh();
        }
    }

    public void scrollToVideoId(long videoId) {
        if (null != mListView && mAdapter != null && mAdapter.getCount() > 0) {
            int position = mAdapter.getItemPositionByVideoId(videoId);
            if (position < 0) {
                position = -1;
            }
            mListView.setSelection(position);
        }
    }

    /** 获取VideoItem的视图类 **/
    public abstract Class<? extends BaseVideoItemHolder> getVideoItemHolderClass();
    
    @Override
    public void onShowEmptyView(int stateCode) {
        switch (stateCode) {
            case 1:
                mEmptyView.setLoadNoData(R.string.video_list_empty);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
                break;
            case 2:
                mEmptyView.setLoading(R.string.loading);
                break;
            case 3:
                mEmptyView.setLoadError(R.string.empty_view_load_err);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
                break;
            case 4:
                mEmptyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The list is visible exactly when the empty view is not.
     */
    private void updateListViewVisibility() {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }
}
