/*
 * Keeps the share check boxes listed in the activity's mMutexCheckBoxes mutually exclusive.
 * Checking one of them unchecks every other non-null box in that list.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import android.widget.CompoundButton;

class MutexCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoPublishActivity activity;

    MutexCheckListener(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing here. The setChecked(false) calls below re-enter this listener
        // with isChecked false, so they stop at this test and do not cascade.
        if (isChecked == true) {

            if (null != activity.mMutexCheckBoxes && activity.mMutexCheckBoxes.contains(buttonView)) {
                for (int i = 0; i < activity.mMutexCheckBoxes.size(); i++) {
                    if (null != activity.mMutexCheckBoxes.get(i)) {
                        if (buttonView != activity.mMutexCheckBoxes.get(i)) {
                            activity.mMutexCheckBoxes.get(i).setChecked(false);
                        }
                    }
                }
            }
        }
    }
}
