/*
 * Screen where the user picks images for a movie. A ViewPager holds a local-photo tab and a
 * cloud-image tab, and a strip of picked images sits along the bottom. Tabs report toggles through
 * OnImageSelectListener; the activity asks PickImagePresenter to flip the selection, keeps a
 * running count and mirrors the item into EditImagesLayout. Removing an item from the strip goes
 * back through the tab's selectItem, so both paths meet in the same select callbacks.
 * setSelectedImages restores an earlier selection, and the next-step button checks the strip and
 * the count before opening PickThemeActivity.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.EditImagesLayout;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.ImageItem;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.OnImageRemovedListener;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.OnVisibleChangedListener;
import com.baidu.netdisk.play.director.ui.createmovie.picktheme.PickThemeActivity;
import com.baidu.netdisk.play.order.ui.VipActivity;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 电影照片选择页面
 */
public class PickImageActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, IPickImageView, OnImageSelectListener, OnImageRemovedListener,
        OnVisibleChangedListener, ICommonTitleBarClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = PickImageActivity.class.getSimpleName();

    /**
     * Pager positions passed to mPageAdapter.getFragment; code casts position 0 to
     * LocalImageFragment and 1 to SubCloudImageFragment.
     */
    private static final int INDEX_LOCAL_IMAGE_TAB = 0;
    private static final int INDEX_NETDISK_IMAGE_TAB = 1;
    private ViewPager mViewPager;
    private PickImagePagerAdapter mPageAdapter;
    /**
     * Last page chosen in the tab strip; unhandled activity results go to the fragment at this
     * index.
     */
    private int mCurrentPagerIndex;
    private BroadcastReceiver mBroadcastReceiver;
    private View mFooterView;

    PickImagePresenter mPresenter;

    EditImagesLayout mEditImagesLayout;
    /**
     * Reused by getSelectedImageKeys, which clears and refills it on each call.
     */
    private HashSet<String> mSelectedImageKeys = new HashSet<String>();
    /**
     * Running pick count: one up or down per toggle, plus the sizes of any restored lists.
     * onRightButtonClicked compares it with 5.
     */
    private int mPickedImageCount;

    private static final String EXTRA_VIDEO_DETAIL_INFO = "com.baidu.netdisk.play.director.extra.VIDEO_DETAIL_INFO";

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Entry point for editing an existing video: its detail info rides along as an extra and is
     * read back in initView.
     */
    public static void startActivity(Activity activity, VideoDetailInfo videoDetailInfo) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(EXTRA_VIDEO_DETAIL_INFO, videoDetailInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.director_pick_image_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver spans the whole activity
        // lifetime.
        initBroadcastReceiver();
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new PickImageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.play.director.action.ACTION_PHOTO_DATA_SET_CHANGED");
        filter.addAction("com.baidu.netdisk.play.director.action.ACTION_CLOUD_IMAGE_DATA_SET_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBroadcastReceiver();
    }

    private void destroyBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void initView() {
        // The presenter is created first because the branch at the end of this method uses it.
        mPresenter = new PickImagePresenter(this);

        initTitleBar();

        mViewPager = (ViewPager) findViewById(R.id.fragment_container);
        mPageAdapter = new PickImagePagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mFooterView = findViewById(R.id.layout_footer);

        PagerFixedTabStrip tabStrip = (PagerFixedTabStrip) findViewById(R.id.pager_tab_strip);
        tabStrip.setViewPager(mViewPager);
        tabStrip.setOnPageChangeListener(this);

        mEditImagesLayout = (EditImagesLayout) findViewById(R.id.edit_images_layout);
        mEditImagesLayout.setOnImageRemovedListener(this);
        mEditImagesLayout.setOnVisibleChangedListener(this);
        mEditImagesLayout.setActivity(this);
        
        // With detail info, the theme music is reset now and the video info is applied by a posted
        // SetVideoInfoRunnable, which runs after this setup returns. Without it the presenter
        // starts from an empty selection.
        if (getIntent().hasExtra(EXTRA_VIDEO_DETAIL_INFO)) {
            VideoDetailInfo videoDetailInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_DETAIL_INFO);
            mPresenter.resetThemeMusic(videoDetailInfo.videoThemeId);
            Handler handler = new Handler();
            handler.post(new SetVideoInfoRunnable(this, videoDetailInfo));
        } else {
            mPresenter.clearSelection();
        }
    }

    private void initTitleBar() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.director_pick_image_title_bar_center);

        mTitleBar.setRightButtonText(R.string.director_pick_image_title_bar_right);

        mTitleBar.setRightButtonTagVisible(false);
        mTitleBar.setClickListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        mCurrentPagerIndex = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onLocalImageSelect(String key) {
        // toggleLocalImage returns the new state. On true: count a stat, add 1 and add to the
        // strip; on false: subtract 1 and remove from the strip.
        boolean isSelected = mPresenter.toggleLocalImage(key);
        if (isSelected) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("select_local_image");
            mPickedImageCount++;
            mEditImagesLayout.addImage(new ImageItem(key));
        } else {
            mPickedImageCount--;
            mEditImagesLayout.removeImage(new ImageItem(key));
        }
        // When no valid video is being edited and the LAST_MODIFY_IS_THEME flag is true, picking
        // an image sets the flag to false and commits it.
        if (!mPresenter.getVideoDetailInfo().isValid()
                && ConfigManager.getInstance().getBoolean("LAST_MODIFY_IS_THEME")) {
            ConfigManager.getInstance().putBoolean("LAST_MODIFY_IS_THEME", false);
            ConfigManager.getInstance().commit();
        }
    }

    @Override
    public void onNetdiskImageSelect(long fsId) {
        // Same flow as the local case, keyed by fsId.
        boolean isSelected = mPresenter.toggleCloudImage(fsId);
        if (isSelected) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("select_cloud_image");
            mPickedImageCount++;
            mEditImagesLayout.addImage(new ImageItem(fsId));
        } else {
            mPickedImageCount--;
            mEditImagesLayout.removeImage(new ImageItem(fsId));
        }
        if (!mPresenter.getVideoDetailInfo().isValid()
                && ConfigManager.getInstance().getBoolean("LAST_MODIFY_IS_THEME")) {
            ConfigManager.getInstance().putBoolean("LAST_MODIFY_IS_THEME", false);
            ConfigManager.getInstance().commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001 to 1003 with RESULT_OK rerun the next-step checks, 10000 with RESULT_OK
        // counts a stat and opens VipActivity, and any other code goes to the fragment on the
        // current tab.
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1003:
                if (resultCode == Activity.RESULT_OK) {
                    onRightButtonClicked();
                }
                break;
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("buy_vip_in_pick_image");
                    // 跳转到购买会员界面
                    VipActivity.startActivity(this);
                }

                break;
            default:
                // Example: with the cloud tab last selected (index 1), the result goes to the
                // cloud fragment, if it exists.
                Fragment fragment = mPageAdapter.getFragment(mCurrentPagerIndex);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void setSelectedImages(ArrayList<Long> fsIds, ArrayList<String> paths, ArrayList<ImageItem> selectedItems) {
        // 设置本地选中图片数和云盘选中图片数，增加图片总数
        if (CollectionUtils.isNotEmpty(paths)) {
            LocalImageFragment localFragment = (LocalImageFragment) mPageAdapter.getFragment(INDEX_LOCAL_IMAGE_TAB);
            localFragment.setSelectedItems(paths);
            mPickedImageCount += paths.size();
        }
        if (CollectionUtils.isNotEmpty(fsIds)) {
            SubCloudImageFragment netdiskFragment =
                    (SubCloudImageFragment) mPageAdapter.getFragment(INDEX_NETDISK_IMAGE_TAB);
            netdiskFragment.setSelectedItems(fsIds);
            mPickedImageCount += fsIds.size();

        }
        // 设置底部的添加图片布局
        mEditImagesLayout.addImages(selectedItems);
    }

    @Override
    public void onRightButtonClicked() {

        if (AccountUtils.getInstance().isAnonymous()) {
            NetdiskStatisticsLog.updateCount("DMTJ_next_step_in_image");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("click_next_step_in_pick_image");
        }

        if (mEditImagesLayout.hasNotExistImage()) {
            CommonDialogManager dialogManager = new CommonDialogManager();
            dialogManager.createDialog(this,
                    R.string.director_pick_image_has_not_exsit_image_dialog_title,
                    R.string.director_pick_image_has_not_exsit_image_dialog_content, R.string.button_ok);
        } else if (mPickedImageCount < 5) {
            CommonDialogManager dialogManager = new CommonDialogManager();
            dialogManager.createDialog(this,
                    R.string.director_pick_image_count_dialog_title,
                    R.string.director_pick_image_count_dialog_content, R.string.button_ok);
        } else {

            VideoDetailInfo videoDetailInfo = mPresenter.getVideoDetailInfo();
            // A valid detail info means an existing video is being edited, so the theme screen
            // also learns whether some images are not yet synced.
            if (videoDetailInfo.isValid()) {
                PickThemeActivity.startActivity(this, videoDetailInfo, mPresenter.hasUnsyncedImages());
            } else {
                PickThemeActivity.startActivity(this, videoDetailInfo);
            }
        }
    }

    @Override
    public void onLeftButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The presenter syncs the selection after the base back handling has run.
        super.onBackPressed();
        mPresenter.syncSelectedImages();
    }

    /**
     * 获取选中的本地图片和云盘图片，在mSelectedImageKeys里不重复记录
     */
    public HashSet<String> getSelectedImageKeys() {
        // Cleared first so the result shows only the tabs' current state. Local paths and cloud
        // fsId strings share one set, and the same object is returned on every call, so a kept
        // reference changes on the next call.
        mSelectedImageKeys.clear();
        LocalImageFragment localFragment = (LocalImageFragment) mPageAdapter.getFragment(INDEX_LOCAL_IMAGE_TAB);
        HashSet<String> selectedImagePaths = localFragment.getSelectedImagePaths();
        SubCloudImageFragment netdiskFragment =
                (SubCloudImageFragment) mPageAdapter.getFragment(INDEX_NETDISK_IMAGE_TAB);
        HashSet<String> selectedImageFsIds = netdiskFragment.getSelectedImageFsIds();

        if (CollectionUtils.isNotEmpty(selectedImagePaths)) {
            mSelectedImageKeys.addAll(selectedImagePaths);
        }

        if (CollectionUtils.isNotEmpty(selectedImageFsIds)) {
            mSelectedImageKeys.addAll(selectedImageFsIds);
        }
        return mSelectedImageKeys;
    }

    @Override
    public void onRemoved(ImageItem item) {
        // Routed to the owning tab's selectItem. That toggles the tab's state and, when a listener
        // is set, comes back into the matching select callback, which lowers the count and removes
        // the item from the strip.
        if (item.isLocal()) {
            LocalImageFragment localFragment = (LocalImageFragment) mPageAdapter.getFragment(INDEX_LOCAL_IMAGE_TAB);
            localFragment.selectItem(item.getKey());
        } else {
            SubCloudImageFragment netdiskFragment =
                    (SubCloudImageFragment) mPageAdapter.getFragment(INDEX_NETDISK_IMAGE_TAB);
            netdiskFragment.selectItem(item.getKey());
        }
    }

    @Override
    public void onChanged(boolean isVisible) {
        // When shown, the footer is sized to the edit layout's measured height and pinned to the
        // bottom. When hidden it is just set to GONE, and its layout params stay as they were.
        if (isVisible) {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mEditImagesLayout
                            .getEditLayout().getMeasuredHeight());
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mFooterView.setLayoutParams(lp);
        }
        mFooterView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
