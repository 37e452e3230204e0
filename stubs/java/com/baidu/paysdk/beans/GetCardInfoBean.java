// Stands in for the pay SDK's card-number lookup (com.baidu.paysdk.beans.GetCardInfoBean). The pay
// service is not in this build, so it answers "service not available".
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.wallet.core.beans.BaseBean;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class GetCardInfoBean extends BaseBean {
    /** Whether the service checks the number against the bound card. */
    public boolean needCheck = true;

    private String cardNo = "";

    private String boundAccountNo = "";

    GetCardInfoBean(Context context) {
        super(context);
    }

    public void setCardInfo(String cardNo, String boundAccountNo) {
        this.cardNo = cardNo;
        this.boundAccountNo = boundAccountNo;
    }

    @Override
    public void execBean() {
        super.execBean(GetCardInfoResponse.class);
    }

    @Override
    public List generateRequestParam() {
        List list = new ArrayList();
        list.add(new BasicNameValuePair("card_no", cardNo));
        list.add(new BasicNameValuePair("bound_account_no", boundAccountNo));
        list.add(new BasicNameValuePair("need_check", needCheck ? "1" : "0"));
        return list;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_GET_CARD_INFO;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
