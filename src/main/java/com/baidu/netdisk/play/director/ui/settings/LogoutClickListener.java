/*
 * Routes a click on the logout view to the activity's doLogout, whichever view was clicked.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    LogoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doLogout();
    }
}
