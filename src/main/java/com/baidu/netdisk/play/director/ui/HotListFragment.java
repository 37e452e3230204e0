/*
 * Shows hot videos in a pull-to-refresh waterfall list, under an auto-scrolling header of topics.
 * Data reaches the screen by two paths. HotListPresenter fetches pages and reports each outcome
 * through onGetHotListFinished. Two CursorLoaders query per-account content URIs and feed the
 * adapter and the header. The page counter mPageNo and the flags mHasMore and mCanLoadMore link
 * the two paths: a pull-up sends one request, and further pull-ups are blocked until a failure or
 * a loader delivery with rows re-enables them. EmptyViewPresenter decides which state the empty
 * view shows, and the list is shown only when the empty view is not visible.
 */
package com.baidu.netdisk.play.director.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.presenter.EmptyViewPresenter;
import com.baidu.netdisk.play.director.presenter.HotListPresenter;
import com.baidu.netdisk.play.director.storage.db.HotResourceUri;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.videolist.DetailVideoActivity;
import com.baidu.netdisk.play.director.ui.videolist.TopicVideoListActivity;
import com.baidu.netdisk.play.director.ui.widget.AutoScrollHeaderView;
import com.baidu.netdisk.play.director.ui.widget.PullListViewProxy;
import com.baidu.netdisk.play.director.ui.widget.waterfall.InternalAbsListView;
import com.baidu.netdisk.play.director.ui.widget.waterfall.PullWaterFallListView;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 该类为热门列表UI
 *
 */
public class HotListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        IEmptyView, IHotListView, PullListViewProxy.IPullListener, InternalAbsListView.OnScrollListener {

    private static final String TAG = "HotListFragment";

    /**
     * Loader ids let the shared loader callbacks tell the header's topic cursor (1) from the video
     * list cursor (2).
     */
    private static final int ID_LOADER_HOT_RESOURCE = 1;
    private static final int ID_LOADER_HOT_LIST = 2;

    /**
     * Gets this fragment as its IHotListView and reports each page fetch through
     * onGetHotListFinished.
     */
    HotListPresenter mPresenter;
    /**
     * Turns data results into status codes that come back through onShowEmptyView.
     */
    EmptyViewPresenter mEmptyPresenter;

    /**
     * Next page to request: pull-down resets it to 0, and a successful result for page 2 sets it
     * to 3.
     */
    int mPageNo = 0;

    private PullWaterFallListView mListView;
    private HotListAdapter mAdapter;
    private EmptyView mEmptyView;
    private AutoScrollHeaderView mHeaderView;

    /**
     * Gate for pull-up loading. onPullUp clears it before each request, and it is set again on
     * failure, or when the loader delivers rows while mHasMore is true.
     */
    private boolean mCanLoadMore = true;
    /**
     * Lets the refresh toast appear only while the fragment is resumed.
     */
    private boolean mResumed = false;

    /**
     * Last hasMore flag from the presenter, copied into mCanLoadMore when the list loader delivers
     * rows.
     */
    private boolean mHasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new HotListPresenter(this);

        // Both fetches start before any view exists, and their results are shown once the loaders
        // below deliver.
        mPresenter.loadHotResource();
        mPresenter.loadHotList(mPageNo);

        mEmptyPresenter = new EmptyViewPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaders start here, after onViewCreated has built the adapter and header that
        // onLoadFinished writes to.
        getLoaderManager().initLoader(ID_LOADER_HOT_LIST, null, this);
        getLoaderManager().initLoader(ID_LOADER_HOT_RESOURCE, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.director_hotlist_fragment_layout, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mListView = (PullWaterFallListView) view.findViewById(R.id.listview);
        mListView.setOnScrollListener(this);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);

        mAdapter = new HotListAdapter(getContext());

        View headContainer = LayoutInflater.from(getActivity()).inflate(R.layout.autoscroll_headerview, null);
        mHeaderView = (AutoScrollHeaderView) headContainer.findViewById(R.id.autoscrollview);
        mHeaderView.setOnItemClickListener(new TopicItemClickListener(this));

        mListView.setOnPullListener(this);
        mListView.setFooterMarginBottom(getResources().getDimensionPixelSize(R.dimen.footer_margin_bottom));

        mListView.setOnItemClickListener(new VideoItemClickListener(this));
        // The list stays hidden until updateListViewVisibility finds the empty view gone.
        mListView.setVisibility(View.GONE);

        // The empty view is set to its starting state before the first data arrives.
        mEmptyPresenter.reset();
        mEmptyView.setRefreshListener(new RetryClickListener(this));

        mListView.addHeaderView(headContainer);
        mListView.setAdapter(mAdapter);

        ((DirectorMainActivity) getActivity()).setPagerInterceptView(mHeaderView);
        // The header spinner runs until onGetHotListFinished calls onRefreshComplete.
        mListView.showHeaderRefreshing();
    }

    /**
     * 跳转到话题列表界面
     *
     * @param index  数据库中话题所在索引
     * @param cursor 话题列表游标数据
     */
    final void viewTopic(int index, Cursor cursor) {
        // This moves the caller's cursor, so its position is left at index afterwards.
        cursor.moveToPosition(index);
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String desc = cursor.getString(cursor.getColumnIndex("desc"));
        String url = cursor.getString(cursor.getColumnIndex("original_url"));

        Logger.debug(TAG, "DDBG startActivity TopicVideoListActivity title :" + title);
        TopicVideoListActivity.startActivity(getActivity(), title, desc, url);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .logEvent("hot_list_view_topic_video");
    }


    /**
     * 跳转到视频详情界面
     *
     * @param id 视频id
     */
    final void viewVideo(long id) {
        Logger.debug(TAG, "DDBG startActivity DetailVideoActivity id :" + id);
        // An id of -1 means there is no video: nothing opens and no event is logged.
        if (id != -1) {
            DetailVideoActivity.startActivity(getActivity(), id, true);
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("hot_list_view_video");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Each URI carries the account's bduss, so rows are read for the current account only, in
        // ascending _id order; an unknown id returns a null loader.
        switch (id) {
            case ID_LOADER_HOT_LIST:
                loader = new CursorLoader(getActivity(), VideoUri.getHotVideoListUri(AccountUtils.getInstance()
                        .getBduss()), null, null, null, "_id ASC");
                break;
            case ID_LOADER_HOT_RESOURCE:
                loader = new CursorLoader(getActivity(), HotResourceUri.getHotResourceUri(AccountUtils.getInstance()
                        .getBduss()), null, null, null, "_id ASC");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int loaderID = loader.getId();
        Logger.debug(TAG, "onLoadFinished " + loaderID);
        switch (loaderID) {
            case ID_LOADER_HOT_LIST:
                mAdapter.swapCursor(data);
                final int counts = mAdapter.getCount();
                // Passes whether any rows exist, which decides the empty view state.
                mEmptyPresenter.updateState(counts > 0);
                updateListViewVisibility();
                // With an empty cursor mCanLoadMore keeps its value; with rows, it follows the
                // latest hasMore flag.
                if (counts > 0) {
                    mCanLoadMore = mHasMore;
                }
                break;

            case ID_LOADER_HOT_RESOURCE:
                mHeaderView.setCursor(data);
                break;

        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Logger.debug(TAG, "onLoaderReset ");
        switch (loader.getId()) {
            case ID_LOADER_HOT_LIST:
                // A null cursor makes the adapter and header release the cursor that the loader is
                // about to close.
                mAdapter.swapCursor(null);
                break;

            case ID_LOADER_HOT_RESOURCE:
                mHeaderView.setCursor(null);

        }
    }

    @Override
    public void onGetHotListFinished(int result, int pageNo, boolean hasMore, boolean newAdd) {
        // The result can arrive after the activity is gone, so the views are left alone then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Ends the header refresh for every result, including codes other than 1 and 2, which do
        // nothing else.
        mListView.onRefreshComplete(true);

        switch (result) {
            // 加载成功
            case 1:
                mEmptyPresenter.onDataResult(true, mAdapter.getCount() > 0, true);
                updateListViewVisibility();
                // After a success, pull-up stays blocked until the loader delivers rows, unless
                // hasMore is false, which closes it for good.
                setHasMore(hasMore);
                // newAdd resets the list view, and the toast shows only while the fragment is
                // resumed.
                if (newAdd) {
                    mListView.resetListView();
                    if (mResumed) {
                        ToastUtil.showToast(getContext(), R.string.hotlist_refresh_finished);
                    }
                }
                mPageNo = pageNo + 1;

                break;
            // 加载失败
            case 2:
                mEmptyPresenter.onDataResult(false, mAdapter.getCount() > 0, false);
                updateListViewVisibility();
                // mPageNo is not advanced on failure, so a retry requests the same page.
                mListView.setLoadingMoreFailed();
                mCanLoadMore = true;
                break;
        }

    }

    private void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        if (mHasMore) {
            mListView.setLoadingMore();
        } else {
            mCanLoadMore = false;
            mListView.setLoadingMoreFinished();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // The header auto-scrolls only between onResume and onPause.
        mHeaderView.resumeScroll();
    }


    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        mHeaderView.stopScroll();
    }

    @Override
    public void onScrollStateChanged(final InternalAbsListView view, final int scrollState) {
        DirectorMainActivity activity = (DirectorMainActivity) getActivity();
        // 0 表示滚动停止
        if (scrollState == 0) {
            activity.setPublishButtonEnabled(true);
        } else {
            activity.setPublishButtonEnabled(false);
        }
    }

    @Override
    public void onScroll(final InternalAbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {

    }

    @Override
    public void onShowEmptyView(int status) {
        // Codes come from EmptyViewPresenter: 1 is no data, 2 is loading, 3 is an error with a
        // retry button, and 4 hides the view. Other codes are ignored.
        switch (status) {
            case 1:
                mEmptyView.setLoadNoData(R.string.video_list_empty);
                break;
            case 2:
                mEmptyView.setLoading(R.string.loading);
                break;
            case 3:
                mEmptyView.setLoadError(R.string.empty_view_load_err);
                mEmptyView.setRefreshVisibility(View.VISIBLE);
                break;
            case 4:
                if (mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void updateListViewVisibility() {
        // The list is gone exactly when the empty view is visible, so it must run after each empty
        // view update.
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDown() {
        // A pull-down restarts from page 0, reloads the header topics and leaves mCanLoadMore
        // untouched.
        mPageNo = 0;
        mPresenter.loadHotList(mPageNo);
        mPresenter.loadHotResource();
        NetdiskStatisticsLogForMutilFields.getInstance()
                .logEvent("hot_list_pull_down_refresh");
    }

    @Override
    public void onPullUp() {
        if (mCanLoadMore) {
            // Cleared before the request, so repeated pull-up events send only one request until a
            // result re-enables it.
            mCanLoadMore = false;
            mPresenter.loadHotList(mPageNo);
            Logger.debug(TAG, "onLoadMore " + mPageNo);
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent("hot_list_pull_up_load_more");
        }
    }
}
