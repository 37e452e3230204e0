package com.baidu.netdisk.play.localfile.base.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.widget.EmptyView;

/**
 * Base of the fragments listing local files through a loader. The layout of the subclass holds an
 * EmptyView with the id empty_view; the loader starts once the activity is created.
 */
public abstract class LocalFileBaseFragment extends BaseFragment {

    private static final int LOCAL_FILE_LOADER_ID = 0;

    public LocalFileBaseCursorAdapter mAdapter;

    protected EmptyView mEmptyView;

    protected ISelectChangeListener mSelectChangeListener;

    /**
     * Starts the loader that fills mAdapter.
     */
    protected abstract void initLoader(int loaderId, Bundle bundle);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // Shown until the loader delivers its first result.
        mEmptyView.setLoading(R.string.loading);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoader(LOCAL_FILE_LOADER_ID, null);
    }

    /**
     * Switches the empty view from loading to the no-data state.
     */
    public void showEmptyView() {
        mEmptyView.setLoadNoData(R.string.folder_empty);
    }

    /**
     * With true, selects every file of the adapter's cursor (keyed by its path); with false, the
     * selection is left as it is (the loader calls this after each load, and picks are kept by
     * path across loads). Then reports the counts.
     */
    public void selectAll(boolean select) {
        Cursor cursor = mAdapter.getCursor();
        if (select && cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            do {
                mAdapter.addSelectedKey(cursor.getString(pathColumn));
            } while (cursor.moveToNext());
        }
        mAdapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectChanged(mAdapter.getSelectedFilesCount(),
                    mAdapter.getSelectableCount());
        }
    }
}
