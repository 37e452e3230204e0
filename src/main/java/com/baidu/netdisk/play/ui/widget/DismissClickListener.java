/*
 * Default cancel-button handler for the edit dialog; a click calls the controller's dismiss, which
 * also clears the loading state.
 */
package com.baidu.netdisk.play.ui.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final EditDialogController owner;

    DismissClickListener(EditDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
