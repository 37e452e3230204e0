// Stands in for the pay SDK's local encryption (com.baidu.android.pay.SafePay). Its cipher ships
// only inside the SDK, so values are kept as given.
package com.baidu.android.pay;

public class SafePay {
    private static SafePay instance;

    public static synchronized SafePay getInstance() {
        if (instance == null) {
            instance = new SafePay();
        }
        return instance;
    }

    public String localEncrypt(String value) {
        return value;
    }

    public String localDecrypt(String value) {
        return value;
    }
}
