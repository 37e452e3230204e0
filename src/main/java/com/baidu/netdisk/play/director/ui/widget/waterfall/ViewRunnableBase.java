package com.baidu.netdisk.play.director.ui.widget.waterfall;

/**
 * Base of the runnables posted for a tap. It remembers the list's window attach count when it is
 * armed, so a run after the list was detached and attached again is dropped.
 */
class ViewRunnableBase {

    private final InternalAbsListView mOwner;
    private int mOriginalAttachCount;

    ViewRunnableBase(InternalAbsListView owner) {
        mOwner = owner;
    }

    void rememberWindowAttachCount() {
        mOriginalAttachCount = mOwner.getWindowAttachCount();
    }

    boolean isStillValid() {
        return mOwner.getWindowAttachCount() == mOriginalAttachCount;
    }
}
