/*
 * Collects a credit card's expiry date, CVV and, in some cases, a phone number on the first
 * credit-card binding screen, and writes the answers into the shared bind request mBindReq.
 * setupViews uses the bind source and the server's card_item_required flags to decide which input
 * areas stay visible and whether needSms is set. checkFields decides whether the Next button is
 * enabled. doNext either requests an SMS code through a SmsCodeBean or moves on to
 * BindCardDetailCredit2Activity. The bean's callbacks close the progress dialog, then either open
 * BindSmsActivity or show the error.
 */
package com.baidu.paysdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.SmsCodeBean;
import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.SafeKeyboard;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 信用卡绑卡第一步activity
 */
public class BindCardDetailCreditActivity extends BindBaseActivity {

    /**
     * Created on the first SMS request in doNext and reused after that; cancleRequest and
     * onDestroy remove it from BeanManager.
     */
    private SmsCodeBean bindCardBean;

    // 是否要发送短信，信用卡发短信的标识
    private boolean needSms = false;

    // 月份临时保存的容器
    private final StringBuilder dateBuffer = new StringBuilder();

    // 是否不需要填写真实姓名
    private boolean nameNotRequired = false;

    // 是否不需要填写证件号
    private boolean certNotRequired = false;

    /**
     * Filled from PayDataCache or the bond card in setupViews; it defaults to "" so doNext stores
     * an empty string rather than null when neither source supplies a name.
     */
    private String userName = "";

    private String userIdCard = "";

    /**
     * The layout must be added and initViewFields run before any hide call or setText, because
     * those act on the views it creates. The bank name comes from mBankInfo when present,
     * otherwise from the bond card.
     */
    private void setupViews() {
        addContentView(ResUtils.layout(getActivity(), "ebpay_layout_bind_creditcard_detail"));
        initViewFields();
        setSubTitle(ResUtils.getString(getActivity(), "ebpay_choose_credit_type"));
        setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_safe_encrypt"));
        String mBankName = "";
        GetCardInfoResponse mBankInfo = mBindReq.getmBankInfo();
        if (mBankInfo != null) {
            if (mBankInfo.card_info != null) {
                mBankName = mBankInfo.card_info.bank_name;
            }
        } else {// 绑卡流程区分老用户和新用户界面
            CardData.BondCard mBondCard = mBindReq.getmBondCard();
            if (mBondCard != null) {
                mBankName = mBondCard.bank_name;
            }
        }

        // The label is the bank name, a space, then the localized credit-mode string; nothing is
        // set when no bank name was found.
        if (!TextUtils.isEmpty(mBankName)) {
            this.mBankName.setText(mBankName + " "
                    + ResUtils.getString(getActivity(), "wallet_base_mode_credit"));
        }
        if (mBankInfo != null && mBankInfo.card_info != null && !TextUtils.isEmpty(mBankInfo.card_info.desc)) {
            // The coupon row is shown only when both desc and easypay_amount are non-empty.
            if (!TextUtils.isEmpty(mBankInfo.card_info.easypay_amount)) {
                findViewById(ResUtils.id(getActivity(), "credit_channel_coupon_layout")).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ResUtils.id(getActivity(), "credit_channel_coupon_desc"))).setText(mBankInfo.card_info.desc);
            }
        }
        // Only bind sources 0, 1, 2, 3 and 5 adjust the layout; any other value leaves every area
        // visible and needSms false.
        switch (mBindReq.getmBindFrom()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                // When card_item_required is absent, the CVV and date areas stay visible.
                if (mBindReq.getmBankInfo() != null && mBindReq.getmBankInfo().channel_info != null && mBindReq.getmBankInfo().channel_info.card_item_required != null) { // bankInfo
                    // this
                    // time is able to be null!
                    if (NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.valid_code)) {
                        hideCvvArea();
                    }
                    if (NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.valid_date)) {
                        hideDateArea();
                        hideLineCvvArea();
                    }
                }
                // For sources 0 and 1 with a payment password already set, name and ID come from
                // the cache, and a non-empty cached value by itself marks that field as not
                // required, whatever the server flag says.
                if ((mBindReq.getmBindFrom() == 0 || mBindReq.getmBindFrom() == 1)
                        && PayDataCache.getInstance().hasMobilePwd()) { // 已设置过支付密码。
                    userName = PayDataCache.getInstance().getUserName();
                    userIdCard = PayDataCache.getInstance().getUserId();
                    if (mBindReq.getmBankInfo() != null && mBindReq.getmBankInfo().channel_info != null
                            && mBindReq.getmBankInfo().channel_info.card_item_required != null) {
                        nameNotRequired = !TextUtils.isEmpty(userName)
                                || NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name);
                        certNotRequired = !TextUtils.isEmpty(userIdCard)
                                || NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code);
                    }
                } else {
                    // Otherwise the bond card prefills the CVV and valid date into the request;
                    // doNext replaces them only with non-empty typed values. Here requiredness
                    // depends only on the server flags.
                    CardData.BondCard card = mBindReq.getmBondCard();
                    if (card != null) {
                        mBindReq.setmCvv(card.verify_code);
                        mBindReq.setmValidDate(card.valid_date);
                        userName = card.true_name;
                        userIdCard = card.certificate_code;
                    }
                    if (mBindReq.getmBankInfo() != null && mBindReq.getmBankInfo().channel_info != null
                            && mBindReq.getmBankInfo().channel_info.card_item_required != null) {
                        nameNotRequired = NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.true_name);
                        certNotRequired = NOT_NEED_FILL.equals(mBindReq.getmBankInfo().channel_info.card_item_required.certificate_code);
                    }
                }
                // Both branches hide the user area. With name and ID both not required, they are
                // stored now and this screen requests the SMS itself. Otherwise the contact and
                // protocol areas are also hidden, and doNext hands off to
                // BindCardDetailCredit2Activity.
                if (nameNotRequired && certNotRequired) {// 既不需要填写真实姓名，也不需要填写身份证
                    needSms = true;
                    hideUserArea();
                    mBindReq.setmName(userName);
                    mBindReq.setmIdCard(userIdCard);
                } else {
                    needSms = false;
                    hideUserArea();
                    hideContactArea();
                    hideProtocolArea();
                }

                // Source 3 gets the find-password action bar title in place of the default.
                if (mBindReq.getmBindFrom() == 3) {
                    initActionBar("ebpay_title_find_pwd");
                }
                break;
        }
    }

    @Override
    protected void cancleRequest() {
        // This does nothing until doNext has created the bean.
        if (bindCardBean != null) {
            BeanManager.getInstance().removeBean(bindCardBean);
        }
    }

    @Override
    protected void checkFields() {
        // 默认状态下按钮床位灰色
        mNext.setEnabled(false);
        // Reformats the date to MM/YY: typing "1225" gives "12/25", "1" stays "1", and "12/"
        // becomes "12". Text that already equals the buffer is not rewritten, and the cursor is
        // moved to the end after each rewrite.
        String date = mDate.getText().toString();
        if (mDateArea.getVisibility() == View.VISIBLE) {
            if (!dateBuffer.toString().equals(date)) {
                dateBuffer.delete(0, dateBuffer.length());
                dateBuffer.append(date.replace("/", ""));
                if (dateBuffer.length() > 2) {
                    dateBuffer.insert(2, "/");
                }
                mDate.setText(dateBuffer);
                mDate.setSelection(dateBuffer.length());
            }
        }

        String cvv = mCvv2.getText().toString();
        String mobilePhone = mMobilePhone.getRealText().toString();

        View focused = getActivity().getWindow().getCurrentFocus();
        if (null != focused) {
            int id = focused.getId();
            if ((id == mDate.getId() && mDate.isEnabled()) || (id == mCvv2.getId() && mCvv2.isEnabled())
                    || id != mMobilePhone.getId() || !mMobilePhone.isEnabled()) {
            }
        }

        // Every visible required field that is empty clears the flag. The error tip is cleared and
        // Next is enabled only when none is empty.
        boolean flag = true;

        // Date and CVV block the button only when the card area, their own area and the field
        // itself are all visible.
        if (mCardsArea.getVisibility() == View.VISIBLE) {
            if (mDateArea.getVisibility() == View.VISIBLE && mDate.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(date)) {
                    flag = false;
                }
            }

            if (mCvvArea.getVisibility() == View.VISIBLE && mCvv2.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(cvv)) {
                    flag = false;
                }
            }

        }
        // The phone is read through getRealText, the same value doNext stores.
        if (mContactArea.getVisibility() == View.VISIBLE && mPhoneArea.getVisibility() == View.VISIBLE && mMobilePhone.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mobilePhone)) {
                flag = false;
            }
        }
        if (mProtocolArea.getVisibility() == View.VISIBLE && mProtocol.getVisibility() == View.VISIBLE) {
            if (!mProtocol.isChecked()) {
                flag = false;
            }
        }
        if (flag) {
            setErrorTip("");
            mNext.setEnabled(true);
        }
    }

    @Override
    protected void doNext() {
        // An empty CVV field keeps any value prefilled from the bond card. The date's slash is
        // stripped, so "12/25" is stored as "1225".
        if (!TextUtils.isEmpty(mCvv2.getText().toString()))
            mBindReq.setmCvv(mCvv2.getText().toString());
        String date = mDate.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            mBindReq.setmValidDate(date.replace("/", ""));
        }
        if (needSms) {// 不要填写姓名和证件号
            // Dialog id -2 is the one that both handleResponse and handleFailure dismiss.
            GlobalUtils.safeShowDialog(this, -2, ResUtils.getString(getActivity(), "ebpay_safe_handle"));
            mBindReq.setmPhone(mMobilePhone.getRealText().toString());
            mBindReq.setmName(userName);
            mBindReq.setmIdCard(userIdCard);
            if (bindCardBean == null) {
                // The bean is tagged with this activity's name, so onDestroy's removeAllBeans also
                // drops it.
                bindCardBean = (SmsCodeBean) PayBeanFactory
                        .getInstance()
                        .getBean(getActivity(), 5,
                                "BindCardDetailCreditActivity");
            }
            bindCardBean.setResponseCallback(this);
            bindCardBean.execBean();
            // Starts the SMS timing event; GET_SMS_CODE is logged when the request is sent, before
            // any result arrives.
            PayStatisticsUtil.onEventStart(getActivity(), StatServiceEvent.TIME_SMS);
            PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.GET_SMS_CODE, "");
        } else {// 需要填写姓名和证件号
            startActivityForBind(BindCardDetailCredit2Activity.class);
        }
    }

    @Override
    public void handleFailure(int resultCode, int errorCode, String errMsg) {
        // Closes the progress dialog, shows the server's message as a toast and logs the SMS
        // failure event.
        super.handleFailure(resultCode, errorCode, errMsg);
        GlobalUtils.safeDismissDialog(this, -2);
        GlobalUtils.toast(getActivity(), errMsg);
        PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.VERFY_SMS_FAIL, "");
    }

    @Override
    public void handleResponse(int resultCode, IBeanResponse response, String extraDa) {
        // Copies the SMS settings (send flag, pattern, length, type) into mBindReq, then opens
        // BindSmsActivity. That screen is opened even when the response is null, in which case the
        // settings are left as they were.
        super.handleResponse(resultCode, response, extraDa);
        GlobalUtils.safeDismissDialog(this, -2);
        if (response != null) {
            CheckCardInfoResponse mResponse = (CheckCardInfoResponse) response;
            mBindReq.setmNeedSms(mResponse.send_sms_by_bfb);
            mBindReq.setRegEx(mResponse.sms_pattern);
            mBindReq.setSms_length(mResponse.sms_length);
            mBindReq.setSms_type(mResponse.sms_type);
        }
        {
            startActivityForBind(BindSmsActivity.class);
            PayStatisticsUtil.onEvent(getActivity(), StatServiceEvent.VERIFY_SMS_SUCCESS, "");
        }
    }

    // 检验form是否合法
    @Override
    protected boolean isFormValid() {
        // The date must be exactly five characters, such as "12/25". The first two characters are
        // parsed as the month and must lie in 1..12, so "13/25" and "00/25" are rejected with the
        // format message.
        if (mDateArea.getVisibility() == View.VISIBLE) {
            String date = mDate.getText().toString();
            if (TextUtils.isEmpty(date)) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_date"));
                mDate.requestFocus();
                return false;
            } else if (date.length() != 5) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_format_date"));
                mDate.requestFocus();
                return false;
            } else {
                try {
                    // 判断月份
                    if (!TextUtils.isEmpty(date)) {
                        int month = Integer.parseInt(date.substring(0, 2));
                        if (month <= 0 || month > 12) {
                            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_format_date"));
                            mDate.requestFocus();
                            return false;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // CVV is checked only while its area is shown, and the phone only when this screen sends
        // the SMS.
        if (mCvvArea.getVisibility() == View.VISIBLE) {
            if (!CheckUtils.isBandCardEndAvailable(mCvv2.getText().toString())) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_cvv"));
                mCvv2.requestFocus();
                return false;
            }
        }

        if (needSms) {
            if (!CheckUtils.isMobileAvailable(mMobilePhone.getRealText().toString())) {
                GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "ebpay_error_phone"));
                mMobilePhone.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Builds a new SafeKeyboard and attaches it to the CVV field again. If it reports itself
        // visible it is reopened on the CVV field, and the CVV is then cleared, so the user has to
        // enter it again.
        super.onConfigurationChanged(newConfig);

        mCustomKeyboard = new SafeKeyboard(this, ResUtils.id(getActivity(), "keyboardview"));
        mCvv2.setKeyboard(mCustomKeyboard);
        mCvv2.setmType(2, 3);
        if (mCustomKeyboard.isCustomKeyboardVisible()) {
            mCustomKeyboard.showCustomKeyboard(mCvv2);
        }

        mCvv2.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The statistics event is recorded before the validity check; if checkBindVadility fails,
        // setupViews never runs and the screen stays empty.
        super.onCreate(savedInstanceState);
        stastics(StatServiceEvent.NEXT_SECOND_CREDIT1);
        if (!checkBindVadility()) {
            return;
        }
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Removes every bean tagged with this activity's name and clears the CVV and expiry date
        // from the shared request before the base class runs its own teardown.
        BeanManager.getInstance().removeAllBeans("BindCardDetailCreditActivity");
        mBindReq.setmCvv(null);
        mBindReq.setmValidDate(null);
        super.onDestroy();
    }

}
