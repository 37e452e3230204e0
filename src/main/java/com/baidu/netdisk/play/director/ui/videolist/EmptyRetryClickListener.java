/*
 * Retry handler for the empty-list state: it resets the fragment's empty-state presenter and then
 * asks the fragment to refresh.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class EmptyRetryClickListener implements View.OnClickListener {

    final BaseVideoListFragment fragment;

    EmptyRetryClickListener(BaseVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The reset runs before the refresh, so the refresh starts from a reset empty state.
        fragment.mEmptyPresenter.reset();
        fragment.refresh();
    }

}
