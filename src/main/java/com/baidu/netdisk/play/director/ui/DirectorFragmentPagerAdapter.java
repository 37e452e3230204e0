/*
 * Supplies the two pages of the main screen's ViewPager: position 0 gets a new HotListFragment,
 * and any other position gets a MyListFragment. The adapter keeps a reference to the page-1
 * fragment, so the activity can forward stopPlay, sub-tab switches and count updates to it. Every
 * forwarding method does nothing while that reference is null.
 */
package com.baidu.netdisk.play.director.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;

public class DirectorFragmentPagerAdapter extends FragmentPagerAdapter {

    private final static String TAG = "DirectorPagerFragmentAdapter";

    /**
     * Only positions 0 and 1 exist, so the "not 0" branches in getItem, instantiateItem and
     * getPageTitle all mean the mine page.
     */
    private final int COUNT = 2;

    private MyListFragment mMineListFragment = null;

    public DirectorFragmentPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        if (position == 0) {

            fragment = new HotListFragment();

        } else {

            // Kept so the activity can forward calls to it. It stays null until the pager first
            // creates or restores page 1.
            fragment = mMineListFragment = new MyListFragment();
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After recreation, FragmentPagerAdapter returns the fragment the FragmentManager already
        // holds, without calling getItem. The reference is therefore refreshed here, or it would
        // stay null or point at an instance that was never attached.
        Object item = super.instantiateItem(container, position);
        if (position != 0) {
            mMineListFragment = (MyListFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            // Titles come from the application context, so they resolve even when no activity is
            // handy.
            return NetDiskPlayApplication.getInstance().getString(R.string.hot_tab_title);
        } else {
            return NetDiskPlayApplication.getInstance().getString(R.string.my_tab_title);
        }
    }

    public void stopPlay() {

        if (mMineListFragment != null) {
            mMineListFragment.stopPlay();
        }
    }

    /**
     * 切换我的视频的子tab
     */
    public void setMyTabItem(int childTabIndex, long videoId) {
        if (mMineListFragment != null) {
            mMineListFragment.setMyTabItem(childTabIndex, videoId);
        }
    }

    public MyListFragment getMyListFragment() {
        return mMineListFragment;
    }
}
