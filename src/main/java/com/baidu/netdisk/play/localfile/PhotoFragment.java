/*
 * Shows local photos in a grouped grid with a pinned header and lets the user pick them,
 * optionally limited to one bucket and to a minimum width and height. Arguments from newInstance
 * reach PhotoLoaderCallbacks through initLoader; those callbacks build the query, store its
 * selection back in this fragment and swap the results into the PhotoAdapter made in
 * onViewCreated. Taps come back from the adapter: a check tap always toggles the pick, while an
 * item tap toggles it or, in select-and-preview mode, opens a full-screen preview built from the
 * same query.
 */
package com.baidu.netdisk.play.localfile;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.localfile.base.ui.LocalFileBaseFragment;
import com.baidu.netdisk.play.localfile.base.ui.OnTimelineItemCheckListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper;
import com.baidu.netdisk.play.ui.preview.ImagePagerActivity;
import com.baidu.netdisk.play.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisk.play.ui.widget.PinnedHeaderGridItemListView;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.HashSet;

/**
 * image fragment in timeline.
 */
public class PhotoFragment extends LocalFileBaseFragment
        implements AbsListView.OnScrollListener, OnTimelineItemCheckListener,
                   TimelineAdapterHelper.OnTimelineItemClickListener {

    /**
     * when the data set of photo loaded completely or data set changes, notify fragment to do something.
     */
    public static final String ACTION_PHOTO_DATA_SET_CHANGED =
            "com.baidu.netdisk.play.director.action.ACTION_PHOTO_DATA_SET_CHANGED";

    private static final String TAG = "PhotoFragment";
    /**
     * extra for get bucket id.
     */
    private static final String EXTRA_BUCKET_ID =
            "com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_BUCKET_ID";
    /**
     * extra for get photo width limit
     */
    private static final String EXTRA_PHOTO_WIDTH_LIMIT =
            "com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_WIDTH_LIMIT";
    /**
     * extra for get photo height limit
     */
    private static final String EXTRA_PHOTO_HEIGHT_LIMIT =
            "com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_HEIGHT_LIMIT";
    /**
     * Same order as the loader's sort, so preview positions follow the list's order, newest date
     * taken first.
     */
    private static final String PHOTO_PREVIEW_SORT_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";
    
    /**
     * Passed to the preview launcher when the preview is opened from viewImage.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1002;

    /**
     * Package-private so PhotoLoaderCallbacks can fill both in onCreateLoader; both stay null
     * until the loader is created, and the arguments stay null when no bucket id is given.
     */
    String mSelection;
    String[] mSelectionArgs;
    private boolean mIsSelectAndPreviewMode;

    /**
     * Zero limits add no size filter, because the loader only filters on a limit above zero.
     */
    public static PhotoFragment newInstance(String bucketId) {
        return newInstance(bucketId, 0, 0);
    }

    /**
     * The loader reads these extras back by the same literal key strings, so a change to a key
     * must be made in both places.
     */
    public static PhotoFragment newInstance(String bucketId, int photoWidthLimit, int photoHeightLimit) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_BUCKET_ID, bucketId);
        args.putInt(EXTRA_PHOTO_WIDTH_LIMIT, photoWidthLimit);
        args.putInt(EXTRA_PHOTO_HEIGHT_LIMIT, photoHeightLimit);
        final PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initBroadcastReceiver and destroyBroadcaseReceiver do nothing here; they are paired
        // hooks run in onActivityCreated and onDestroy for subclasses to override.
        initBroadcastReceiver();
    }

    protected void initBroadcastReceiver() {

    }

    protected void destroyBroadcaseReceiver() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyBroadcaseReceiver();
    }

    @Override
    protected void initLoader(final int loaderId, final Bundle bundle) {
        // The bundle parameter is ignored; the fragment's own arguments are passed instead, so the
        // loader sees the bucket id and size limits set in newInstance.
        getLoaderManager().initLoader(loaderId, getArguments(),
                new PhotoLoaderCallbacks(this));
    }

    @Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
        return arg0.inflate(R.layout.local_file_photo_fragment, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // The mode is copied into the adapter only here, so setSelectAndPreviewMode must be called
        // before the view is created for the adapter to see it; onItemClick reads the field on
        // each tap.
        mAdapter = new PhotoAdapter(getContext());
        ((PhotoAdapter) mAdapter).setOnTimelineItemClickListener(this);
        ((PhotoAdapter) mAdapter).setOnTimelineItemCheckListener(this);
        ((PhotoAdapter) mAdapter).setSelectAndPreviewMode(mIsSelectAndPreviewMode);

        PinnedHeaderGridItemListView photoList =
                (PinnedHeaderGridItemListView) view.findViewById(R.id.photo_list);
        photoList.setAdapter(mAdapter);
        photoList.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                R.layout.timeline_item_header, photoList, false));
        photoList.setOnScrollListener(this);
        // mEmptyView comes from the base fragment; the list shows it while the adapter holds no
        // items.
        photoList.setEmptyView(mEmptyView);
	}

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    @Override
    public void onItemClick(View view, int groupIndex, int itemIndex, String key) {
        // In select-and-preview mode a tap opens the preview; otherwise it toggles the pick the
        // same way a check tap does.
        if(mIsSelectAndPreviewMode) {
            viewImage(groupIndex);
        }
        else {
            selectItem(key);
        }
    }

    @Override
    public void onCheck(View view, int groupIndex, int itemIndex, String key) {
        selectItem(key);
    }

    /**
     * The preview queries external images with the selection and arguments stored by the loader
     * callbacks and the same sort, and it receives the current picks so it can show them.
     */
    private void viewImage(int position) {
        
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("preview_image_in_selection_layout");
        
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, mSelection, mSelectionArgs, PHOTO_PREVIEW_SORT_BY, position,
                ImagePagerActivity.P2PSHARE_IMAGE);
        ImagePreviewLauncher.getInstance().startPreviewFromActivity(getActivity(), params,
                true, getSelectedImageKeys(), REQUEST_CODE_SELECT_IMAGE);
    }
    
    protected HashSet<String> getSelectedImageKeys() {
        return mAdapter.getSelectedKeys();
    }

    /**
     * Toggles the key, redraws the grid so check marks update, then reports the selected count
     * against the selectable count, e.g. picking a third photo out of 40 reports 3 and 40.
     */
    protected void selectItem(String photoKey) {
        PhotoAdapter adapter = (PhotoAdapter) mAdapter;
        if (adapter.isSelected(photoKey)) {
            adapter.removeSelectedKey(photoKey);
        } else {
            adapter.addSelectedKey(photoKey);
        }
        adapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectChanged(adapter.getSelectedFilesCount(),
                    adapter.getSelectableCount());
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the pinned-header list gets header updates; any other list is ignored.
        if (absListView instanceof PinnedHeaderGridItemListView) {
            ((PinnedHeaderGridItemListView) absListView).configureHeaderView(firstVisibleItem - 1);
        }
    }

    /**
     * Must be called before onViewCreated for the adapter to get the mode, because the adapter
     * copies it only when it is created.
     */
    public void setSelectAndPreviewMode(boolean isSelectAndPreview) {
        mIsSelectAndPreviewMode = isSelectAndPreview;
    }

    protected Cursor getCursor() {
        return mAdapter.getCursor();
    }
}
