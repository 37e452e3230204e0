package com.baidu.paysdk.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables paying once an SMS code is typed, and disables it again when the field is emptied.
 */
class SmsTextWatcher implements TextWatcher {
    final PwdPaySmsActivity activity;

    SmsTextWatcher(PwdPaySmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setPayButtonEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
