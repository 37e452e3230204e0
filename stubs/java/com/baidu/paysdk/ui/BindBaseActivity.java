// Stands in for the pay SDK's base card-binding screen (com.baidu.paysdk.ui.BindBaseActivity). It
// takes the bind and pay requests from BeanRequestCache, binds the form views of the layout its
// screen adds (views a layout lacks stay null), re-checks the form on each edit, and on Next runs
// isFormValid() then doNext().
package com.baidu.paysdk.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.base.widget.SafeKeyboard;
import com.baidu.wallet.base.widget.SafeKeyboardEditText;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.ResUtils;

public class BindBaseActivity extends PayBaseActivity {
    /** Value of a card_item_required entry whose item the user need not type. */
    public static final String NOT_NEED_FILL = "0";

    /** Dialog asking whether to leave a first bind. */
    protected static final int DIALOG_EXIT = 4;

    protected BindFastRequest mBindReq;

    protected PayRequest mPayReq;

    /** The card number to send, set by isFormValid. */
    protected String mCardNoText = "";

    protected Button mNext;

    protected TextView mBankName;

    protected DivisionEditText mCardNo;

    protected View mCardClear;

    protected View mUserArea;

    protected View mNameArea;

    protected EditText mTrueName;

    protected View mNameClear;

    protected View mIdArea;

    protected EditText mIdCard;

    protected View mIdCardClear;

    protected View mContactArea;

    protected View mPhoneArea;

    protected DivisionEditText mMobilePhone;

    protected View mProtocolArea;

    protected CheckBox mProtocol;

    protected View mCardsArea;

    protected View mDateArea;

    protected EditText mDate;

    protected View mCvvArea;

    protected SafeKeyboardEditText mCvv2;

    protected SafeKeyboard mCustomKeyboard;

    private TextView titleView;

    private TextView subTitleView;

    private TextView tipTopLeft;

    private TextView tipCenterLeft;

    private TextView errorTip;

    private TextView cardName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mBindReq = (BindFastRequest) savedInstanceState.getSerializable("mBindRequest");
            mPayReq = (PayRequest) savedInstanceState.getSerializable("mPayRequest");
        }
        if (mBindReq == null) {
            mBindReq = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_bind_card_request");
        }
        if (mPayReq == null) {
            mPayReq = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mBindRequest", mBindReq);
        outState.putSerializable("mPayRequest", mPayReq);
        outState.putBoolean("is_bind_from_first", getIntent().getBooleanExtra("is_bind_from_first", false));
    }

    /**
     * A screen without a bind request closes.
     */
    protected boolean checkBindVadility() {
        if (mBindReq == null) {
            finish();
            return false;
        }
        return true;
    }

    protected void stastics(String eventId) {
        PayStatisticsUtil.onEvent(this, eventId, "");
    }

    protected void addContentView(int layoutId) {
        setContentView(layoutId);
    }

    protected void initViewFields() {
        titleView = (TextView) find("ebpay_title_text");
        subTitleView = (TextView) find("ebpay_sub_title");
        tipTopLeft = (TextView) find("tip_top_left");
        tipCenterLeft = (TextView) find("tip_center_left");
        errorTip = (TextView) find("ebpay_error_tip");
        cardName = (TextView) find("ebpay_card_name");
        mNext = (Button) find("next_btn");
        mBankName = (TextView) find("ebpay_bank_name");
        mCardNo = (DivisionEditText) find("ebpay_card_no");
        mCardClear = find("ebpay_card_clear");
        mUserArea = find("ebpay_user_area");
        mNameArea = find("ebpay_name_area");
        mTrueName = (EditText) find("ebpay_true_name");
        mNameClear = find("ebpay_name_clear");
        mIdArea = find("ebpay_id_area");
        mIdCard = (EditText) find("ebpay_id_card");
        mIdCardClear = find("ebpay_id_clear");
        mContactArea = find("ebpay_contact_area");
        mPhoneArea = find("ebpay_phone_area");
        mMobilePhone = (DivisionEditText) find("ebpay_mobile_phone");
        mProtocolArea = find("ebpay_protocol_area");
        mProtocol = (CheckBox) find("ebpay_protocol");
        mCardsArea = find("ebpay_cards_area");
        mDateArea = find("ebpay_date_area");
        mDate = (EditText) find("ebpay_date");
        mCvvArea = find("ebpay_cvv_area");
        mCvv2 = (SafeKeyboardEditText) find("ebpay_cvv2");

        if (mMobilePhone != null) {
            mMobilePhone.setFormatEnable(false);
        }
        if (mCvv2 != null) {
            mCustomKeyboard = new SafeKeyboard(this, ResUtils.id(this, "keyboardview"));
            mCvv2.setKeyboard(mCustomKeyboard);
            mCvv2.setmType(2, 3);
        }
        if (mNext != null) {
            mNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFormValid()) {
                        doNext();
                    }
                }
            });
        }
        if (tipCenterLeft != null) {
            tipCenterLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipCenterLeftClick();
                }
            });
        }
        clearOnClick(mCardClear, mCardNo);
        clearOnClick(mNameClear, mTrueName);
        clearOnClick(mIdCardClear, mIdCard);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFields();
            }
        };
        View.OnFocusChangeListener focusWatcher = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkFields();
            }
        };
        EditText[] fields = {mCardNo, mTrueName, mIdCard, mMobilePhone, mDate};
        for (EditText field : fields) {
            if (field != null) {
                field.addTextChangedListener(watcher);
                field.setOnFocusChangeListener(focusWatcher);
            }
        }
        if (mCvv2 != null) {
            mCvv2.addTextChangedListener(watcher);
        }
        if (mProtocol != null) {
            mProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkFields();
                }
            });
        }
    }

    private View find(String idName) {
        int id = ResUtils.id(this, idName);
        return id == 0 ? null : findViewById(id);
    }

    private void clearOnClick(View clear, final EditText field) {
        if (clear != null && field != null) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    field.setText("");
                }
            });
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title to the string resource of that name.
     */
    protected void initActionBar(String titleName) {
        if (titleView != null) {
            titleView.setText(ResUtils.getString(this, titleName));
        }
    }

    protected void setSubTitle(String text) {
        setText(subTitleView, text);
    }

    protected void setTipTopLeft(String text) {
        setText(tipTopLeft, text);
    }

    /**
     * null or "" hides the tip.
     */
    protected void setTipCenterLeft(String text) {
        setText(tipCenterLeft, text);
    }

    protected void setErrorTip(String text) {
        setText(errorTip, text);
    }

    protected void setCardNameArea(String name) {
        setText(cardName, name);
    }

    protected void hideUserArea() {
        hide(mUserArea);
    }

    protected void hideNameArea() {
        hide(mNameArea);
    }

    protected void hideIdArea() {
        hide(mIdArea);
    }

    protected void hideLineIdArea() {
        hide(find("ebpay_line_id"));
    }

    protected void hideContactArea() {
        hide(mContactArea);
    }

    protected void hideProtocolArea() {
        hide(mProtocolArea);
    }

    protected void hideCardsArea() {
        hide(mCardsArea);
    }

    protected void hideDateArea() {
        hide(mDateArea);
    }

    protected void hideCvvArea() {
        hide(mCvvArea);
    }

    protected void hideLineCvvArea() {
        hide(find("ebpay_line_cvv"));
    }

    protected boolean isZhuanZhang() {
        return mPayReq != null && mPayReq.isZhuanZhang();
    }

    protected boolean isBalanceCharge() {
        return mPayReq != null && mPayReq.isBalanceCharge();
    }

    protected void onTipCenterLeftClick() {
    }

    protected void checkFields() {
    }

    protected boolean isFormValid() {
        return true;
    }

    protected void doNext() {
    }

    /**
     * Drops the screen's running request; a screen without one has nothing to drop.
     */
    protected void cancleRequest() {
    }

    /**
     * The next screen of the bind gets the same bind request, through the cache.
     */
    protected void startBindActivity(Bundle extras, Class<?> next) {
        if (mBindReq != null) {
            BeanRequestCache.getInstance().addBeanRequestToCache(mBindReq.getRequestId(), mBindReq);
        }
        Intent intent = new Intent(this, next);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void startBindActivityWithExtras(Bundle extras, Class<?> next) {
        startBindActivity(extras, next);
    }

    protected void startActivityForBind(Class<?> next) {
        startBindActivity(null, next);
    }

    @Override
    public void onBackPressed() {
        cancleRequest();
        super.onBackPressed();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_EXIT && dialog instanceof PromptDialog) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setMessage(ResUtils.getString(this, "ebpay_confirm_abandon_bind"));
            prompt.setNegativeBtn(android.R.string.cancel, new DismissClick(this, id));
            prompt.setPositiveBtn(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog(DIALOG_EXIT);
                    cancleRequest();
                    PayController.getInstance().bindFail("");
                    finish();
                }
            });
        }
    }
}
