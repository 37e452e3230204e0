/*
 * Focus listener for the edit dialog's field. On gaining focus, it sets the dialog window's soft
 * input mode to always visible, so the keyboard shows. Losing focus changes nothing.
 */
package com.baidu.netdisk.play.ui.widget;

import android.view.View;
import android.view.WindowManager;

class SoftInputFocusListener implements View.OnFocusChangeListener {
    final EditDialogController owner;

    SoftInputFocusListener(EditDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
