/*
 * Click handler that only dismisses the dialog passed at construction, whichever view was clicked.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final MyDraftVideoListFragment fragment;
    final Dialog dialog;

    DialogDismissClickListener(MyDraftVideoListFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
