// Stands in for the pay SDK's store of the current order's content (com.baidu.paysdk.storage.PayDataCache).
// Order content comes only from the pay service, which is not here, so the store stays empty.
package com.baidu.paysdk.storage;

import android.text.TextUtils;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;

public class PayDataCache {
    private static PayDataCache instance;

    private DirectPayContentResponse payResponse;

    public static synchronized PayDataCache getInstance() {
        if (instance == null) {
            instance = new PayDataCache();
        }
        return instance;
    }

    public DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    public String getUserName() {
        return payResponse == null || payResponse.user == null ? null : payResponse.user.true_name;
    }

    public String getUserId() {
        return payResponse == null || payResponse.user == null ? null : payResponse.user.certificate_code;
    }

    /**
     * The user name with all but its last character masked, "" when there is none.
     */
    public String getFormatUserName() {
        String name = getUserName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(name.charAt(name.length() - 1)).toString();
    }

    public String getSellerUserId() {
        return payResponse == null || payResponse.sp == null ? null : payResponse.sp.seller_user_id;
    }

    public String getInsideTransOrder() {
        return payResponse == null || payResponse.pay == null ? null : payResponse.pay.inside_trans_order;
    }

    public boolean hasMobilePwd() {
        return payResponse != null && payResponse.user != null && payResponse.user.has_mobile_pwd;
    }
}
