// Stands in for the pay SDK's SMS-code request (com.baidu.paysdk.beans.SmsCodeBean). The pay service
// is not in this build, so it answers "service not available".
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.CheckCardInfoResponse;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class SmsCodeBean extends BaseBean {
    private BondPayRequest bondPayRequest;

    SmsCodeBean(Context context) {
        super(context);
    }

    /**
     * Takes the bound card of the payment in progress from the request cache.
     */
    public void prepareRequest() {
        bondPayRequest = (BondPayRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_bond_pay");
    }

    @Override
    public void execBean() {
        super.execBean(CheckCardInfoResponse.class);
    }

    @Override
    public List generateRequestParam() {
        List list = new ArrayList();
        if (bondPayRequest != null && bondPayRequest.mBondCard != null) {
            list.add(new BasicNameValuePair("account_no", bondPayRequest.mBondCard.account_no));
            list.add(new BasicNameValuePair("mobile", bondPayRequest.mBondCard.mobile));
        }
        return list;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_SMS_CODE;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
