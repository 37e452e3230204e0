// Stands in for the pay SDK's score tip request (com.baidu.paysdk.beans.ScoreTipBean). There is no
// score service in this build, so it answers with an empty tip, which the screen leaves unshown.
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.ScoreTipResponse;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreTipBean extends BaseBean {
    ScoreTipBean(Context context) {
        super(context);
    }

    @Override
    public void execBean() {
        notifySuccess(new ScoreTipResponse(), "");
    }

    @Override
    public List generateRequestParam() {
        return new ArrayList();
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_SCORE_TIP;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
