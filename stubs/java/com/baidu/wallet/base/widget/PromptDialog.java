// Stands in for the pay SDK's message dialog (com.baidu.wallet.base.widget.PromptDialog): a message
// with a positive and a negative button, built in code.
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {
    private final TextView messageView;

    private final Button negativeButton;

    private final Button positiveButton;

    public PromptDialog(Context context) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setOnClickListener(dismiss);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(dismiss);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void setNegativeBtn(int textId, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveBtn(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }
}
