/*
 * Runs a deferred update check for the settings screen. It gets the screen through a weak
 * reference and returns if that screen is gone or being destroyed. Otherwise it clears
 * mIsVersionClicked on that screen. Unless the activity in the field reports mCheckingUpdate, its
 * presenter then checks for updates.
 */
package com.baidu.netdisk.play.director.ui.settings;

import java.lang.ref.WeakReference;

class VersionCheckRunnable implements Runnable {

    final SettingsActivity activity;
    private final WeakReference<SettingsActivity> activityRef;

    public VersionCheckRunnable(SettingsActivity activity, SettingsActivity context) {
        this.activity = activity;
        activityRef = new WeakReference<>(context);
    }

    @Override
    public void run() {
        SettingsActivity activity = activityRef.get();
        if (activity == null || activity.isDestroying()) {
            return;
        }

        activity.mIsVersionClicked = false;
        if (!this.activity.mCheckingUpdate) {
            this.activity.mVersionUpdatePresenter.checkUpdate(activity, activity);
        }
    }

}
