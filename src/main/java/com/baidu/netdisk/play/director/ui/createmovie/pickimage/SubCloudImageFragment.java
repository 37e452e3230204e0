/*
 * Cloud-image grid for the picking screen, built on CloudImageFragment. It shows a login view to
 * anonymous users and listens for login and SELECT local broadcasts. Like the local tab, it
 * applies the shared limit before a new image is checked and reports every selectItem to
 * OnImageSelectListener, turning the string key into a long fsId. The adapter keys selections by
 * fsId held as a string, and cross-tab state is read from PickImageActivity.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.cloudfile.CloudImageFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * netdisk图片展示Fragment
 */
public class SubCloudImageFragment extends CloudImageFragment {

    @SuppressWarnings("unused")
    private final static String TAG = SubCloudImageFragment.class.getSimpleName();

    private BroadcastReceiver mBroadcastReceiver;

    private OnImageSelectListener mOnImageSelectedListener;
    private BroadcastReceiver mAccountChangeListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked after super has built the view, so the login view can replace the grid content.
        if (AccountUtils.getInstance().isAnonymous()) {
            showLoginView();
        }
    }

    /**
     * The old loader is destroyed before the timeline cache loader is set up again, so only one is
     * active.
     */
    final void restartLoader() {
        destroyLoader();
        initTimelineCacheLoader();
    }

    @Override
    protected void initBroadcastReceiver() {
        super.initBroadcastReceiver();
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.action.SELECT");
        // Two receivers are registered, one for SELECT and one for login, and both are
        // unregistered in destroyBroadcaseReceiver.
        mBroadcastReceiver = new CloudImageReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);

        // 登录态的广播监听
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.baidu.netdisk.ACTION_LOGIN");
        mAccountChangeListener = new AccountChangeReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAccountChangeListener, filter1);
    }

    @Override
    protected void destroyBroadcaseReceiver() {
        super.destroyBroadcaseReceiver();
        // 取消注册广播接收者
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAccountChangeListener);
    }

    @Override
    public void selectItem(String key) {
        super.selectItem(key);
        if (mOnImageSelectedListener != null) {
            // The key must be a decimal fsId; Long.valueOf throws NumberFormatException otherwise.
            mOnImageSelectedListener.onNetdiskImageSelect(Long.valueOf(key));
        }
    }

    /**
     * fsIds are turned into strings to match the adapter's keys. The listener is not told, and the
     * grid refreshes once at the end.
     */
    public void setSelectedItems(ArrayList<Long> fsIds) {
        for (Long fsId : fsIds) {
            mImageAdapter.addSelectedImageFsId(String.valueOf(fsId));
        }
        mImageAdapter.notifyDataSetChanged();
    }

    public void setOnImageSelectedListener(OnImageSelectListener listener) {
        mOnImageSelectedListener = listener;
    }

    public HashSet<String> getSelectedImageFsIds() {
        return mImageAdapter.getSelectedImageFsIds();
    }

    @Override
    protected HashSet<String> getSelectedImageKeys() {
        PickImageActivity activity = (PickImageActivity) getActivity();
        return activity.getSelectedImageKeys();
    }

    @Override
    public void onCheck(View view, int position, int lastPosition, String path) {
        // Same gate as the local tab: only adding is checked, against the combined count of both
        // tabs, and on refusal super is skipped so the image stays unchecked.
        if (!mImageAdapter.isImageSelected(path)) {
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
