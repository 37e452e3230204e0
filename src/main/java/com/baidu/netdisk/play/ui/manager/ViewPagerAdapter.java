package com.baidu.netdisk.play.ui.manager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a ViewPagerManager: each ItemView's view, built by the item and kept by it until
 * clearView.
 */
class ViewPagerAdapter extends PagerAdapter {
    final ViewPagerManager manager;

    ViewPagerAdapter(ViewPagerManager manager) {
        this.manager = manager;
    }

    @Override
    public int getCount() {
        return manager.mItemList != null ? manager.mItemList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = manager.mItemList.get(position).getView();
        // The item keeps its view, which may still hang in the pager from an earlier instantiation.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
