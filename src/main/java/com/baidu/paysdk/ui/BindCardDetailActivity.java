/*
 * Collects the holder's name, ID number and phone for binding a debit card, requests an SMS code,
 * and opens BindSmsActivity. onCreate uses the bind origin and cached or bound-card data to decide
 * which of name and ID are prefilled and hidden. checkFields enables Next as the user types;
 * isFormValid and doNext then write the values into the shared mBindReq before the SMS bean runs.
 * handleResponse copies the reply's SMS settings into mBindReq and starts the next screen, while
 * handleFailure toasts the message. Both callbacks close the progress dialog that doNext opened
 * under id -2.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData.BondCard;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class BindCardDetailActivity extends BindBaseActivity {

    /**
     * When true, the name row is hidden and doNext sends presetName instead of the field's text;
     * it is set only in onCreate.
     */
    private boolean isNameAutoFilled = false;
    private boolean isIdAutoFilled = false;
    /**
     * Filled in onCreate from the bound card or the cached user, and stays empty when neither
     * supplies a value.
     */
    private String presetName = "";
    private String presetIdCard = "";

    private void initContent() {
        addContentView(ResUtils.layout(getActivity(), "ebpay_layout_bind_card_detail"));

        initViewFields();
        setSubTitle(ResUtils.getString(getActivity(), "ebpay_choose_debit_type"));
        setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_safe_encrypt"));
        String bankName = "";
        // The bank name comes from the card info response when there is one; only when that
        // response is null does it fall back to the bound card. A response whose card_info is null
        // therefore leaves the name empty.
        GetCardInfoResponse bankInfo = mBindReq.getmBankInfo();
        if (null != bankInfo) {
            bankName = null != bankInfo.card_info ? bankInfo.card_info.bank_name : "";
        } else {
            BondCard beaconCard = mBindReq.getmBondCard();
            if (null != beaconCard) {
                bankName = beaconCard.bank_name;
            }
        }

        // For a bank name "X" the label reads "X", a space, then the debit-mode text; with no name
        // the label keeps its layout text.
        if (!TextUtils.isEmpty(bankName)) {
            mBankName.setText(bankName + " " + ResUtils.getString(getActivity(), "wallet_base_mode_debit"));
        }

        // The coupon row shows only when both desc and easypay_amount are non-empty, although only
        // desc is displayed.
        if (null != bankInfo && null != bankInfo.card_info && !TextUtils.isEmpty(bankInfo.card_info.desc)
                && !TextUtils.isEmpty(bankInfo.card_info.easypay_amount)) {
            findViewById(ResUtils.id(getActivity(), "channel_coupon_layout")).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(ResUtils.id(getActivity(), "channel_coupon_desc"));
            textView.setText(bankInfo.card_info.desc);
        }
    }

    /**
     * Created on the first doNext and reused for later taps; cancleRequest removes it from
     * BeanManager.
     */
    private SmsCodeBean bindBean;

    @Override
    protected void cancleRequest() {
        if (null != bindBean) {
            BeanManager.getInstance().removeBean(bindBean);
        }

    }

    @Override
    protected void checkFields() {
        // Each pass first disables Next and hides both clear buttons, so they come back only if
        // this pass finds their conditions still hold.
        mNext.setEnabled(false);
        mNameClear.setVisibility(View.GONE);
        mIdCardClear.setVisibility(View.GONE);
        boolean isSingleCheck = true;

        View editView = getActivity().getWindow().getCurrentFocus();
        String name, idCard, phone;
        name = mTrueName.getText().toString();
        idCard = mIdCard.getText().toString();
        phone = mMobilePhone.getRealText().toString();
        // A clear button appears only for the field that has focus, is enabled and holds text.
        if (editView != null) {
            int id = editView.getId();
            if (id == mTrueName.getId() && mTrueName.isEnabled()) {
                if (!TextUtils.isEmpty(name)) {
                    mNameClear.setVisibility(View.VISIBLE);
                }
            } else if (id == mIdCard.getId() && mIdCard.isEnabled()) {
                if (!TextUtils.isEmpty(idCard)) {
                    mIdCardClear.setVisibility(View.VISIBLE);
                }
            }
        }

        if (mUserArea.getVisibility() == View.VISIBLE) {
            // The ternary covers the whole conjunction. The result is false only when the name row
            // and field are both visible and the name is empty: a visible row holding "" gives
            // false, a hidden row gives true.
            isSingleCheck = mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(name) ? false : true;
            if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE && TextUtils.isEmpty(idCard)) {
                isSingleCheck = false;
            }
        }
        // This check and the next can only turn the result false, never back to true. One empty
        // visible phone field or an unchecked visible protocol box keeps Next disabled.
        isSingleCheck = mContactArea.getVisibility() == View.VISIBLE && mPhoneArea.getVisibility() == View.VISIBLE && mMobilePhone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phone) ? false : isSingleCheck;
        // mProtocolArea
        isSingleCheck = (mProtocolArea.getVisibility() == View.VISIBLE && mProtocol.getVisibility() == View.VISIBLE && !mProtocol.isChecked()) ? false : isSingleCheck;

        if (isSingleCheck) {
            // The error tip is cleared only when every visible check has passed.
            setErrorTip("");
            mNext.setEnabled(true);
        }
    }

    @Override
    protected void doNext() {
        GlobalUtils.safeShowDialog(this, -2, ResUtils.getString(getActivity(), "ebpay_safe_handle"));
        if (null == bindBean) {
            // The tag given here is the one onDestroy uses to remove every bean this screen
            // created.
            bindBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(getActivity(), 5, "BindCardDetailActivity");
        }
        bindBean.setResponseCallback(this);
        String name;
        // Hidden rows are never typed into, so auto-filled values come from the presets chosen in
        // onCreate.
        if (isNameAutoFilled) {
            name = presetName;
        } else {
            name = mTrueName.getText().toString();
        }
        String idCard;
        if (isIdAutoFilled) {
            idCard = presetIdCard;
        } else {
            idCard = mIdCard.getText().toString();
        }
        mBindReq.setmName(name);
        mBindReq.setmIdCard(idCard);
        mBindReq.setmPhone(mMobilePhone.getRealText().toString());
        // Runs after name, ID and phone are written to mBindReq.
        bindBean.execBean();
        PayStatisticsUtil.onEventStart(getActivity(), StatServiceEvent.TIME_SMS);
        PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.GET_SMS_CODE, "");
    }

    @Override
    public void handleFailure(int statusCode, int errorCode, String msg) {
        // Closes the -2 dialog opened by doNext before the base handling runs, then toasts the
        // server's message.
        GlobalUtils.safeDismissDialog(this, -2);
        super.handleFailure(statusCode, errorCode, msg);
        GlobalUtils.toast(getActivity(), msg);
        PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.VERFY_SMS_FAIL, "");
    }

    @Override
    public void handleResponse(int statusCode, IBeanResponse response, String msg) {
        super.handleResponse(statusCode, response, msg);
        GlobalUtils.safeDismissDialog(this, -2);

        CheckCardInfoResponse ccr = (CheckCardInfoResponse) response;
        Log.d("BindCardDetailActivity", "ccr.content.send_sms_by_bfb=" + ccr.send_sms_by_bfb);

        // Copies the reply's SMS settings into mBindReq before the next screen starts.
        mBindReq.setmNeedSms(ccr.send_sms_by_bfb);
        // An empty channel_no leaves any channel number already in mBindReq unchanged.
        if (!TextUtils.isEmpty(ccr.channel_no)) {
            mBindReq.setChannelNo(ccr.channel_no);
        }
        mBindReq.setRegEx(ccr.sms_pattern);
        mBindReq.setSms_length(ccr.sms_length);
        mBindReq.setSms_type(ccr.sms_type);

        Log.d("BindCardDetailActivity", "isNeedCheckSms =" + mBindReq.isNeedCheckSms());
        // The current intent's extras are passed on to BindSmsActivity.
        startBindActivityWithExtras(getIntent().getExtras(), BindSmsActivity.class);

        PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.VERIFY_SMS_SUCCESS, "");

    }

    @Override
    protected boolean isFormValid() {
        boolean isFormValid = false;
        // Only visible rows are checked. The first bad one gets focus and a toast, and false is
        // returned; a hidden name row, for example, skips straight to the ID check.
        if (mUserArea.getVisibility() == View.VISIBLE) {
            if (mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE) {

                // The name is checked in trimmed form but stored in mBindReq as typed; the same
                // holds for the ID below.
                if (!CheckUtils.isUserNameAvailable(mTrueName.getText().toString().trim())) {
                    mTrueName.requestFocus();
                    GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_name"));

                    return isFormValid;
                }
                mBindReq.setmName(mTrueName.getText().toString());
            }

            if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE) {
                if (!CheckUtils.isIDcardAvailable(mIdCard.getText().toString().trim())) {
                    mIdCard.requestFocus();
                    GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_id"));

                    return isFormValid;
                }
                mBindReq.setmIdCard(mIdCard.getText().toString());
            }
        }

        // The phone is checked whether or not its row is visible, and only a valid phone makes the
        // result true.
        if (!CheckUtils.isMobileAvailable(mMobilePhone.getRealText().toString())) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_phone"));
            mMobilePhone.requestFocus();
        } else {
            mBindReq.setmPhone(mMobilePhone.getRealText().toString());
            isFormValid = true;
        }
        return isFormValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stastics(StatServiceEvent.NEXT_SECOND);
        // Nothing is built when checkBindVadility fails.
        if (checkBindVadility()) {
            initContent();

            // Origins 0, 1, 2, 3 and 5 all fall through to one block. Any other origin leaves both
            // flags false, so every row stays shown.
            switch (mBindReq.getmBindFrom()) {

                case 0:

                case 1:
                case 2:
                case 3:

                case 5:
                    // && binds tighter than ||, so bound-card data is used for every origin other
                    // than 0 or 1. Origins 0 and 1 also use it when no mobile password is cached;
                    // only 0 or 1 with a cached mobile password uses the cached user.
                    if (mBindReq.getmBindFrom() != 0 && mBindReq.getmBindFrom() != 1
                            || !PayDataCache.getInstance().hasMobilePwd()) {
                        BondCard beaconCard = mBindReq.getmBondCard();
                        if (null != beaconCard) {
                            presetName = beaconCard.true_name;
                            presetIdCard = beaconCard.certificate_code;
                        }
                        if (mBindReq.getmBankInfo() != null && (mBindReq.getmBankInfo().channel_info != null)
                                && (mBindReq.getmBankInfo().channel_info.card_item_required != null)) {
                            // In this branch a row is hidden only when the server marks it as not
                            // needed, and the bound card's value is then sent for it.
                            isNameAutoFilled = NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name);
                            isIdAutoFilled = NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code);
                        }
                    } else {
                        presetName = PayDataCache.getInstance().getUserName();
                        presetIdCard = PayDataCache.getInstance().getUserId();
                        if (mBindReq.getmBankInfo() != null && (mBindReq.getmBankInfo().channel_info != null)
                                && (mBindReq.getmBankInfo().channel_info.card_item_required != null)) {
                            // The ternary covers the whole disjunction: the name counts as filled
                            // when the cached name is non-empty or the server marks it not needed.
                            // If card_item_required is missing, both flags stay false even when
                            // cached values exist.
                            isNameAutoFilled = !TextUtils.isEmpty(presetName)
                                    || NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name) ? true : false;
                            isIdAutoFilled = !TextUtils.isEmpty(presetIdCard)
                                    || NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code) ? true : false;
                        }
                    }

                    if (isNameAutoFilled) {
                        hideNameArea();
                        hideLineIdArea();
                    }

                    if (isIdAutoFilled) {
                        hideIdArea();
                        hideLineIdArea();
                    }

                    // The whole user area is hidden only when both the name and ID rows are.
                    if (isNameAutoFilled && isIdAutoFilled) {
                        hideUserArea();
                    }

                    if (mBindReq.getmBindFrom() == 3) {
                        initActionBar("ebpay_title_find_pwd");
                    }

                    break;

                default:
                    break;

            }

        }

    }

    @Override
    public void onDestroy() {
        // Removes every bean created under this screen's tag before the base class tears down.
        BeanManager.getInstance().removeAllBeans("BindCardDetailActivity");
        super.onDestroy();
    }
}
