package com.baidu.netdisk.play.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.netdisk.play.R;

/**
 * A dialog with a spinning progress and a text, shown while the screen waits for a result.
 */
public class LoadingDialog extends Dialog {

    private final CharSequence mMessage;

    private LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.BaiduNetDiskDialogTheme);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        ((TextView) findViewById(R.id.loading_text)).setText(mMessage);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static Dialog build(Context context, String message) {
        return new LoadingDialog(context, message);
    }

    /**
     * Builds and shows the dialog with the text of resId.
     */
    public static Dialog show(Context context, int resId) {
        Dialog dialog = build(context, context.getString(resId));
        dialog.show();
        return dialog;
    }
}
