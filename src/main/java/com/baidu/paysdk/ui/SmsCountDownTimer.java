package com.baidu.paysdk.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * Shows the seconds left before a new SMS code can be asked for, then lets the user ask again.
 */
class SmsCountDownTimer extends CountDownTimer {
    final PwdPaySmsActivity activity;

    SmsCountDownTimer(PwdPaySmsActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.getSmsCodeView.setText(String.format(
                ResUtils.getString(activity.getActivity(), "ebpay_resend_sms_countdown"),
                millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        activity.stopCountDown();
    }
}
