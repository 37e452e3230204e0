package com.baidu.netdisk.play.director.ui;

/**
 * When run, hands the "mine" pager its adapter.
 */
class SetPagerAdapterRunnable implements Runnable {
    final MyListFragment fragment;

    SetPagerAdapterRunnable(MyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setPagerAdapter();
    }
}
