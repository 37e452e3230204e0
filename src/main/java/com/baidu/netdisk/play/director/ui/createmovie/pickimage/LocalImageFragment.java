/*
 * Local-photo grid for the picking screen, built on PhotoFragment in select-and-preview mode.
 * Before a new image is checked it applies the shared limit to the combined count of both tabs. It
 * passes every selectItem call on to an OnImageSelectListener and listens for the SELECT local
 * broadcast. It reads cross-tab selection from PickImageActivity, so it must be hosted by that
 * activity.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.netdisk.play.localfile.PhotoAdapter;
import com.baidu.netdisk.play.localfile.PhotoFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 本地图片Fragment
 */
public class LocalImageFragment extends PhotoFragment {

    @SuppressWarnings("unused")
    private final static String TAG = LocalImageFragment.class.getSimpleName();

    private BroadcastReceiver mBroadcastReceiver;

    private OnImageSelectListener mOnImageSelectedListener;

    /**
     * The mode is set before the fragment is attached to any screen.
     */
    public static LocalImageFragment newInstance() {
        LocalImageFragment localImageFragment = new LocalImageFragment();
        localImageFragment.setSelectAndPreviewMode(true);
        return localImageFragment;
    }

    /**
     * The SELECT receiver is kept in a field so destroyBroadcaseReceiver can unregister the same
     * instance.
     */
    @Override
    protected void initBroadcastReceiver() {
        super.initBroadcastReceiver();
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.action.SELECT");
        mBroadcastReceiver = new LocalImageReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void destroyBroadcaseReceiver() {
        super.destroyBroadcaseReceiver();
        // 取消注册广播接收者
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * super toggles the adapter's state first, then the listener gets the same key.
     * PickImageActivity.onRemoved calls this too, so removals from the bottom strip also come back
     * through the listener.
     */
    @Override
    public void selectItem(String key) {
        super.selectItem(key);
        if (mOnImageSelectedListener != null) {
            mOnImageSelectedListener.onLocalImageSelect(key);
        }
    }
    
    /**
     * Adds keys on top of the current selection without telling the listener, then refreshes the
     * grid once. Used to restore a saved selection.
     */
    public void setSelectedItems(ArrayList<String> keys) {
        PhotoAdapter adapter = (PhotoAdapter) mAdapter;
        for (String key : keys) {
            adapter.addSelectedKey(key);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnImageSelectedListener(OnImageSelectListener listener) {
        mOnImageSelectedListener = listener;
    }

    public HashSet<String> getSelectedImagePaths() {
        return mAdapter.getSelectedKeys();
    }

    /**
     * Returns the host's merged local plus cloud set, so base-class logic sees picks from both
     * tabs.
     */
    @Override
    protected HashSet<String> getSelectedImageKeys() {
        PickImageActivity activity = (PickImageActivity)getActivity();
        return activity.getSelectedImageKeys();
    }
    
    @Override
    public void onCheck(View view, int position, int lastPosition, String path) {
        // Only a check that would add an image is gated. Example: at the limit, checkImageLimit
        // returns false and super is skipped, so the image stays unchecked.
        if (!mAdapter.isSelected(path)) {
            PickImageActivity activity = (PickImageActivity) getActivity();
            int currentCount = activity.getSelectedImageKeys().size();
            boolean continueAddImage = PickImagePresenter.checkImageLimit(getActivity(), currentCount);
            if (!continueAddImage) {
                return;
            }
        }
        super.onCheck(view, position, lastPosition, path);
    }
}
