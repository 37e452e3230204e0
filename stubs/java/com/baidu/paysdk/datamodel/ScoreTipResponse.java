// Stands in for the pay SDK's score tip answer (com.baidu.paysdk.datamodel.ScoreTipResponse).
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.core.beans.IBeanResponse;

public class ScoreTipResponse implements IBeanResponse {
    public String score_tip;
}
