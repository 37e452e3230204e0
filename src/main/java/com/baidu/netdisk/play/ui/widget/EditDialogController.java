/*
 * Builds an input dialog from a layout through CommonDialogManager, then looks up its field,
 * texts, buttons and loading box. It starts out cancelable and not loading, and cancel closes it
 * until a caller sets another handler. Callers usually get one from create, add listeners and
 * limits, then call show. showLoading and hideLoading switch the same set of views in opposite
 * directions. Some fields have package access so helper listeners built with this controller can
 * reach the dialog and its views.
 */
package com.baidu.netdisk.play.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.widget.LengthLimitedEditText;

public class EditDialogController {
    final TextView countText;

    final Button okButton;

    Dialog dialog;
    private final LengthLimitedEditText editText;

    private final TextView descText;

    private final Button cancelButton;

    private final TextView titleText;
    private final LinearLayout loadingBox;
    boolean inputEnabled = false;

    protected EditDialogController(Activity context) {
        CommonDialogManager mMgr = new CommonDialogManager();
        dialog = mMgr.createCustomLayoutDialog(context,
                -1,
                R.string.ok,
                R.string.cancel,
                R.layout.dialog_edit_layout);
        editText = (LengthLimitedEditText) dialog.findViewById(R.id.input_edittext);
        // Puts the cursor after any text the layout already holds.
        editText.setSelection(editText.getText().length());
        // Brings up the soft keyboard whenever the field gains focus.
        editText.setOnFocusChangeListener(new SoftInputFocusListener(this));
        descText = (TextView) dialog.findViewById(R.id.dialog_text_desc);
        countText = (TextView) dialog.findViewById(R.id.input_text_num);
        okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        cancelButton = (Button) dialog
                .findViewById(R.id.dialog_button_cancel);
        titleText = (TextView) dialog.findViewById(R.id.txt_confirmdialog_title);
        loadingBox = (LinearLayout) dialog.findViewById(R.id.loadingBox);
        // Sets the initial state: input and cancel enabled, OK shown, loading box hidden, and the
        // dialog cancelable.
        hideLoading();

        // Touches outside the dialog do not close it; only the buttons or back can.
        dialog.setCanceledOnTouchOutside(false);
        // A view keeps a single click listener, so setCancelListener replaces this default.
        setCancelListener(new DismissClickListener(this));
    }

    public static EditDialogController create(Activity context, int desc) {
        EditDialogController controller = new EditDialogController(context);
        controller.setDescription(desc);
        return controller;
    }

    public void show() {
        dialog.show();
    }

    /**
     * While loading, the user cannot edit, confirm or cancel, and back does not close the dialog.
     */
    public void showLoading() {
        editText.setEnabled(false);
        editText.setClickable(false);
        loadingBox.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        cancelButton.setEnabled(false);
        dialog.setCancelable(false);
    }

    public void hideLoading() {
        editText.setEnabled(true);
        editText.setClickable(true);
        loadingBox.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(true);
        dialog.setCancelable(true);
    }

    public void setDescription(int id) {
        descText.setVisibility(View.VISIBLE);
        descText.setText(id);
    }

    public void setCountLimit(int limit) {
        countText.setVisibility(View.VISIBLE);
        // 右侧留出字数显示的空间
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), DisplayUtils.dipToPx(dialog.getContext(), 45f), editText.getPaddingBottom());
        TextWatcher watcher = new CountTextWatcher(this, limit);
        // Runs the watcher once on the current text, so preset text is counted before any edit.
        watcher.onTextChanged(editText.getText(), 0, 0, 0);
        editText.addTextChangedListener(watcher);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public LengthLimitedEditText getEditText() {
        return editText;
    }

    public void setInputText(String content) {
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    public void dismiss() {
        // Resets the loading state first, so the dialog is not left locked if it is shown again.
        hideLoading();
        dialog.dismiss();
    }

    public boolean isShowing() {
        return (null != dialog && dialog.isShowing());
    }
}
