package com.baidu.netdisk.play.ui.account;

/**
 * Shows AlertActivity's login dialog (id 0) once the screen is up.
 */
class AlertShowRunnable implements Runnable {
    final AlertActivity activity;

    AlertShowRunnable(AlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showDialog(0);
        }
    }
}
