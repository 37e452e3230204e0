// Stands in for the pay SDK's in-app keyboard (com.baidu.wallet.base.widget.SafeKeyboard): it shows
// and hides the activity's keyboard view.
package com.baidu.wallet.base.widget;

import android.app.Activity;
import android.view.View;

public class SafeKeyboard {
    private final View keyboardView;

    public SafeKeyboard(Activity activity, int keyboardViewId) {
        keyboardView = activity.findViewById(keyboardViewId);
    }

    public boolean isCustomKeyboardVisible() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    public void showCustomKeyboard(View target) {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    public void hideCustomKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }
}
