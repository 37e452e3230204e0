/*
 * Holds string constants naming statistics events, and the class cannot be instantiated. The
 * payment-flow and SMS-flow IDs up to GET_SMS_CODE are plain static fields that can be reassigned
 * at runtime, while the final ones are compile-time constants that calling code inlines.
 */
package com.baidu.wallet.base.stastics;

public final class StatServiceEvent {
    public static final String ADD_NEW_BANK_CARD = "addNewBankCard";
    /**
     * Non-final fields like this are read at each use, so a reassignment is seen by every later
     * read.
     */
    public static String PAY_START = "paystart";
    public static String INIT = "init";
    public static String CREATE_ORDER = "createOrder";
    public static String CREATE_ORDER_ERROR = "createOrderError";
    public static String ONE_KEY_CLICK_PAY = "onekeyClickpay";
    public static String BIND_CLICK_PAY = "bindclickPay";
    /**
     * One-key and bound-card IDs come in parallel pairs that differ only in the onekey or bind
     * prefix of their values.
     */
    public static String ONE_KEY_PAY_ACCEPT_SUCCESS = "onekeyPayAcceptSuccess";
    public static String BIND_PAY_ACCEPT_SUCCESS = "bindPayAcceptSuccess";
    public static String ONE_KEY_PAY_ACCEPT_FAIL = "onekeyPayAcceptFail";
    public static String BIND_PAY_ACCEPT_FAIL = "bindPayAcceptFail";
    public static String ONE_KEY_PAY_SUCCESS = "onekeyPaySuccess";
    public static String BIND_PAY_SUCCESS = "bindPaySuccess";
    public static String ONE_KEY_PAY_FAIL = "onekeyPayFail";
    public static String BIND_PAY_FAIL = "bindPayFail";
    public static String ONE_KEY_PAY_FAIL_DETAIL = "onekeyPayFailDetail";
    public static String BIND_PAY_FAIL_DETAIL = "bindPayFailDetail";
    public static String TIME_PAY = "timePay";
    public static String FORGET_PWD = "forgetPWD";
    public static String FIND_PWD = "findPWD";
    public static String TIME_ALL_PAY = "timeAllPay";
    public static String NEXT_FIRST = "firstNext";
    public static String NEXT_SECOND_CREDIT1 = "secondCreditNext1";
    public static String NEXT_SECOND_CREDIT2 = "secondCreditNext2";
    public static String NEXT_SECOND = "secondNext2";
    public static String NEXT_THIRD = "thirdNext";
    /**
     * These SMS IDs are non-final, while the two SMS length and style IDs at the end are final.
     */
    public static String TIME_SMS = "timeSms";
    public static String VERFY_SMS_FAIL = "verifySmsFail";
    public static String VERIFY_SMS_SUCCESS = "verifySmsSuccess";
    public static String RECOGNIZE_SMS = "recognizeSms";
    public static String GET_SMS_CODE = "getSmsCode";
    /**
     * From here on each ID is final, so a changed value reaches callers only once they are
     * recompiled.
     */
    public static final String UNBIND_BANK_CARD = "unbindBankCard";
    public static final String TRANS_RECORD_LIMIT = "transRecordLimit";
    public static final String TRANS_RECORD_CONFIRM_PAY = "transRecordConfirmPay";
    public static final String DISCOUNT_TO_PAY_CLICK = "discountToPayClick";
    public static final String PHONE_CHARGE_LIMIT = "phoneChargeLimit";
    public static final String REGET_PWD_SUCCESSFULLY = "reGetPwdSuc";
    public static final String MODIFY_PWD_SUCCESSFULLY = "modifyPwdSuc";
    public static final String MODIFY_PWD_LAYOUT_CLICK = "modifyPwdLayoutClick";
    public static final String ENTER_TRANSFER_HOMEPAGE = "enterTransferHomePage";
    public static final String ENTER_TRANSFER_BANKCARD_PAGE = "enterTransferBankCardPage";
    public static final String ENTER_TRANSFER_BANKCARD_CONFIRM_PAGE = "enterTransferBankCardConfirmPage";
    public static final String ENTER_TRANSFER_ACCOUNT_PAGE = "enterTransferAccountPage";
    public static final String ENTER_TRANSFER_ACCOUNT_CONFIRM_PAGE = "enterTransferAccountConfirmPage";
    public static final String NULL_SMS_LENTH = "smsLengthNull";
    public static final String NULL_SMS_STYLE = "smsStyleNull";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private StatServiceEvent() {
    }
}
