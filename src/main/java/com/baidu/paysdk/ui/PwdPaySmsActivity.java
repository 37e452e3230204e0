/*
 * Runs the SMS verification step of a card payment. On creation it gathers the password, bond-pay
 * and pay request objects from saved state or the shared request cache, builds the screen and at
 * once asks for an SMS code. The SMS-code bean reports back with message id 5: it updates the tip
 * text, registers an SMS inbox observer and, on the first reply only, sets the type and length of
 * the code input. Tapping the pay area checks the entered code, copies it into the bond-pay
 * request and runs the pay bean, whose results come back with id 13. A 60-second countdown gates
 * resending, and onDestroy releases the beans, observer and timer.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.beans.SmsCodePayBean;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.support.SmsContent;

import java.io.Serializable;

public class PwdPaySmsActivity extends PayBaseActivity implements View.OnClickListener {

    /**
     * The pay action listens on this layout, not on nextButton, which setPayButtonEnabled only
     * restyles.
     */
    private LinearLayout payLayout;

    private EditText smsCodeInput;

    private Button nextButton;

    private TextView tipView;

    TextView getSmsCodeView;

    private ImageButton closeButton;

    private TextView titleView;

    // 验证码倒计时
    private CountDownTimer countDownTimer;
    private SmsCodeBean smsCodeBean;
    private PwdRequest pwdRequest;
    private BondPayRequest bondPayRequest;
    private PayRequest payRequest;
    private SmsCodePayBean smsCodePayBean;
    /**
     * Stays true until the first SMS-code reply or failure. While it is true, sendSmsCode shows
     * the waiting dialog and a successful reply configures the code input.
     */
    private boolean isFirstSend = true;
    /**
     * Created lazily by registerSmsObserver on the first non-empty pattern and unregistered in
     * onDestroy.
     */
    private SmsContent smsContent;
    /**
     * Taken from bondPayRequest in onCreate; its mobile number feeds the masked tip text.
     */
    private CardData.BondCard bondCard;

    @Override
    public void onClick(View v) {
        if (v == payLayout) {
            pay();
        } else if (v == getSmsCodeView) {
            sendSmsCode();
        } else if (v.getId() == ResUtils.id(getActivity(), "tip_bottom_right")) {
            GlobalUtils.safeShowDialog(this, 23, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
        isOneKeyPay = true;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // After a process restart the three requests come from the bundle written by
        // onSaveInstanceState, so the keys here must match those.
        if (savedInstanceState != null) {
            pwdRequest = (PwdRequest) savedInstanceState.getSerializable("mPwdRequest");
            Serializable req = savedInstanceState.getSerializable("mBondRequest");
            if (req != null && req instanceof BondPayRequest) {
                bondPayRequest = (BondPayRequest) req;
            }

            req = savedInstanceState.getSerializable("mPayRequest");
            if (req != null && req instanceof PayRequest) {
                payRequest = (PayRequest) req;
            }
        } else {
            pwdRequest = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "key_pwd_request");
            bondPayRequest = (BondPayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "request_id_bond_pay");
            payRequest = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "key_pay_request");

        }
        isFirstSend = true;
        // If any request is missing, the payment is cancelled and the method returns before
        // setContentView, so no views or beans are created.
        if (bondPayRequest == null || payRequest == null || pwdRequest == null) {
            PayCallBackManager.cancelPay();
            return;
        }

        // Puts the requests back into the cache under their own ids, so a copy restored from the
        // bundle is registered again.
        BeanRequestCache.getInstance().addBeanRequestToCache(bondPayRequest.getRequestId(),
                bondPayRequest);
        BeanRequestCache.getInstance().addBeanRequestToCache(payRequest.getRequestId(),
                payRequest);
        BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(), pwdRequest);
        bondCard = bondPayRequest.mBondCard;
        setContentView(ResUtils.layout(getActivity(), "ebpay_layout_abc_sms"));
        nextButton = (Button) findViewById(ResUtils
                .id(getActivity(), "next_btn"));
        payLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "layout_pay"));
        payLayout.setOnClickListener(this);
        // The pay area starts disabled and is only restyled enabled through setPayButtonEnabled.
        setPayButtonEnabled(false);
        smsCodeInput = (EditText) findViewById(ResUtils
                .id(getActivity(), "ebpay_message_vcode_id"));
        titleView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_title_text"));
        titleView.setText(ResUtils.string(getActivity(), "ebpay_input_sms_vcode"));
        closeButton = (ImageButton) findViewById(ResUtils.id(getActivity(), "btn_close"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        smsCodeInput.addTextChangedListener(new SmsTextWatcher(this));
        tipView = (TextView) findViewById(ResUtils
                .id(getActivity(), "tip_top_left"));
        getSmsCodeView = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_get_vcode_id"));
        getSmsCodeView.setOnClickListener(this);
        findViewById(ResUtils.id(getActivity(), "tip_bottom_right")).setOnClickListener(this);
        // The first code request fires automatically, with isFirstSend true so the waiting dialog
        // is shown.
        sendSmsCode();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag matches the one passed to PayBeanFactory in sendSmsCode and pay, so both beans
        // are released.
        BeanManager.getInstance().removeAllBeans("PwdPaySmsActivity");
        if (smsContent != null) {
            this.getContentResolver().unregisterContentObserver(smsContent);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdPaySmsAct");
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(this, "PwdPaySmsAct");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate when savedInstanceState is not null.
        outState.putSerializable("mPwdRequest", pwdRequest);
        outState.putSerializable("mBondRequest", bondPayRequest);
        outState.putSerializable("mPayRequest", payRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 3:
                // Dialog 3 shows mDialogMsg with only a positive button; other ids fall through to
                // the base class.
                PromptDialog waitingDlg = (PromptDialog) dialog;
                waitingDlg.setMessage(mDialogMsg);
                waitingDlg.hideNegativeButton();
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * Both the clickable state and the icon and text colour change together, so the look never
     * disagrees with whether a tap will pay.
     */
    void setPayButtonEnabled(boolean enable) {
        payLayout.setEnabled(enable);
        if (enable) {
            nextButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(getActivity(),
                    "wallet_base_pwdpay_logo_normal"), 0, 0, 0);
            nextButton.setTextColor(ResUtils.getColor(getActivity(), "ebpay_white"));
        } else {
            nextButton.setCompoundDrawablesWithIntrinsicBounds(ResUtils.drawable(getActivity(),
                    "wallet_base_pwdpay_logo_disable"), 0, 0, 0);
            nextButton.setTextColor(ResUtils.getColor(getActivity(), "ebpay_gray_disable"));
        }

    }

    /***
     * 停止倒计时
     */
    @Override
    protected void stopCountDown() {
        // Cancelling before clearing the reference keeps a pending tick from rewriting the label
        // after it is reset below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getSmsCodeView.setText(ResUtils.getString(getActivity(), "ebpay_get_sms_code"));
        getSmsCodeView.setEnabled(true);
        getSmsCodeView.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // Returns a cancelled result with an intent that names PwdPayActivity, after the
        // no-animation back handling.
        super.onBackPressedWithoutAnim();
        Intent intent = new Intent();
        intent.setClass(this, PwdPayActivity.class);
        setResult(RESULT_CANCELED, intent);
    }

    @Override
    public void handleFailure(int msgWhat, int errorCode, String errorMsg) {
        // Id 5 is the one the SMS-code bean was obtained with, so this branch handles a failed
        // code request: it shows the error inline and as a toast and reopens the resend link.
        if (msgWhat == 5) {
            GlobalUtils.safeDismissDialog(this, 0);
            // Clearing the flag here means a later successful resend skips the input setup in
            // handleResponse.
            if (isFirstSend) {
                isFirstSend = false;
            }
            tipView.setText(errorMsg);
            GlobalUtils.toast(this, errorMsg);
            stopCountDown();
        } else if (msgWhat == 13) {
            stopCountDown();
            GlobalUtils.safeDismissDialog(this, 0);
            GlobalUtils.toast(getActivity(), errorMsg);
            PayStatisticsUtil.onEvent(getActivity(),
                    StatServiceEvent.ONE_KEY_PAY_ACCEPT_FAIL,
                    String.valueOf(errorCode));
        } else {
            super.handleFailure(msgWhat, errorCode, errorMsg);
        }
    }

    @Override
    public void handleResponse(int msgWhat, IBeanResponse response, String msg) {
        if (msgWhat == 5) {
            GlobalUtils.safeDismissDialog(this, 0);
            // Masks the middle digits: "13812345678" becomes "138****5678", keeping the first 3
            // and everything from index 7. Numbers of 7 characters or fewer get the generic sent
            // message instead.
            if (bondCard.mobile != null && bondCard.mobile.length() > 7) {
                String mobile;
                mobile = bondCard.mobile.substring(0, 3) + "****"
                        + bondCard.mobile.substring(7);
                tipView.setText(String.format(ResUtils.getString(getActivity(),
                        "ebpay_valid_code_sent"), mobile));
            } else {
                tipView.setText(String.format(ResUtils.getString(getActivity(),
                        "ebpay_sms_sent"), ""));
            }

            CheckCardInfoResponse infoResponse = null;
            // The channel number from the reply is stored on the bond-pay request for the later
            // pay call, and the SMS pattern, if present, is handed to the inbox observer.
            if (response != null && response instanceof CheckCardInfoResponse) {
                infoResponse = (CheckCardInfoResponse) response;

                bondPayRequest.mChannelNo = infoResponse.channel_no;
                registerSmsObserver(infoResponse.sms_pattern);
            }

            if (isFirstSend) {
                isFirstSend = false;
                if (smsCodeInput != null && infoResponse != null) {
                    // Defaults hold when a field is empty or unparsable, and a parse failure also
                    // logs an event. For example, sms_type "0" and sms_length "6" give a numeric
                    // keyboard and a 6-character limit, while an empty reply keeps full text input
                    // capped at 10.
                    int smsType = 1;
                    if (!TextUtils.isEmpty(infoResponse.sms_type)) {
                        try {
                            smsType = Integer.parseInt(infoResponse.sms_type);
                        } catch (Exception e) {
                            PayStatisticsUtil.onEvent(this, "smsStyleNull");
                        }
                    }

                    int smsLength = 10;

                    if (!TextUtils.isEmpty(infoResponse.sms_length)) {
                        try {
                            smsLength = Integer.parseInt(infoResponse.sms_length);
                        } catch (Exception e) {
                            PayStatisticsUtil.onEvent(this, "smsLengthNull");
                        }
                    }
                    if (smsType == 0) {
                        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    // setFilters replaces any existing filters on the input with this single
                    // length limit.
                    InputFilter[] filters = {
                        new InputFilter.LengthFilter(smsLength)
                    };
                    smsCodeInput.setFilters(filters);
                }
            }
        } else {
            super.handleResponse(msgWhat, response, msg);
        }
    }

    private void registerSmsObserver(String regEx) {
        if (smsContent == null) {
            if (!TextUtils.isEmpty(regEx)) {
                smsContent = new SmsContent(getActivity(), new Handler(), smsCodeInput, regEx);
                this.getContentResolver().registerContentObserver(
                        Uri.parse("content://sms/"), true, smsContent);
            }
        } else {
            if (!TextUtils.isEmpty(regEx)) {
                smsContent.updateRegEx(regEx);
            }
        }

    }

    private void sendSmsCode() {
        // Any running timer is cancelled first so that two countdowns never drive the label at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 60000 ms total with 1000 ms ticks, so the resend link stays disabled for up to 60
        // seconds unless stopCountDown runs earlier.
        countDownTimer = new SmsCountDownTimer(this,
                60000L, 1000L);
        countDownTimer.start();
        getSmsCodeView.setEnabled(false);

        if (isFirstSend) {
            GlobalUtils.safeShowDialog(this, 0, "");
        }

        getSmsCodeView.setClickable(false);
        // The bean is reused across resends; prepareRequest is called on every send before
        // execBean.
        if (smsCodeBean == null) {
            smsCodeBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(this,
                    5, "PwdPaySmsActivity");
        }
        smsCodeBean.prepareRequest();
        smsCodeBean.setResponseCallback(this);
        smsCodeBean.execBean();

    }

    private void pay() {
        // An invalid code only shows a toast and moves focus back to the input; no request is
        // sent.
        if (!CheckUtils.isVodeAvailable(smsCodeInput.getText().toString())) {
            GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "ebpay_error_cer"));
            smsCodeInput.requestFocus();
        } else {
            // The merchant number tags three statistics calls: the click event, the end of the
            // whole-payment timer and the start of the pay timer. It stays empty only when
            // payRequest is null.
            String mSpNo = "";
            if (payRequest != null) {
                mSpNo = payRequest.mSpNO;
            }
            PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.ONE_KEY_CLICK_PAY, mSpNo);
            PayStatisticsUtil.onEventEnd(getActivity(), StatServiceEvent.TIME_ALL_PAY, mSpNo);
            PayStatisticsUtil.onEventStart(getActivity(), StatServiceEvent.TIME_PAY, mSpNo);
            GlobalUtils.safeShowDialog(this, 0,
                    ResUtils.getString(this, "ebpay_paying"));
            // The code is written into the same bond-pay request object that onCreate placed in
            // the cache, before the pay bean runs.
            bondPayRequest.mSmsCode = smsCodeInput.getText().toString();
            if (smsCodePayBean == null) {
                smsCodePayBean = (SmsCodePayBean) PayBeanFactory.getInstance().getBean(this,
                        13, "PwdPaySmsActivity");
            }
            smsCodePayBean.setResponseCallback(this);
            // Marks this pay bean run as an SMS-confirmed payment; its result returns through the
            // id-13 branches.
            smsCodePayBean.setSmsPay(true);
            smsCodePayBean.execBean();
        }
    }
}
