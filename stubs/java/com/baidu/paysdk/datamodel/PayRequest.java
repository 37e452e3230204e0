// Stands in for the pay SDK's order request (com.baidu.paysdk.datamodel.PayRequest), cached under
// its request id while the pay screens run.
package com.baidu.paysdk.datamodel;

import java.io.Serializable;

public class PayRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int PAY_FROM_ORDER = 0;

    public static final int PAY_FROM_TRANSFER = 1;

    public static final int PAY_FROM_BALANCE_CHARGE = 2;

    /** Merchant number of the order. */
    public String mSpNO = "";

    public int mPayFrom = PAY_FROM_ORDER;

    private String mChannelDiscountIds;

    private String mChannelDiscountAmount;

    public String getRequestId() {
        return "key_pay_request";
    }

    /** A transfer to another account. */
    public boolean isZhuanZhang() {
        return mPayFrom == PAY_FROM_TRANSFER;
    }

    public boolean isBalanceCharge() {
        return mPayFrom == PAY_FROM_BALANCE_CHARGE;
    }

    public void setmChannelDiscountIds(String ids) {
        mChannelDiscountIds = ids;
    }

    public void setmChannelDiscountAmount(String amount) {
        mChannelDiscountAmount = amount;
    }
}
