/*
 * Ends scroll-time child caching only while the cache flag is set. It clears the flag and stops
 * drawing children from cache, keeps drawing caches when persistent scrolling cache (bit 2) is
 * set, and redraws unless always-drawn caching is on.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

class ClearCachingRunnable implements Runnable {
    final InternalAbsListView listView;

    ClearCachingRunnable(InternalAbsListView internalwaterfallview) {
        this.listView = internalwaterfallview;
    }

    @Override
    public void run() {
        if (listView.mCachingStarted) {
            listView.mCachingStarted = false;
            listView.setChildrenDrawnWithCacheEnabled(false);
            if ((listView.getPersistentDrawingCache() & 2) == 0) {
                listView.setChildrenDrawingCacheEnabled(false);
            }
            if (!listView.isAlwaysDrawnWithCacheEnabled()) {
                listView.invalidate();
            }
        }
    }
}
