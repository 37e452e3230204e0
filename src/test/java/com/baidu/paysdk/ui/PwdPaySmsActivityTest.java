/*
 * Drives the SMS-code payment screen by filling the request cache before each activity is built.
 * With no bond-pay request the screen cancels the payment at once. With a bond, a pay and a
 * password request it asks for a code, copies the typed code into the bond request and shows the
 * pay service's error. Callback answers are collected in a list, cacheSmsPayment registers the
 * callback, and tearDown clears it after each test.
 */
package com.baidu.paysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.datamodel.BondPayRequest;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying with a bound card by SMS code: the screen asks for a code, and since the pay service is a
 * stand-in that never pays, the payment ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdPaySmsActivityTest {

    /**
     * State codes from the pay callback, in arrival order.
     */
    private final List<Integer> answers = new ArrayList<Integer>();

    private final PayCallBack callBack = new PayCallBack() {
        @Override
        public void onPayResult(int stateCode, String payDesc) {
            answers.add(stateCode);
        }
    };

    @Test
    public void asksForTheSmsCodeAndEndsUnpaid() {
        AppHost.start();
        // Without the payment's requests the payment is cancelled at once.
        BeanRequestCache.getInstance().addBeanRequestToCache("request_id_bond_pay", null);
        PayCallBackManager.setPayCallBack(callBack);
        Robolectric.buildActivity(PwdPaySmsActivity.class).setup();
        // Exactly one answer, the cancel code, given during set-up.
        assertEquals("[" + PayCallBack.PAY_CANCEL + "]", answers.toString());
        // Cleared so later checks see only answers from the real payment.
        answers.clear();

        BondPayRequest bond = cacheSmsPayment();

        PwdPaySmsActivity screen = Robolectric.buildActivity(PwdPaySmsActivity.class).setup().get();
        // Lets the answer to the code request reach the screen before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter SMS code", text(screen, R.id.ebpay_title_text));
        // The code request is sent on opening; the stand-in sends no SMS and says why.
        assertEquals("The pay service is not available", text(screen, R.id.tip_top_left));
        assertEquals("Get code", text(screen, R.id.ebpay_get_vcode_id));
        assertTrue(screen.findViewById(R.id.ebpay_get_vcode_id).isEnabled());
        // The pay button stays off until a code is typed.
        assertFalse(screen.findViewById(R.id.layout_pay).isEnabled());

        ((TextView) screen.findViewById(R.id.ebpay_message_vcode_id)).setText("123456");
        // Six digits are enough to turn it on.
        assertTrue(screen.findViewById(R.id.layout_pay).isEnabled());
        screen.findViewById(R.id.layout_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The typed code is copied into the cached bond request.
        assertEquals("123456", bond.mSmsCode);
        assertEquals("The pay service is not available", ShadowToast.getTextOfLatestToast());
        // The error shows as a toast and the screen stays open for another try.
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        // Closing ends with RESULT_CANCELED and sends nothing through the pay callback.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(answers.isEmpty());
    }

    // Turning the phone keeps the payment going: the screen still asks for the SMS code.
    @Test
    public void turningThePhoneKeepsAskingForTheSmsCode() {
        AppHost.start();
        cacheSmsPayment();

        ActivityController<PwdPaySmsActivity> controller = Robolectric.buildActivity(PwdPaySmsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Tears the activity down and builds it again, as a rotation does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // No cancel is reported across the recreation; the list is printed if one was.
        assertFalse(answers.toString(), answers.contains(PayCallBack.PAY_CANCEL));
        assertEquals("Enter SMS code", text(controller.get(), R.id.ebpay_title_text));
    }

    @After
    public void tearDown() {
        // The callback is set through a static method, so clearing it keeps one test's callback
        // out of the next test.
        PayCallBackManager.setPayCallBack(null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Caches the three requests of a card payment that asks for an SMS code, as the pay flow does. */
    private BondPayRequest cacheSmsPayment() {
        CardData.BondCard card = new CardData.BondCard();
        card.account_no = "6222020200112233";
        card.mobile = "13800138000";
        BondPayRequest bond = new BondPayRequest();
        bond.mBondCard = card;
        PayRequest pay = new PayRequest();
        pay.mSpNO = "sp-sms";
        PwdRequest pwd = new PwdRequest();
        BeanRequestCache.getInstance().addBeanRequestToCache(bond.getRequestId(), bond);
        BeanRequestCache.getInstance().addBeanRequestToCache(pay.getRequestId(), pay);
        BeanRequestCache.getInstance().addBeanRequestToCache(pwd.getRequestId(), pwd);
        PayCallBackManager.setPayCallBack(callBack);
        return bond;
    }
}
