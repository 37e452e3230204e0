// Stands in for the pay SDK's bound-card payment request (com.baidu.paysdk.datamodel.BondPayRequest).
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.CardData;

import java.io.Serializable;

public class BondPayRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public CardData.BondCard mBondCard;

    public String mChannelNo;

    public String mSmsCode;

    public String getRequestId() {
        return "request_id_bond_pay";
    }
}
