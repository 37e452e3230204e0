// Stands in for the pay SDK's pay-by-SMS-code request (com.baidu.paysdk.beans.SmsCodePayBean). The
// pay service is not in this build, so it answers "service not available" and nothing is paid.
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponse;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class SmsCodePayBean extends BaseBean {
    private boolean smsPay;

    SmsCodePayBean(Context context) {
        super(context);
    }

    public void setSmsPay(boolean smsPay) {
        this.smsPay = smsPay;
    }

    @Override
    public void execBean() {
        super.execBean(IBeanResponse.class);
    }

    @Override
    public List generateRequestParam() {
        List list = new ArrayList();
        BondPayRequest request = (BondPayRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_bond_pay");
        if (request != null) {
            list.add(new BasicNameValuePair("channel_no", request.mChannelNo));
            if (smsPay) {
                list.add(new BasicNameValuePair("sms_code", request.mSmsCode));
            }
        }
        return list;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_SMS_CODE_PAY;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
