/*
 * On click, clears the fragment's empty-state presenter and then asks its list presenter to
 * refresh, reading both fields directly from the fragment.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.view.View;

/**
 * 点击刷新的监听类
 */
class RefreshClickListener implements View.OnClickListener {

    final ThemeVideoListFragment fragment;

    RefreshClickListener(ThemeVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mEmptyPresenter.reset();
        fragment.mPresenter.refresh();
    }
}
