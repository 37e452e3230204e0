// Stands in for the pay SDK's answer to a card-number lookup (com.baidu.paysdk.datamodel.GetCardInfoResponse).
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class GetCardInfoResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public CardInfo card_info;

    public ChannelInfo channel_info;

    public static class CardInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bank_name;

        /** 1 is credit, 2 is debit. */
        public int card_type;

        public String desc;

        public String easypay_amount;

        public String activity_id;
    }

    public static class ChannelInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public CardItemRequired card_item_required;
    }

    /**
     * Per form item, whether the user must type it; BindBaseActivity.NOT_NEED_FILL means not.
     */
    public static class CardItemRequired implements Serializable {
        private static final long serialVersionUID = 1L;

        public String true_name;

        public String certificate_code;

        public String valid_code;

        public String valid_date;
    }
}
