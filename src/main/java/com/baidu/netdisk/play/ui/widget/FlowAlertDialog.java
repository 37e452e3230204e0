/*
 * Dialog-style view that inflates a layout with a title, a message and two buttons. It builds
 * window layout params for showing it as a separate window: phone type, centered, wrap content,
 * with the background dimmed. setupDialog fills the texts and wires the two buttons to click
 * listeners. Those listeners read mListener only when clicked, so each click reaches the listener
 * the latest setupDialog set.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

/**
 * 弹出窗口控件
 */
public class FlowAlertDialog extends RelativeLayout {

    private TitleBarViews viewHolder;
    private WindowManager.LayoutParams params;
    /**
     * What this dialog's buttons trigger, as the last setupDialog call on it gave.
     */
    DialogCtrListener mListener;

    public FlowAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public FlowAlertDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a parent and then added as the only child.
        View diolagView = LayoutInflater.from(context).inflate(R.layout.dialog_base_layout, null);
        this.addView(diolagView);
        if (viewHolder == null) {
            viewHolder = new TitleBarViews();
        }
        viewHolder.firstText = (TextView) diolagView.findViewById(R.id.txt_confirmdialog_title);
        viewHolder.secondText = (TextView) diolagView.findViewById(R.id.text_content);
        viewHolder.firstButton = (Button) diolagView.findViewById(R.id.dialog_button_ok);
        viewHolder.secondButton = (Button) diolagView.findViewById(R.id.dialog_button_cancel);

        // New params for each instance; getWindowManagerParams returns this object itself, so
        // callers can adjust it before use.
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_DIM_BEHIND with dimAmount 0.5 darkens the content behind the window by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // A translucent format allows transparent pixels in the layout.
        params.format = PixelFormat.TRANSLUCENT;
        params.dimAmount = 0.5f; // 设置背景昏暗度
    }

    /**
     * 获得自定义的窗体参数
     */
    public WindowManager.LayoutParams getWindowManagerParams() {
        return params;
    }

    /**
     * 设定控件内容
     */
    public void setupDialog(int firstTextId, int secondTextId, int firstBtnId, int secondBtnId, DialogCtrListener listener) {
        // Resolves the message resource to a string, then uses the string overload.
        setupDialog(firstTextId, getContext().getString(secondTextId), firstBtnId, secondBtnId, listener);
    }

    /**
     * 设定控件内容
     */
    public void setupDialog(int firstTextId, String secondTextContent, int firstBtnId, int secondBtnId, DialogCtrListener listener) {
        viewHolder.firstText.setText(firstTextId);
        viewHolder.secondText.setText(secondTextContent);
        viewHolder.firstButton.setText(firstBtnId);
        viewHolder.secondButton.setText(secondBtnId);

        // Set before the buttons are wired, so no click can find a listener from an earlier setup.
        mListener = listener;
        viewHolder.firstButton.setOnClickListener(new OkClickListener(this));
        viewHolder.secondButton.setOnClickListener(new CancelClickListener(this));
    }
}
