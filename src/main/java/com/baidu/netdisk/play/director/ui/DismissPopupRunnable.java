/*
 * Delayed action that closes a popup shown on DirectorMainActivity. It does nothing once the
 * activity is being destroyed, and it only dismisses a popup that is still showing, so a second
 * run has no effect.
 */
package com.baidu.netdisk.play.director.ui;

import android.widget.PopupWindow;

class DismissPopupRunnable implements Runnable {
    final DirectorMainActivity activity;
    final PopupWindow popupWindow;

    DismissPopupRunnable(DirectorMainActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        if (activity.isDestroying()) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
