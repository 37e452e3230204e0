// Stands in for the pay SDK's card-number lookup (com.baidu.paysdk.beans.GetCardInfoBean). The pay
// service is not in this build: the only card whose bank and type are known is the one already
// bound to the account (the bind request's mBondCard), so a lookup of that card's number answers
// with them, and any other number gets "service not available".
package com.baidu.paysdk.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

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

    /**
     * The number looked up is the typed one, or the bound account when nothing was typed (a
     * read-only card label).
     */
    @Override
    public void execBean() {
        BindFastRequest request = (BindFastRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_bind_card_request");
        CardData.BondCard bound = request == null ? null : request.getmBondCard();
        String number = TextUtils.isEmpty(cardNo) ? boundAccountNo : cardNo;
        if (bound != null && !TextUtils.isEmpty(number) && number.equals(bound.account_no)) {
            GetCardInfoResponse response = new GetCardInfoResponse();
            response.card_info = new GetCardInfoResponse.CardInfo();
            response.card_info.bank_name = bound.bank_name;
            response.card_info.card_type = bound.card_type;
            notifySuccess(response, "");
        } else {
            super.execBean(GetCardInfoResponse.class);
        }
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
