/*
 * Keeps a position-to-fragment map of the pages the pager currently holds, so callers can reach a
 * live fragment by its page index. Entries are added when the base adapter instantiates a page and
 * dropped when it destroys one.
 */
package com.baidu.netdisk.play.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachedFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "CachedFragmentPagerAdapter";

    /**
     * Holds only attached pages; getFragment returns null for any position not currently
     * instantiated.
     */
    private SparseArray<Fragment> mFragments;

    public CachedFragmentPagerAdapter(final FragmentManager fm) {
        super(fm);
        mFragments = new SparseArray<Fragment>();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The base class may return an existing fragment rather than a new one, so the map is
        // refreshed on every call.
        Object obj = super.instantiateItem(container, position);
        mFragments.put(position, (Fragment) obj);
        return obj;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        super.destroyItem(container, position, object);
        // The entry goes only after the base class detaches the page, so getFragment keeps
        // returning it until that point.
        mFragments.remove(position);
    }

    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
