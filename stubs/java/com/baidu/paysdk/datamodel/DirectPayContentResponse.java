// Stands in for the pay SDK's order content answer (com.baidu.paysdk.datamodel.DirectPayContentResponse).
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class DirectPayContentResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    public Sp sp;

    public Pay pay;

    public User user;

    public static class Sp implements Serializable {
        private static final long serialVersionUID = 1L;

        public String seller_user_id;
    }

    public static class Pay implements Serializable {
        private static final long serialVersionUID = 1L;

        public EasyPay easypay;

        public String inside_trans_order;
    }

    public static class EasyPay implements Serializable {
        private static final long serialVersionUID = 1L;

        public String buyer_user_id;

        public String amount;

        public String service;

        public String getBuyerUserId() {
            return buyer_user_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getService() {
            return service;
        }
    }

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        public String true_name;

        public String certificate_code;

        public boolean has_mobile_pwd;
    }
}
