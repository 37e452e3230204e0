// Stands in for the pay SDK's request factory (com.baidu.paysdk.beans.PayBeanFactory): it makes the
// request with the given id and files it under the screen's tag in BeanManager.
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

public class PayBeanFactory {
    public static final int BEAN_ID_GET_CARD_INFO = 4;

    public static final int BEAN_ID_SMS_CODE = 5;

    public static final int BEAN_ID_SMS_CODE_PAY = 13;

    public static final int BEAN_ID_SCORE_TIP = 15;

    private static PayBeanFactory instance;

    public static synchronized PayBeanFactory getInstance() {
        if (instance == null) {
            instance = new PayBeanFactory();
        }
        return instance;
    }

    /**
     * Returns null for an id this factory does not make.
     */
    public BaseBean getBean(Context context, int beanId, String tag) {
        BaseBean bean;
        switch (beanId) {
            case BEAN_ID_GET_CARD_INFO:
                bean = new GetCardInfoBean(context);
                break;
            case BEAN_ID_SMS_CODE:
                bean = new SmsCodeBean(context);
                break;
            case BEAN_ID_SMS_CODE_PAY:
                bean = new SmsCodePayBean(context);
                break;
            case BEAN_ID_SCORE_TIP:
                bean = new ScoreTipBean(context);
                break;
            default:
                return null;
        }
        BeanManager.getInstance().addBean(tag, bean);
        return bean;
    }
}
