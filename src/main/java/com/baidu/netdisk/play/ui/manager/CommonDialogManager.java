/*
 * Builds themed dialogs from one base layout that has a title row, a content area and up to three
 * buttons. createBaseDialog inflates that layout, stores the new dialog in the dialog field and
 * attaches button click handlers. Those handlers read the listener field and the dialog field when
 * a button is clicked, not when the dialog is built. The public variants fill the content area in
 * one of three ways: scrollable message text, an inflated custom layout or a selectable list. Each
 * build replaces the dialog field, so dismiss, isShowing, setCancelable and every button handler
 * act on the most recently built dialog.
 */
package com.baidu.netdisk.play.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.ListItem;
import com.baidu.netdisk.play.ui.CustomListAdapter;

import java.util.List;

public class CommonDialogManager {
    /**
     * Read by the button click handlers at the moment of the click, so it can be set before or
     * after the dialog is built. When it is null, the buttons only dismiss the dialog.
     */
    protected DialogCtrListener listener;
    /**
     * Package-visible so the click handler classes can dismiss it. createBaseDialog overwrites it
     * on every call, so earlier dialogs are no longer reachable through it.
     */
    Dialog dialog;
    private Button okButton;
    private Button cancelButton;
    private LinearLayout loadingLayout;

    public void setListener(DialogCtrListener listener) {
        this.listener = listener;
    }

    // -1 表示不使用该字符串资源
    private String getStringRes(Activity activity, int messageId) {
        // A null result hides the matching title or button, because createBaseDialog tests each
        // text with TextUtils.isEmpty.
        return (messageId == -1) ? null : activity.getString(messageId);
    }

    /**
     * Builds a one-button message dialog: the positive text goes to the left (ok) button and no
     * right button is passed. A messageId of -1 leaves the content text null.
     */
    public Dialog createDialog(Activity activity, int titleId, int messageId, int positiveId) {
        String title = getStringRes(activity, titleId);
        String message = getStringRes(activity, messageId);
        String positive = getStringRes(activity, positiveId);
        return createDialog(activity, title, message, positive);
    }

    /**
     * Builds a two-button message dialog. leftId is shown on the ok button, which triggers
     * onConfirm, and rightId on the cancel button, which triggers onCancel.
     */
    public Dialog createDialog(Activity activity, int titleId, int messageId, int leftId, int rightId) {
        return showMessageDialog(activity, getStringRes(activity, titleId), getStringRes(activity, messageId),
                getStringRes(activity, leftId),
                getStringRes(activity, rightId));
    }


    public Dialog createDialog(Activity activity, String title, String message, String positive) {
        return showMessageDialog(activity, title, message, positive, null);
    }


    /**
     * The content text is set after the base dialog is built. The dialog is returned even when it
     * was not shown.
     */
    public Dialog showMessageDialog(Activity activity, String title, String content,
                             String leftBtnTxt, String rightBtnTxt) {

        Dialog dialog = createBaseDialog(activity, title, leftBtnTxt, rightBtnTxt, null);
        TextView txtContent = (TextView) dialog.findViewById(R.id.text_content);
        // Lets content longer than the text view's height scroll inside it.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtContent.setText(content);
        // Skips show when the activity is finishing. The caller still receives the dialog,
        // unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    protected Dialog createBaseDialog(Activity activity, int titleId, int leftId, int rightId, int neutralId) {
        return createBaseDialog(activity, getStringRes(activity, titleId), getStringRes(activity, leftId),
                getStringRes(activity, rightId), getStringRes(activity, neutralId));
    }

    /**
     * Each button is shown only when its text is non-empty, and the number of visible buttons
     * decides which separators appear. For example, left "OK", right "Cancel" and a null neutral
     * text give btnCount 2, so only the first vertical line is made visible. With a single button
     * neither line is touched. The dialog is returned unshown, and touching outside it does not
     * cancel it.
     */
    protected Dialog createBaseDialog(Activity activity, String title, String leftBtnTxt, String rightBtnTxt, String neutralBtnTxt) {
        // Replaces the manager's dialog field, which is the dialog that the click handlers and
        // dismiss act on.
        dialog = new Dialog(activity, R.style.BaiduNetDiskDialogTheme);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_base_layout, null);
        dialog.setContentView(dialogView);

        loadingLayout = (LinearLayout) dialogView.findViewById(R.id.loadingBox);
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_button_cancel);

        okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);

        int btnCount = 0;
        if (TextUtils.isEmpty(leftBtnTxt)) {
            okButton.setVisibility(View.GONE);
        } else {
            btnCount++;
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(leftBtnTxt);
            // The handler holds the manager, not this dialog, so it dismisses whichever dialog is
            // in the field when the click happens.
            okButton.setOnClickListener(new OkClickListener(this));
        }

        if (TextUtils.isEmpty(rightBtnTxt)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            btnCount++;
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(rightBtnTxt);
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }

        Button thirdButton = (Button) dialog.findViewById(R.id.dialog_button_center);
        if (TextUtils.isEmpty(neutralBtnTxt)) {
            thirdButton.setVisibility(View.GONE);
        } else {
            btnCount++;
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(neutralBtnTxt);
            thirdButton.setOnClickListener(new NeutralClickListener(this));
        }

        View verticalLine = dialog.findViewById(R.id.vertical_line);
        View verticalLine2 = dialog.findViewById(R.id.vertical_line2);

        // With zero buttons the whole button row is hidden. With three buttons, for example "Yes",
        // "No" and "Later", both separators are shown.
        if (btnCount == 0) {
            dialog.findViewById(R.id.button_layout).setVisibility(View.GONE);
        } else if (btnCount == 2) {
            verticalLine.setVisibility(View.VISIBLE);
        } else if (btnCount == 3) {
            verticalLine.setVisibility(View.VISIBLE);
            verticalLine2.setVisibility(View.VISIBLE);
        }

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_confirmdialog_title);

        // A missing title hides the entire title row, not just its text.
        if (TextUtils.isEmpty(title)) {
            dialog.findViewById(R.id.title_layout).setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        // showListDialog overrides this to true after building.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Affects only the most recently built dialog, and does nothing before any dialog has been
     * built.
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Passes -1 as the neutral id, so no center button appears. The returned dialog is not shown;
     * the caller must show it.
     */
    public Dialog createCustomLayoutDialog(Activity activity, int titleId, int leftId, int rightId, int layoutId) {
        return inflateCustomDialog(activity, titleId, leftId, rightId, -1, layoutId);
    }


    /**
     * Hides the default text content and inflates layoutId into the content layout. The result is
     * not shown by this method.
     */
    public Dialog inflateCustomDialog(Activity activity, int titleId, int leftId, int rightId, int neutralId, int layoutId) {
        Dialog dialog = createBaseDialog(activity, titleId, leftId, rightId, neutralId);

        dialog.findViewById(R.id.text_content).setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.contentLayout);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Because a root view is given, the inflated views are attached inside the content layout.
        inflater.inflate(layoutId, layout);
        return dialog;
    }

    /**
     * The item-click listener parameter is separate from the manager's DialogCtrListener field,
     * which still handles the buttons.
     */
    public Dialog showListDialog(Activity activity, int titleId, int leftId, int rightId, List<ListItem> items,
                          int position, AdapterView.OnItemClickListener listener, boolean autoCancel) {
        Dialog dialog = createBaseDialog(activity, titleId, leftId, rightId, -1);
        ((TextView) dialog.findViewById(R.id.text_content)).setVisibility(View.GONE);

        ListView listView = (ListView) dialog.findViewById(R.id.list_content);
        listView.setVisibility(View.VISIBLE);
        CustomListAdapter adapter = new CustomListAdapter(activity, R.layout.dialog_custom_list_layout, items);
        // The flags passed in tell the adapter whether the title row will be hidden and whether
        // both buttons will be hidden, since an id of -1 resolves to null text.
        adapter.setRoundCorner(titleId == -1, (leftId == -1 && rightId == -1));
        // A negative position such as -1 is clamped to 0, so the first item is marked selected.
        if (position < 0) {
            position = 0;
        }
        adapter.setSelectedPosition(position);
        listView.setAdapter(adapter);

        // With autoCancel, any item tap dismisses this particular dialog even if listener is null.
        // Without autoCancel and without a listener, taps do nothing.
        if (autoCancel) {
            listView.setOnItemClickListener(new DialogItemClickListener(this, listener, dialog));
        } else if (null != listener) {
            listView.setOnItemClickListener(listener);
        }

        dialog.setCanceledOnTouchOutside(true);
        // Shown without the isFinishing check that showMessageDialog performs.
        dialog.show();
        return dialog;
    }


    /**
     * 判断Dialog是否正在显示
     */
    public boolean isShowing() {
        // Returns false before any dialog has been built.
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Applies only to the latest dialog. It is a no-op when none has been built.
     */
    public void setCancelable(boolean cancelable) {
        if (null != dialog) {
            dialog.setCancelable(cancelable);
        }
    }
}
