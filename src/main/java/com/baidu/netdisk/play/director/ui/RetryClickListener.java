/*
 * Retries a failed hot-list load. The empty-state presenter is reset first, and then the current
 * page and the hot resources are requested again.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final HotListFragment fragment;

    RetryClickListener(HotListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mEmptyPresenter.reset();
        // mPageNo is reused, so the retry requests the same page number the fragment currently
        // holds.
        fragment.mPresenter.loadHotList(fragment.mPageNo);
        fragment.mPresenter.loadHotResource();
    }
}
