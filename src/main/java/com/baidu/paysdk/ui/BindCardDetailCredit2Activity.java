/*
 * Runs the same flow as the debit-card screen for a credit card: it collects name, ID and phone,
 * requests an SMS code, and opens BindSmsActivity. Here the prefill and row-hiding choices are
 * made inside initContent, and the card area is hidden for every origin. isFormValid only checks
 * the input; doNext alone writes name, ID and phone into mBindReq. Both server callbacks close the
 * -2 progress dialog that doNext opens.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData.BondCard;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class BindCardDetailCredit2Activity extends BindBaseActivity {

    /**
     * When true, the name row is hidden and doNext sends presetName instead of the typed text.
     */
    private boolean isNameAutoFilled = false;
    private boolean isIdAutoFilled = false;
    private String presetName = "";
    private String presetIdCard = "";

    private void initContent() {
        addContentView(ResUtils.layout(this, "ebpay_layout_bind_creditcard_detail"));

        initViewFields();
        setSubTitle(ResUtils.getString(this, "ebpay_choose_credit_type"));
        setTipTopLeft(ResUtils.getString(this, "ebpay_safe_encrypt"));

        hideCardsArea();
        // Origins 0, 1, 2, 3 and 5 share one block; any other origin leaves both flags false and
        // every row shown.
        switch (mBindReq.getmBindFrom()) {

        case 0:
        case 2:
        case 1:
        case 3:

        case 5:
            // && binds tighter than ||. Origin 5 therefore always takes the bound card's values.
            // Origin 1 takes the cached user only when a mobile password is cached.
            if (mBindReq.getmBindFrom() != 0 && mBindReq.getmBindFrom() != 1
                    || !PayDataCache.getInstance().hasMobilePwd()) {
                BondCard beaconCard = mBindReq.getmBondCard();
                if (null != beaconCard) {
                    presetName = beaconCard.true_name;
                    presetIdCard = beaconCard.certificate_code;

                }

                // 根据后台配置可填非必输
                if (mBindReq.getmBankInfo() != null && (mBindReq.getmBankInfo().channel_info != null)
                        && (mBindReq.getmBankInfo().channel_info.card_item_required != null)) {
                    isNameAutoFilled = NOT_NEED_FILL
                            .equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name);
                    isIdAutoFilled = NOT_NEED_FILL
                            .equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code);
                }
            } else {

                String userName = PayDataCache.getInstance().getUserName();
                presetName = userName;

                String userID = PayDataCache.getInstance().getUserId();
                presetIdCard = userID;
                if (mBindReq.getmBankInfo() != null && (mBindReq.getmBankInfo().channel_info != null)
                        && (mBindReq.getmBankInfo().channel_info.card_item_required != null)) {
                    // The ternary covers the whole disjunction, so a non-empty cached value hides
                    // its row even if the server asks for it. A missing card_item_required leaves
                    // both flags false.
                    isNameAutoFilled = TextUtils.isEmpty(presetName) == false || NOT_NEED_FILL
                            .equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name) ? true : false;
                    isIdAutoFilled = TextUtils.isEmpty(presetIdCard) == false || NOT_NEED_FILL
                            .equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code)
                            ? true : false;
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
            // The user area goes only when both rows are hidden.
            if (isIdAutoFilled && isNameAutoFilled) {
                hideUserArea();
            }
            if (mBindReq.getmBindFrom() == 3) {
                initActionBar("ebpay_title_find_pwd");
            }

            // This runs after the origin-3 check, so when needSetPwd is set its title is the last
            // one applied.
            if (mBindReq.needSetPwd) {
                initActionBar("ebpay_set_phone_paycode");
            }
            break;

        default:
            break;

        }
    }

    /**
     * Created on the first doNext and reused; cancleRequest removes it from BeanManager.
     */
    SmsCodeBean bindBean;

    @Override
    protected void cancleRequest() {
        if (null != bindBean) {
            BeanManager.getInstance().removeBean(bindBean);
        }
    }

    @Override
    protected void checkFields() {
        // Next and both clear buttons are reset on every pass and restored only when this pass's
        // checks allow.
        mNext.setEnabled(false);

        mNameClear.setVisibility(View.GONE);
        mIdCardClear.setVisibility(View.GONE);
        boolean isSingleCheck = true;

        View editView = getWindow().getCurrentFocus();
        String name, idCard, phone;
        name = mTrueName.getText().toString();
        idCard = mIdCard.getText().toString();
        phone = mMobilePhone.getRealText().toString();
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
            } else if (id == mMobilePhone.getId() && mMobilePhone.isEnabled()) {
            }
        }

        if (mUserArea.getVisibility() == View.VISIBLE) {
            // The ternary covers the whole conjunction: false only when the name row and field are
            // visible and the name is empty.
            isSingleCheck = mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(name) ? false : true;
            if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(idCard)) {
                isSingleCheck = false;
            }
        }
        // From here on, checks can only turn the result false, so any empty visible phone or
        // unchecked visible protocol box keeps Next disabled.
        isSingleCheck = mContactArea.getVisibility() == View.VISIBLE && mPhoneArea.getVisibility() == View.VISIBLE
                && mMobilePhone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phone) ? false : isSingleCheck;
        // mProtocolArea
        isSingleCheck = (mProtocolArea.getVisibility() == View.VISIBLE && mProtocol.getVisibility() == View.VISIBLE && !mProtocol
                .isChecked()) ? false : isSingleCheck;

        if (isSingleCheck) {
            setErrorTip("");
            mNext.setEnabled(true);
        }
    }

    @Override
    protected void doNext() {
        GlobalUtils.safeShowDialog(this, -2, ResUtils.getString(getActivity(), "ebpay_safe_handle"));
        String name, idCard;
        // Hidden rows take the presets from initContent; mBindReq is filled before the bean is
        // executed.
        if (isNameAutoFilled) {
            name = presetName;
        } else {
            name = mTrueName.getText().toString();
        }
        if (isIdAutoFilled) {
            idCard = presetIdCard;
        } else {
            idCard = mIdCard.getText().toString();
        }
        mBindReq.setmName(name);
        mBindReq.setmIdCard(idCard);
        mBindReq.setmPhone(mMobilePhone.getRealText().toString());

        if (null == bindBean) {
            // The tag matches the one onDestroy uses to remove this screen's beans.
            bindBean = (SmsCodeBean) PayBeanFactory.getInstance().getBean(getActivity(),
                    5, "BindCardDetailCredit2Activity");
        }
        bindBean.setResponseCallback(this);
        bindBean.execBean();

        PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_SMS);
        PayStatisticsUtil.onEvent(this, StatServiceEvent.GET_SMS_CODE, "");
    }

    @Override
    public void handleFailure(int statusCode, int errorCode, String msg) {
        // Runs base handling, closes the -2 dialog, then toasts the server's message.
        super.handleFailure(statusCode, errorCode, msg);
        GlobalUtils.safeDismissDialog(this, -2);
        GlobalUtils.toast(this, msg);

        PayStatisticsUtil.onEvent(this, StatServiceEvent.VERFY_SMS_FAIL, "");
    }

    @Override
    public void handleResponse(int statusCode, IBeanResponse response, String msg) {
        GlobalUtils.safeDismissDialog(this, -2);
        super.handleResponse(statusCode, response, msg);

        CheckCardInfoResponse ccr = (CheckCardInfoResponse) response;
        // Only the SMS settings are copied from the reply; channel_no is not read here.
        mBindReq.setmNeedSms(ccr.send_sms_by_bfb);
        mBindReq.setRegEx(ccr.sms_pattern);
        mBindReq.setSms_length(ccr.sms_length);
        mBindReq.setSms_type(ccr.sms_type);

        startActivityForBind(BindSmsActivity.class);
        PayStatisticsUtil.onEvent(this, StatServiceEvent.VERIFY_SMS_SUCCESS, "");
    }

    @Override
    protected boolean isFormValid() {
        boolean isFormValid = false;
        // Visible rows are checked in turn, and the first bad one gets focus and a toast. Nothing
        // is written to mBindReq here.
        if (mUserArea.getVisibility() == View.VISIBLE) {
            if (mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE) {
                if (!CheckUtils.isUserNameAvailable(mTrueName.getText().toString().trim())) {
                    mTrueName.requestFocus();
                    GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_error_name"));
                    return isFormValid;
                }
            }
            if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE) {
                if (!CheckUtils.isIDcardAvailable(mIdCard.getText().toString().trim())) {
                    mIdCard.requestFocus();
                    GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_error_id"));
                    return isFormValid;
                }
            }
        }

        // The phone is checked regardless of its row's visibility; only a valid phone yields true.
        if (!CheckUtils.isMobileAvailable(mMobilePhone.getRealText().toString())) {
            GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_error_phone"));
            mMobilePhone.requestFocus();
        } else {
            isFormValid = true;
        }
        return isFormValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stastics(StatServiceEvent.NEXT_SECOND_CREDIT2);
        // The screen is built only when checkBindVadility passes.
        if (checkBindVadility()) {
            initContent();
        }
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans("BindCardDetailCredit2Activity");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved state always records is_bind_from_first as false.
        outState.putBoolean("is_bind_from_first", false);
    }
}
