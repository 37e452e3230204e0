// Stands in for the pay SDK's payment-password gate (com.baidu.paysdk.PrivacyProtectionCheck). The
// password check runs inside the pay SDK, which is not here, so the page behind it does not open
// and the user is told the service is not available.
package com.baidu.paysdk;

import android.content.Context;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class PrivacyProtectionCheck {
    private static PrivacyProtectionCheck instance;

    public static synchronized PrivacyProtectionCheck getInstance() {
        if (instance == null) {
            instance = new PrivacyProtectionCheck();
        }
        return instance;
    }

    public void checkPwdActivity(Context context, long serviceId) {
        if (context != null) {
            GlobalUtils.toast(context, ResUtils.getString(context, "wallet_base_service_not_available"));
        }
    }
}
