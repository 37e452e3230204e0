// Stands in for the pay SDK's payment-password request (com.baidu.paysdk.datamodel.PwdRequest).
package com.baidu.paysdk.datamodel;

import java.io.Serializable;

public class PwdRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getRequestId() {
        return "key_pwd_request";
    }
}
