/*
 * Shows the cloud photo timeline as a grid that has pinned date headers, and lets the user preview
 * or select images. At creation it starts a server diff for a signed-in account. Once the activity
 * exists, it runs the cache-backed timeline loader (id 2). When that loader delivers,
 * CloudImageLoaderCallbacks starts the server-backed loader (id 1). The shared flag mIsLoadCache
 * decides which URIs each loader and each preview query use. The empty view moves from loading to
 * content, to an empty or login prompt, or to a retry error, driven by loader results and diff
 * receivers.
 */
package com.baidu.netdisk.play.cloudfile;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.cloudfile.storage.db.FileWrapperCursor;
import com.baidu.netdisk.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisk.cloudimage.service.CloudImageDelegate;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageUri;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.widget.PullListViewProxy;
import com.baidu.netdisk.play.localfile.base.ui.OnTimelineItemCheckListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.play.ui.widget.PinnedHeaderGridItemListView;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.play.ui.preview.ImagePagerActivity;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.HashSet;

/**
 * Handle the selection of the pictures from the server.
 */
public class CloudImageFragment extends BaseFragment
        implements AbsListView.OnScrollListener, CloudImagePresenter.IGetDataStatusView, 
		PullListViewProxy.IOnPullDownListener, OnTimelineItemCheckListener, TimelineAdapterHelper.OnTimelineItemClickListener {
    private static final String TAG = "CloudImageFragment";

    private static final int UPDATE_THROTTLE = 100;

    public static final int REQUEST_CODE_SELECT_IMAGE = 1001;

    public static final int REQUEST_CODE_LOGIN = 2000;

    /**
     * Sent locally by CloudImageLoaderCallbacks each time the server-backed timeline delivers
     * data.
     */
    public static final String ACTION_CLOUD_IMAGE_DATA_SET_CHANGED = "com.baidu.netdisk.play.director.action.ACTION_CLOUD_IMAGE_DATA_SET_CHANGED";

    /**
     * 时光轴聚类的ID
     */
    private static final int TIMELINE_LOADER_ID = 1;

    /**
     * Ids 1 and 2 are also written as literals in CloudImageLoaderCallbacks, so a change here must
     * be made there too.
     */
    private static final int TIMELINE_CACHE_LOADER_ID = 2;

    protected EmptyView mEmptyView;

    TextView mTimelineDiffingTip;

    PinnedHeaderGridItemListView mImageList;

    /**
     * Together with mIsSelectAndPreviewMode, this decides in onItemClick whether a tap previews or
     * toggles the selection.
     */
    private boolean mIsSelectMode = true;

    private boolean mIsSelectAndPreviewMode = true;

    public CloudImageAdapter mImageAdapter;

    private OnTimelineSelectionChangedListener mOnTimelineSelectionChangedListener;

    /**
     * 0 selects year summaries, 1 month summaries and 2 day summaries; buildClusterUri rejects any
     * other value.
     */
    private int mCurrentClusterType;

    private CloudImagePresenter mPresenter;

    /**
     * 控制时光轴数据的本地化
     */
    private boolean mIsLoadCache;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Day clusters are the only type whose URI differs between cache and server loading.
        mCurrentClusterType = 2;

        mPresenter = new CloudImagePresenter(this);
        // The diff starts before any view exists; its receiver only touches the view on failure,
        // after checking that the activity is still alive.
        diff();
    }

    public void diff() {
        if (!AccountUtils.getInstance().isAnonymous()) {
            // A Handler made here binds to the calling thread's looper, so diff results are posted
            // back to the main thread.
            CloudImageDelegate.startDiff(getContext(), new DiffResultReceiver(this, new Handler()));
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the inflated root are not applied from a parent.
        return inflater.inflate(R.layout.cloud_file_image_fragment, null);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);

        mImageList = (PinnedHeaderGridItemListView) view.findViewById(R.id.image_list);
        // Pull-down refresh calls onRefresh, and scrolling drives the pinned header through
        // onScroll.
        mImageList.setIsRefreshable(true);
        mImageList.setOnRefreshListener(this);
        mImageList.setOnScrollListener(this);
        final View pinnedHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.timeline_item_header, mImageList, false);
        mImageList.setPinnedHeaderView(pinnedHeaderView);

        // The adapter routes check and item taps back to onCheck and onItemClick on this fragment.
        mImageAdapter = new CloudImageAdapter(getContext());
        mImageAdapter.setSelectAndPreviewMode(mIsSelectAndPreviewMode);
        mImageAdapter.setOnTimelineItemCheckListener(this);
        mImageAdapter.setOnTimelineItemClickListener(this);
        mImageList.setAdapter(mImageAdapter);

        mTimelineDiffingTip = (TextView) view.findViewById(R.id.timeline_diffing_tip);

        // The list stays in the loading state until stopLoading or stopLoadingByError changes the
        // empty view.
        startLoading();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache loader goes first; its callbacks chain to the server loader, so the server
        // loader is never started directly here.
        initTimelineCacheLoader();
        initBroadcastReceiver();
    }

    /**
     * Empty hook, paired with destroyBroadcaseReceiver, which subclasses can override.
     */
    protected void initBroadcastReceiver() {}

    protected void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * The retry button calls startLoading and then diff again, through
     * CloudImageRetryClickListener.
     */
    final void stopLoadingByError() {
        mEmptyView.setEmptyImageVisibility(View.VISIBLE);
        mEmptyView.setLoadError(R.string.server_error_tips);
        mEmptyView.setRefreshVisibility(View.VISIBLE);
        mEmptyView.setRefreshListener(new CloudImageRetryClickListener(this));
    }

    /**
     * The size is the row count of the files cursor. For example, 0 rows for an anonymous user
     * show the login prompt, 0 rows for a signed-in user show the empty-folder text, and 12 rows
     * hide the empty view.
     */
    protected void stopLoading(int size) {
        if (size > 0) {
            hideEmptyView();
        } else {
            if (AccountUtils.getInstance().isAnonymous()) {
                showLoginView();
            } else {
                mEmptyView.setEmptyImageVisibility(View.VISIBLE);
                mEmptyView.setLoadNoData(R.string.folder_empty);
            }
        }
    }

    public void startLoading() {
        showEmptyView();
        mEmptyView.setEmptyImageVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);
    }

    /**
     * 初始化云端的时光轴数据的加载器
     */
    final void initTimelineLoader() {
        // The flag must be set before initLoader, because onCreateLoader calls buildClusterLoader,
        // which reads it to pick server URIs. Later calls with the same id reuse the existing
        // loader.
        mIsLoadCache = false;
        getLoaderManager().initLoader(TIMELINE_LOADER_ID, null, buildClusterLoaderCallbacks());
    }

    /**
     * 初始化云端时光轴的本地缓存数据的加载器
     */
    protected void initTimelineCacheLoader() {
        mIsLoadCache = true;
        getLoaderManager().initLoader(TIMELINE_CACHE_LOADER_ID, null, buildClusterLoaderCallbacks());
    }

    /**
     * 创建云端时光轴加载器的回调函数
     * @return 返回时光轴聚类加载器的回调函数
     */
    private LoaderManager.LoaderCallbacks<Pair<Cursor, Cursor>> buildClusterLoaderCallbacks() {
        return new CloudImageLoaderCallbacks(this);
    }

    /**
     * 创建时光轴聚类信息的加载器
     * @return 返回时光轴聚类信息加载器
     */
    final TimelineCursorLoader buildClusterLoader() {
    		// Both URI builders read mIsLoadCache, so the loader gets cache URIs or server URIs as
    		// one consistent pair.
    		TimelineCursorLoader cursorLoader = new TimelineCursorLoader(getActivity(), buildClusterUri(), buildTimelineUri());
    		// No pair has been delivered yet, so this only sets the flag and does not force a
    		// load.
    		cursorLoader.setNotifiable(true);
        return cursorLoader;
    }

    /**
     * 获取时光轴聚类信息Uri
     * @return 返回时光轴聚类类型的Uri
     */
    private Uri buildClusterUri() {
        final String bduss = AccountUtils.getInstance().getBduss();
        Uri clusterUri = null;

        switch (mCurrentClusterType) {
            case 0:
                clusterUri = CloudImageUri.buildYearSummaryUri(bduss);
                break;
            case 1:
                clusterUri = CloudImageUri.buildMonthSummaryUri(bduss);
                break;
            case 2:
                // Only the day type has a cache variant; year and month use the same URI in both
                // loaders.
                if (mIsLoadCache) { //加载云端缓存的聚类数据
                    clusterUri = CloudImageUri.buildCacheDaySummaryUri(bduss);
                } else {
                    clusterUri = CloudImageUri.buildDaySummaryUri(bduss);
                }
                break;
            default:
                throw new IllegalArgumentException("时光轴聚类类型错误：" + mCurrentClusterType);
        }

        return clusterUri;
    }

    private Uri buildTimelineUri() {
        final String bduss = AccountUtils.getInstance().getBduss();
        // Preview queries also use this, so after the server loader starts, previews read the
        // server files URI.
        if (mIsLoadCache) {
            return CloudImageUri.buildCacheUri(bduss);
        }
        return CloudImageUri.buildFilesUri(bduss);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //handle pinned header view configuration
        if (view instanceof PinnedHeaderGridItemListView) {
            ((PinnedHeaderGridItemListView) view).configureHeaderView(firstVisibleItem - 1);
        }
    }

    @Override
    public void onGetDataStatus(int status, boolean showError) {
        // Status 2 counts as ready. Any other status shows a toast only when the caller asked for
        // errors.
        if (status != 2 && showError) {
            ToastUtil.showToast(R.string.timeline_get_cloudimage_status_result_notready);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each onStop starts a fresh thread, so the cache clear never blocks the main thread.
        new Thread(new CloudImageCacheTask(this)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls the subclass hook that pairs with initBroadcastReceiver.
        destroyBroadcaseReceiver();
    }

    protected void destroyLoader() {
        getLoaderManager().destroyLoader(TIMELINE_LOADER_ID);
    }

    protected void destroyBroadcaseReceiver() {}

    @Override
    public void onItemClick(final View v, int position, int groupPosition, final String key) {
        // If select mode and select-and-preview are both on, a tap previews. With select mode
        // alone, a tap toggles the selection. Outside select mode, a tap always previews.
        if (mIsSelectMode) {
            if (mIsSelectAndPreviewMode) {
                viewPicture(position);
            } else {
                selectItem(key);
            }
        } else {
            viewPicture(position);
        }
    }

    protected void selectItem(final String id) {
        final CloudImageAdapter adapter = mImageAdapter;
        // The selection is keyed by the fs id string, so a second tap on the same image removes
        // it.
        if (adapter.isImageSelected(id)) {
            adapter.removeSelectedImageFsId(id);
        } else {
            adapter.addSelectedImageFsId(id);
        }
        adapter.notifyDataSetChanged();
        if (mOnTimelineSelectionChangedListener != null) {
            int selectedCount = adapter.getSelectedCount();
            // The total is the adapter cursor's row count, not the number of clusters.
            int totalCount = adapter.getCursor().getCount();
            mOnTimelineSelectionChangedListener.onSelectionChanged(selectedCount, totalCount);
        }
    }

    private void viewPicture(final int position) {
        final NetdiskStatisticsLogForMutilFields logger = NetdiskStatisticsLogForMutilFields.getInstance();
        String previewName = "preview_image_in_selection_layout";
        logger.log(previewName);

        final Uri queryUri = buildTimelineUri();
        // The clicked position is passed both as the start index of the query and to showPreview,
        // which builds a preload window around it.
        final PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(queryUri, CloudImageContract.CloudImageFileQuery.PROJECTION, null, position, ImagePagerActivity.CLOUD_IMAGE);
        mPresenter.showPreview(this, position, params, mIsSelectAndPreviewMode, getSelectedImageKeys(), REQUEST_CODE_SELECT_IMAGE);
    }

    protected HashSet<String> getSelectedImageKeys() {
        return mImageAdapter.getSelectedImageFsIds();
    }

    @Override
    public void onCheck(final View v, int position, int groupPosition, String key) {
        selectItem(key);
    }

    public int getAdapterCount() {
        return mImageAdapter.getCursor().getCount();
    }

    public FileWrapper getItem(int position) {
        final Cursor cursor = mImageAdapter.getCursor();
        // This moves the adapter's own cursor, so the caller leaves it positioned on the last item
        // it read.
        cursor.moveToPosition(position);
        FileWrapperCursor<CloudImageFileWrapper> wrappedCursor = new FileWrapperCursor<CloudImageFileWrapper>(cursor, CloudImageFileWrapper.FACTORY);
        return wrappedCursor.getWrapper();
    }

    @Override
    public void onRefresh() {
        if (!AccountUtils.getInstance().isAnonymous()) {
            // Unlike diff, the result goes to a receiver that ends the pull-to-refresh animation.
            CloudImageDelegate.startDiff(getContext(), new CloudImageRefreshResultReceiver(this, new Handler()));
        }
    }

    final boolean isFirstDiffFinished() {
        // When true, the loader callbacks hide the diffing tip. This key differs from
        // has_diffed_cloud_image_success, which gates the load-state changes.
        return ConfigManager.getInstance().getBoolean("is_diff_cloud_image_success");
    }

    protected void showLoginView() {
        showEmptyView();
        mEmptyView.setLoadNoDataWithForwardButton(R.string.director_pick_image_cloud_anonymous_tips, R.string.login);
        // The forward button opens login through CloudImageLoginClickListener.
        mEmptyView.setForwardListener(new CloudImageLoginClickListener(this));
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment; the fragment is
     * passed in through WeakRefResultReceiver.
     */
    static class DiffResultReceiver extends WeakRefResultReceiver<CloudImageFragment> {

        public DiffResultReceiver(CloudImageFragment reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(CloudImageFragment ref, int resultCode, final Bundle resultData) {
            final Activity activity = ref.getActivity();
            // Results that arrive after the activity is gone or finishing are dropped without
            // touching views.
            if (activity == null || activity.isFinishing())
                return;

            if (resultCode == 2) {
                if (CloudImageDelegate.hasNetworkError(resultData)) {
                    ToastUtil.showToast(R.string.network_exception_message);
                } else {
                    ToastUtil.showToast(R.string.server_error_tips);
                }

                // The error view replaces the loading state only if no diff has ever succeeded, so
                // earlier timeline data stays on screen.
                if (!ConfigManager.getInstance().getBoolean("has_diffed_cloud_image_success")) ref.stopLoadingByError();
            }
        }
    }
}
