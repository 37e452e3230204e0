/*
 * Supplies the two tabs of the image picker. Position 0 is the local image fragment and position 1
 * the cloud image fragment. Each fragment is created with the activity as its image-selected
 * listener, and the tab titles come from string resources.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.widget.CachedFragmentPagerAdapter;

/**
 * 图片选择分页的适配器实现
 * 回调方法：{@link CachedFragmentPagerAdapter}
 *
 */
class PickImagePagerAdapter extends CachedFragmentPagerAdapter {
    /**
     * Fixed at 2 in the constructor, so the pager only asks for positions 0 and 1.
     */
    private final int pageCount;
    final PickImageActivity activity;

    public PickImagePagerAdapter(PickImageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        pageCount = 2;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    private Fragment createFragment(int position) {
        BaseFragment fragment;
        // Any position other than 1 yields a local fragment. The titles in getPageTitle must stay
        // in this same order.
        if (position == 1) {
            SubCloudImageFragment cloudFragment = new SubCloudImageFragment();
            fragment = cloudFragment;
            cloudFragment.setOnImageSelectedListener(activity);
        } else {
            LocalImageFragment localFragment = LocalImageFragment.newInstance();
            fragment = localFragment;
            localFragment.setOnImageSelectedListener(activity);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.director_pick_image_tab_local_image);
            case 1:
                return activity.getString(R.string.director_pick_image_tab_netdisk_image);
            default:
                // A position outside 0..1 throws IllegalArgumentException instead of returning a
                // title.
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
    }
}
