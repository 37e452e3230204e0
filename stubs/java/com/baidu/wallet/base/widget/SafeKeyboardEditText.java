// Stands in for the pay SDK's secret-number field (com.baidu.wallet.base.widget.SafeKeyboardEditText):
// it types through a SafeKeyboard when one is set and holds at most the length given by setmType.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class SafeKeyboardEditText extends EditText {
    private SafeKeyboard keyboard;

    public SafeKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (keyboard == null) {
                    return;
                }
                if (hasFocus) {
                    keyboard.showCustomKeyboard(SafeKeyboardEditText.this);
                } else {
                    keyboard.hideCustomKeyboard();
                }
            }
        });
    }

    public void setKeyboard(SafeKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    /**
     * type 2 is a number-only secret field; maxLength bounds what can be typed.
     */
    public void setmType(int type, int maxLength) {
        if (type == 2) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void clear() {
        setText("");
    }
}
