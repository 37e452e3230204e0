// Stands in for the pay SDK's card-binding request that BindBaseActivity holds as mBindReq.
// mBindFrom: 0 bind while paying, 1 bind a first card, 2 complete a bound card, 3 find the payment
// password, 5 complete a bound card before setting a password.
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.CardData;

import java.io.Serializable;

public class BindFastRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mBindFrom;

    public boolean needSetPwd;

    public CardData.BondCard mBondCard;

    private GetCardInfoResponse mBankInfo;

    private String mBankCard;

    private String mName;

    private String mIdCard;

    private String mPhone;

    private String mCvv;

    private String mValidDate;

    private String mChannelNo;

    private boolean mNeedSms;

    private String regEx;

    private String sms_length;

    private String sms_type;

    public String getRequestId() {
        return "key_bind_card_request";
    }

    public int getmBindFrom() {
        return mBindFrom;
    }

    /** A bind made to pay an order. */
    public boolean isRealPay() {
        return mBindFrom == 0;
    }

    public CardData.BondCard getmBondCard() {
        return mBondCard;
    }

    public GetCardInfoResponse getmBankInfo() {
        return mBankInfo;
    }

    public void setmBankInfo(GetCardInfoResponse bankInfo) {
        mBankInfo = bankInfo;
    }

    public void setmBankCard(String bankCard) {
        mBankCard = bankCard;
    }

    public void setmName(String name) {
        mName = name;
    }

    public void setmIdCard(String idCard) {
        mIdCard = idCard;
    }

    public void setmPhone(String phone) {
        mPhone = phone;
    }

    public void setmCvv(String cvv) {
        mCvv = cvv;
    }

    public void setmValidDate(String validDate) {
        mValidDate = validDate;
    }

    public void setChannelNo(String channelNo) {
        mChannelNo = channelNo;
    }

    public void setmNeedSms(boolean needSms) {
        mNeedSms = needSms;
    }

    /** Whether the SMS code must be checked by the pay service. */
    public boolean isNeedCheckSms() {
        return mNeedSms;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    public void setSms_length(String smsLength) {
        sms_length = smsLength;
    }

    public void setSms_type(String smsType) {
        sms_type = smsType;
    }
}
