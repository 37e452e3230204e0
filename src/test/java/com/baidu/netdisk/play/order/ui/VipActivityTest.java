/*
 * Signs in a buyer, adds a product to host.server.orders, opens VipActivity and follows the
 * purchase from its web page to the result screen. The page HTML is fetched over HTTP with the
 * cookie the web view holds, and a regular expression finds the buy call for the product. The
 * arguments of that call are passed to the activity's JavaScript interface by hand, because
 * Robolectric's WebView runs no script.
 */
package com.baidu.netdisk.play.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.standin.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VIP screen: its page lists the products on sale, and buying one goes through the order
 * service and the pay stand-in, which can't pay, to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void listsTheProductsAndAnOrderEndsUnpaid() throws Exception {
        // The BDUSS from sign-in is what both the page cookie and the server's order record are
        // checked against.
        String bduss = host.signIn("vip-buyer").bduss;
        // Only the title "VIP for a month" is matched on the page below.
        host.server.orders.addProduct("vip-test-month", "VIP for a month", 1500, 30);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        host.pump();

        // The web view opens the VIP page, signed in by the BDUSS cookie; the page lists the
        // products with their buy buttons.
        WebView page = activity.findViewById(R.id.wv_content);
        // The URL the activity asked the web view to load.
        String url = shadowOf(page).getLastLoadedUrl();
        String cookie = CookieManager.getInstance().getCookie(url);
        assertEquals("BDUSS=" + bduss, cookie);
        String html = fetch(url, cookie);
        // The lazy .*? takes the first buy call after the product's title: group 1 is the quoted
        // first argument and group 2 the number. Both are passed on unchanged. Turning &amp; back
        // into & comes first so an escaped argument still matches.
        Matcher buy = Pattern.compile("VIP for a month</span>.*?onWebViewButtonBuyVipClick\\('([^']*)', (\\d+)\\)")
                .matcher(html.replace("&amp;", "&"));
        // The whole page is the failure message, so a missing button shows what was served.
        assertTrue(html, buy.find());

        // What the page's button calls through the app's page interface.
        Object netdisk = shadowOf(page).getJavascriptInterface("netdisk");
        ((VipActivity) netdisk).onWebViewButtonBuyVipClick(buy.group(1), Integer.parseInt(buy.group(2)));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        host.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VipOrderResultActivity.class.getName(), next[0].getComponent().getClassName());
        // Starting the result screen also finishes the VIP screen.
        assertTrue(activity.isFinishing());
        String orderNo = host.server.orders.lastOrderNo(bduss);
        assertNotNull(orderNo);
        // An order number exists, yet the account is still not VIP because payment did not
        // complete.
        assertFalse(AccountUtils.getInstance().isVip());

        VipOrderResultActivity result = Robolectric.buildActivity(VipOrderResultActivity.class, next[0]).setup().get();
        // The result screen shows the failed status and a failure forward button.
        assertEquals(result.getString(R.string.vip_order_result_status_failed_new),
                ((TextView) result.findViewById(R.id.vip_order_status_text)).getText().toString());
        assertEquals(result.getString(R.string.vip_order_result_forward_failed),
                ((TextView) result.findViewById(R.id.forward_button)).getText().toString());
    }

    /**
     * Reads the whole response as UTF-8, sending the given cookie; read returns -1 at the end of
     * the stream, which ends the loop.
     */
    private static String fetch(String url, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
