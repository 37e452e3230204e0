/*
 * Deferred action that selects the page named by the activity's current intent through
 * DirectorMainActivity.setCurrentItemByIntent.
 */
package com.baidu.netdisk.play.director.ui;

class SetCurrentItemRunnable implements Runnable {
    final DirectorMainActivity activity;

    SetCurrentItemRunnable(DirectorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setCurrentItemByIntent(activity.getIntent());
    }
}
