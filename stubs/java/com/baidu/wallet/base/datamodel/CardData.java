// Stands in for the pay SDK's card model (com.baidu.wallet.base.datamodel.CardData).
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class CardData {
    /**
     * A card already bound to the account. card_type 1 is credit, 2 is debit.
     */
    public static class BondCard implements Serializable {
        private static final long serialVersionUID = 1L;

        public String account_no;

        public String bank_name;

        public int card_type;

        public String true_name;

        public String certificate_code;

        public String mobile;

        public String verify_code;

        public String valid_date;

        public String getLast4Num() {
            if (account_no == null || account_no.length() <= 4) {
                return account_no == null ? "" : account_no;
            }
            return account_no.substring(account_no.length() - 4);
        }
    }
}
