// Stands in for the pay SDK's answer to an SMS-code request (com.baidu.paysdk.datamodel.CheckCardInfoResponse).
package com.baidu.paysdk.datamodel;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class CheckCardInfoResponse implements IBeanResponse, Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the pay service sends the SMS itself (else the bank does). */
    public boolean send_sms_by_bfb;

    public String channel_no;

    /** Pattern that finds the code in the SMS text. */
    public String sms_pattern;

    public String sms_length;

    /** "0" for a digits-only code. */
    public String sms_type;
}
