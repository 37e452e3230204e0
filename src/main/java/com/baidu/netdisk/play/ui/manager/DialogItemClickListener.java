/*
 * Item-click handler used by showListDialog when autoCancel is set. It forwards the click to the
 * wrapped listener if one is present, then dismisses the exact dialog it was built with rather
 * than the manager's latest one.
 */
package com.baidu.netdisk.play.ui.manager;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {

    final CommonDialogManager owner;
    final AdapterView.OnItemClickListener listener;
    final Dialog dialog;

    DialogItemClickListener(CommonDialogManager owner, AdapterView.OnItemClickListener listener, Dialog dialog) {
        this.owner = owner;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != listener) {
            listener.onItemClick(parent, view, position, id);
        }
        dialog.dismiss();
    }
}
