/*
 * Screen in the card-binding flow where the user enters or confirms a bank card number before
 * going on to the card detail screens. onCreate checks the bind request, builds the view for the
 * current bind source and, on real payments, fetches a score tip. doNext turns the number into a
 * card-info request, and handleResponse routes its result to one of three detail activities. The
 * bind source from mBindReq sets the tip texts, whether the field is editable and what back does.
 * bankCardType is set by each card-info reply and picks the credit or debit card list on the tip
 * page.
 */
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.beans.GetCardInfoBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.beans.ScoreTipBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.ScoreTipResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

public class BindCardNoActivity extends BindBaseActivity {
    /**
     * Card-info bean, created on first use in doNext and reused on later taps so cancleRequest can
     * remove it.
     */
    private GetCardInfoBean bindBean;
    /**
     * Set when this screen opens a first-time bind; back then shows an exit dialog instead of
     * leaving.
     */
    private boolean isFirstBind;
    /**
     * Type of the last queried card, sent as the credit or debit filter to the supported-cards
     * page; reset to 1 after each visit there.
     */
    private int bankCardType;

    public BindCardNoActivity() {
        // Starts at 1, so the tip page asks for the credit list until a card-info reply says
        // otherwise.
        this.bankCardType = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stastics(StatServiceEvent.NEXT_FIRST);
        getWindow().setSoftInputMode(4);
        // A fresh launch reads the flag from the intent; a recreated activity reads it back from
        // its saved bundle under "isFrist".
        if (savedInstanceState == null) {
            this.isFirstBind = getIntent().getBooleanExtra("bind_is_first", false);
        } else {
            this.isFirstBind = savedInstanceState.getBoolean("isFrist", false);
        }
        // The view is built only when the bind request passes checkBindVadility, so a failed check
        // leaves the screen unbuilt.
        if (checkBindVadility()) {
            initBindView();
            // Run once at start so the Next button and clear icon match the initial field
            // contents.
            checkFields();
            if (this.mBindReq.isRealPay()) {
                // Score tip is fetched only for real payments; its reply comes back to
                // handleResponse as task 15 and fills the score tip text.
                ScoreTipBean scoreBean = (ScoreTipBean) PayBeanFactory.getInstance().getBean(getActivity(), 15, "BindCardNoActivity");
                scoreBean.setResponseCallback(this);
                scoreBean.execBean();
            }
        }
    }

    private void initBindView() {
        addContentView(ResUtils.layout(getActivity(), "ebpay_layout_bind_card_no"));
        initViewFields();
        // Next starts disabled; checkFields enables it once the number is long enough.
        this.mNext.setEnabled(false);
        this.mCardClear.setVisibility(8);
        // Bind source decides the tips and how the card field behaves: 0 and 1 take a typed
        // number, 3 hints the bound card's last four digits, and 2 and 5 confirm a card already
        // bound.
        switch (this.mBindReq.getmBindFrom()) {
            case 0:
                if (this.mPayReq.isZhuanZhang()) {
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_add_debit_tip"));
                } else if (this.mPayReq.isBalanceCharge()) {
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_tip_balance_charge"));
                } else {
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_account_safe"));
                }
                setCardNameFromUser();
                break;
            case 1:
                if (this.mBindReq.needSetPwd) {
                    initActionBar("ebpay_set_phone_paycode");
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_tobe_active_set_pwd_tips"));
                } else {
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_account_safe"));
                }
                setCardNameFromUser();
                break;
            case 3:
                setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_tip_find_pwd"));
                setTipCenterLeft(null);
                if (this.mBindReq.mBondCard != null) {
                    String lastNum = this.mBindReq.mBondCard.getLast4Num();
                    this.mCardNo.setHint(String.format(getString(ResUtils.string(getActivity(), "ebpay_hint_last4num")), new Object[]{lastNum}));
                }
                String userName = PayDataCache.getInstance().getUserName();
                // mask all but the last character of the user name
                if (!TextUtils.isEmpty(userName)) {
                    // For a name "abc" this yields "*c"; a one-character name stays one character
                    // after the star.
                    userName = "*" + userName.charAt(userName.length() - 1);
                }
                setCardNameArea(userName);
                break;
            case 2:
            case 5:
                if (this.mBindReq.getmBindFrom() == 2) {
                    if (isZhuanZhang()) {
                        setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_add_debit_tip"));
                    } else {
                        setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_tip_compl"));
                    }
                } else if (this.mBindReq.needSetPwd) {
                    initActionBar("ebpay_set_phone_paycode");
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_tobe_active_set_pwd_tips"));
                } else {
                    setTipTopLeft(ResUtils.getString(getActivity(), "ebpay_only_complete_top_left_tip"));
                }
                // Sources 2 and 5 need a bound card to confirm, so without one the screen closes
                // at once.
                if (this.mBindReq.mBondCard == null) {
                    finish();
                    return;
                }
                String last4Num = this.mBindReq.mBondCard.getLast4Num();
                // With a mobile password set, the field shows bank name, card kind and last four
                // digits as fixed text and is disabled; card_type 2 gets the debit label and any
                // other value the credit label.
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    // Turned off so the descriptive text is shown as written, not grouped like a
                    // card number.
                    this.mCardNo.setFormatEnable(false);
                    if (this.mBindReq.mBondCard.card_type == 2) {
                        this.mCardNo.setText(this.mBindReq.mBondCard.bank_name + " " + ResUtils.getString(getActivity(), "wallet_base_mode_debit") + " " + ResUtils.getString(getActivity(), "ebpay_last_nums") + last4Num);
                    } else {
                        this.mCardNo.setText(this.mBindReq.mBondCard.bank_name + " " + ResUtils.getString(getActivity(), "wallet_base_mode_credit") + " " + ResUtils.getString(getActivity(), "ebpay_last_nums") + last4Num);
                    }
                    this.mCardNo.setEnabled(false);
                } else {
                    // Without a mobile password the user must type the full number, guided by the
                    // last-four hint.
                    this.mCardNo.setHint(String.format(getString(ResUtils.string(getActivity(), "ebpay_hint_last4num")), new Object[]{last4Num}));
                }
                setCardNameFromUser();
                setTipCenterLeft(null);
                break;
            default:
                break;
        }
    }

    private void setCardNameFromUser() {
        setCardNameArea(PayDataCache.getInstance().getFormatUserName());
    }

    @Override
    protected void onTipCenterLeftClick() {
        String discount;
        // Opens the supported-cards web page; its list and query depend on bind source, payment
        // kind and bankCardType.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("webview_title", "ebpay_supported_cards");
        // Only source 0 sends discount parameters; every other source gets the sign list filtered
        // by card type.
        if (this.mBindReq.getmBindFrom() == 0) {
            discount = "";
            // discount is reused as a scratch string for each optional value, and each value is
            // appended only when non-empty.
            if (!(PayDataCache.getInstance().getPayResponse() == null || PayDataCache.getInstance().getPayResponse().sp == null)) {
                discount = PayDataCache.getInstance().getSellerUserId();
            }
            StringBuilder params = new StringBuilder();
            params.append("discount=1");
            if (!TextUtils.isEmpty(discount)) {
                params.append("&seller_user_id=" + discount);
            }
            DirectPayContentResponse response = PayDataCache.getInstance().getPayResponse();
            if (!(response == null || response.pay == null || response.pay.easypay == null)) {
                discount = response.pay.easypay.getBuyerUserId();
                if (!TextUtils.isEmpty(discount)) {
                    params.append("&buyer_user_id=" + discount);
                }
                discount = response.pay.easypay.getAmount();
                if (!TextUtils.isEmpty(discount)) {
                    params.append("&total_amount=" + discount);
                }
                discount = PayDataCache.getInstance().getInsideTransOrder();
                if (!TextUtils.isEmpty(discount)) {
                    params.append("&trans_need_to_pay=" + discount);
                }
                discount = response.pay.easypay.getService();
                if (!TextUtils.isEmpty(discount)) {
                    params.append("&service=" + discount);
                }
            }
            // With seller and easypay data all absent the parameters are just
            // "discount=1&source_flag=3".
            params.append("&source_flag=3");
            // Transfers and balance charges use the debit-only list and send no bank_type.
            if (isZhuanZhang()) {
                b.putString("jump_url", "https://www.wallet.example/content/mywallet/h5/bank_list.html?debit_only=1");
            } else if (isBalanceCharge()) {
                b.putString("jump_url", "https://www.wallet.example/content/mywallet/h5/bank_list.html?debit_only=1");
            } else {
                if (this.bankCardType == 1) {
                    b.putString("bank_type", "credit");
                } else {
                    b.putString("bank_type", "debit");
                }
                b.putString("jump_url", "https://www.wallet.example/content/mywallet/h5/bank_list.html");
            }
            b.putString("channel_discount_params", params.toString());
        } else {
            if (this.bankCardType == 1) {
                b.putString("bank_type", "credit");
            } else {
                b.putString("bank_type", "debit");
            }
            b.putString("jump_url", "https://www.wallet.example/content/mywallet/h5/sign_list.html");
        }
        // Reset so the next visit asks for the credit list unless another card-info reply changes
        // it.
        this.bankCardType = 1;
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    protected void doNext() {
        // Nothing is sent unless the bind request still passes checkBindVadility.
        if (checkBindVadility()) {
            // Progress dialog -2 stays up until handleResponse or handleFailure dismisses it for
            // task 4.
            GlobalUtils.safeShowDialog(this, -2, ResUtils.getString(getActivity(), "ebpay_safe_handle"));
            if (this.bindBean == null) {
                this.bindBean = (GetCardInfoBean) PayBeanFactory.getInstance().getBean(getActivity(), 4, "BindCardNoActivity");
            }
            this.bindBean.setResponseCallback(this);
            // First argument is a typed card number and second a bound account number; which is
            // filled depends on the bind source and on whether the field held fixed text.
            if (this.mBindReq.getmBindFrom() == 3 && this.mBindReq.mBondCard != null) {
                this.bindBean.setCardInfo(this.mCardNoText, this.mBindReq.mBondCard.account_no);
            } else if (this.mBindReq.getmBindFrom() == 2 || this.mBindReq.getmBindFrom() == 5) {
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    // With a mobile password the field was disabled, so mCardNoText holds the
                    // bound account number from isFormValid and goes in the second slot.
                    this.bindBean.setCardInfo("", this.mCardNoText);
                } else if (this.mBindReq.mBondCard != null) {
                    this.bindBean.setCardInfo(this.mCardNoText, this.mBindReq.mBondCard.account_no);
                }
            } else {
                this.bindBean.setCardInfo(this.mCardNoText, "");
            }
            if (this.mBindReq.getmBindFrom() == 3) {
                // Password-recovery binds turn off the bean's needCheck flag.
                this.bindBean.needCheck = false;
            }
            this.bindBean.execBean();
        }
    }

    @Override
    protected void checkFields() {
        boolean z = true;
        // Clear icon is hidden first and shown again only while the enabled card field has focus
        // and holds text.
        this.mCardClear.setVisibility(8);
        View focusView = getWindow().getCurrentFocus();
        String cardNoText = this.mCardNo.getText().toString();
        if (!(focusView == null || focusView.getId() != this.mCardNo.getId() || !this.mCardNo.isEnabled() || TextUtils.isEmpty(cardNoText))) {
            this.mCardClear.setVisibility(0);
        }
        // Only a visible field can block Next; spaces are stripped, so "6222 0212 3" counts as 9
        // digits and keeps Next disabled, while 10 or more enable it.
        if (this.mCardNo.getVisibility() == 0) {
            cardNoText = cardNoText.replace(" ", "").trim();
            if (TextUtils.isEmpty(cardNoText) || cardNoText.length() < 10) {
                z = false;
            }
        }
        this.mNext.setEnabled(z);
    }

    @Override
    public void onDestroy() {
        // Drops every bean created under this activity's tag, the tag used for both the score and
        // card-info beans.
        BeanManager.getInstance().removeAllBeans("BindCardNoActivity");
        super.onDestroy();
    }

    @Override
    public void handleFailure(int taskid, int errorno, String msg) {
        super.handleFailure(taskid, errorno, msg);
        if (taskid == 4) {
            GlobalUtils.safeDismissDialog(this, -2);
            this.mDialogMsg = msg;
            // Error 100010 opens prompt dialog 3 with the server message and two choices; other
            // card-info errors open dialog 12.
            if (errorno == 100010) {
                GlobalUtils.safeShowDialog(this, 3, "");
            } else {
                GlobalUtils.safeShowDialog(this, 12, "");
            }
        }
    }

    @Override
    public void handleResponse(int taskid, IBeanResponse response, String msg) {
        super.handleResponse(taskid, response, msg);
        if (taskid == 4) {
            GlobalUtils.safeDismissDialog(this, -2);
            GetCardInfoResponse cardInfo = (GetCardInfoResponse) response;
            // Discount id and amount from the card-info reply are copied into the cached pay
            // request only when present.
            PayRequest req = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
            if (!(cardInfo.card_info == null || TextUtils.isEmpty(cardInfo.card_info.activity_id))) {
                req.setmChannelDiscountIds(cardInfo.card_info.activity_id);
            }
            if (!(cardInfo.card_info == null || TextUtils.isEmpty(cardInfo.card_info.easypay_amount))) {
                req.setmChannelDiscountAmount(cardInfo.card_info.easypay_amount);
            }
            this.mBindReq.setmBankInfo(cardInfo);
            if (cardInfo.card_info != null) {
                // Remembered so the supported-cards page later filters by this card's type.
                this.bankCardType = cardInfo.card_info.card_type;
            }
            this.mBindReq.setmBankCard(this.mCardNoText);
            Bundle b = getIntent().getExtras();
            if (b == null) {
                b = new Bundle();
            }
            // Credit cards (card_type 1) go to a credit detail screen; any other type, or no
            // card_info, goes to the generic detail screen.
            if (cardInfo.card_info != null && cardInfo.card_info.card_type == 1) {
                // When the channel's required items mark both valid_code and valid_date as
                // NOT_NEED_FILL, the bound card's CVV and expiry are copied in and the shorter
                // credit screen opens.
                if (!(this.mBindReq.getmBankInfo() == null || this.mBindReq.getmBankInfo().channel_info == null || this.mBindReq.getmBankInfo().channel_info.card_item_required == null || !NOT_NEED_FILL.equals(this.mBindReq.getmBankInfo().channel_info.card_item_required.valid_code) || !NOT_NEED_FILL.equals(this.mBindReq.getmBankInfo().channel_info.card_item_required.valid_date))) {
                    b.putBoolean("is_bind_from_first", true);
                    CardData.BondCard bondCard = this.mBindReq.getmBondCard();
                    if (bondCard != null) {
                        this.mBindReq.setmCvv(bondCard.verify_code);
                        this.mBindReq.setmValidDate(bondCard.valid_date);
                    }
                    startBindActivity(b, BindCardDetailCredit2Activity.class);
                    return;
                }
                startBindActivity(b, BindCardDetailCreditActivity.class);
                return;
            }
            startBindActivity(b, BindCardDetailActivity.class);
        } else if (taskid == 15) {
            ScoreTipResponse scoreResp = (ScoreTipResponse) response;
            if (!TextUtils.isEmpty(scoreResp.score_tip)) {
                ((TextView) findViewById(ResUtils.id(this, "ebpay_score_tip"))).setText(scoreResp.score_tip);
            }
        }
    }

    @Override
    protected boolean isFormValid() {
        // Card number comes from the field while it is editable, otherwise from the bound card's
        // account number; validation itself always passes.
        if (this.mCardNo.isEnabled()) {
            this.mCardNoText = this.mCardNo.getRealText();
        } else if (this.mBindReq.mBondCard != null) {
            this.mCardNoText = this.mBindReq.mBondCard.account_no;
        }
        return true;
    }

    private void showExitDialog() {
        GlobalUtils.safeShowDialog(this, 4, "");
    }

    @Override
    protected void cancleRequest() {
        // Only the card-info request is cancelled; the score tip bean stays until onDestroy.
        if (this.bindBean != null) {
            BeanManager.getInstance().removeBean(this.bindBean);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 3:
                PromptDialog promptDialog = (PromptDialog) dialog;
                // Message is the one handleFailure stored just before showing dialog 3, so the
                // prompt shows the latest server error.
                promptDialog.setMessage(this.mDialogMsg);
                promptDialog.setCanceledOnTouchOutside(false);
                promptDialog.setNegativeBtn(ResUtils.string(getActivity(), "ebpay_choose_credit_tip2"), new BindCardNoNegativeListener(this));
                promptDialog.setPositiveBtn(ResUtils.string(getActivity(), "ebpay_confirm"), new BindCardNoPositiveListener(this));
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sources 1 and 5 report a failed bind to the pay controller before closing; a first bind
        // asks to confirm exit, and other cases use the base back handling.
        if (this.mBindReq.getmBindFrom() == 1) {
            PayController.getInstance().bindFail("");
            finish();
        } else if (this.mBindReq.getmBindFrom() == 5) {
            PayController.getInstance().bindFail("");
            finish();
        } else if (this.isFirstBind) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }
}
