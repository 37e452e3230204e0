/*
 * Opens the card number screen on a cached bind for a known bound card and walks it. The hint
 * shows the card's last four digits, and the next button enables only for a full-length number. An
 * unknown number shows an error dialog and starts nothing, while the matching number starts a
 * detail screen, debit or credit by card type. Each click is followed by idling the main looper,
 * so posted results are handled before the checks.
 */
package com.baidu.paysdk.ui;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Completing a bound card: the number typed is looked up (the pay stand-in knows only the bound
 * card) and the detail form of its type opens with its bank.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCardNoActivityTest {

    @Test
    public void cardNumberLeadsToTheDetailScreen() {
        AppHost.start();
        // Card type 2 here leads to the debit detail screen.
        BindCardNoActivity screen = open("6222020200112233", 2);
        TextView cardNo = (TextView) screen.findViewById(R.id.ebpay_card_no);
        View next = screen.findViewById(R.id.next_btn);
        // The hint is built from the last four digits of the bound card number.
        assertEquals("Card number ending in 2233", cardNo.getHint().toString());

        cardNo.setText("622202020");
        // Nine digits are too few for the next button.
        assertFalse(next.isEnabled());
        // A number that cannot be looked up shows the lookup's error and stays on this screen.
        cardNo.setText("6222020200119999");
        // Sixteen digits enable it, even though this number is not the bound card's.
        assertTrue(next.isEnabled());
        next.performClick();
        // Runs what was posted to the main thread, so the lookup's answer is shown before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof PromptDialog && error.isShowing());
        assertTrue(texts(error.getWindow().getDecorView()).contains("The pay service is not available"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        error.dismiss();

        cardNo.setText("6222020200112233");
        // The field shows the digits in groups of four separated by spaces.
        assertEquals("6222 0202 0011 2233", cardNo.getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the very intent the number screen started.
        BindCardDetailActivity form = Robolectric.buildActivity(BindCardDetailActivity.class, detail).setup().get();
        // The cached card's bank name followed by the label for card type 2.
        assertEquals("Test Bank Debit card", ((TextView) form.findViewById(R.id.ebpay_bank_name)).getText().toString());

        // A credit card goes to the credit form.
        screen = open("4367420011112222", 1);
        ((TextView) screen.findViewById(R.id.ebpay_card_no)).setText("4367420011112222");
        // Type 1, with its own number typed in full, goes to the credit detail screen instead.
        screen.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BindCardDetailCreditActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen on a bind that completes this bound card, cached as the wallet hands it over. */
    private static BindCardNoActivity open(String number, int cardType) {
        CardData.BondCard card = new CardData.BondCard();
        card.account_no = number;
        card.bank_name = "Test Bank";
        card.card_type = cardType;
        BindFastRequest bind = new BindFastRequest();
        bind.mBindFrom = 2;
        bind.mBondCard = card;
        // Each request is cached under its own request id, where the screen looks for it during
        // set-up.
        BeanRequestCache.getInstance().addBeanRequestToCache(bind.getRequestId(), bind);
        PayRequest pay = new PayRequest();
        BeanRequestCache.getInstance().addBeanRequestToCache(pay.getRequestId(), pay);
        // Built only after both requests are cached, since set-up reads them.
        return Robolectric.buildActivity(BindCardNoActivity.class).setup().get();
    }
}
