package com.baidu.wallet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.standin.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A login change inside the wallet reaches the app through the normalizer BaiduWallet registers
 * with PassUtil, which calls the app's WalletListener as it is at that time.
 */
@RunWith(RobolectricTestRunner.class)
public class PassNormalizeForwarderTest {

    private AppHost host;

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void walletLoginChangeSignsTheAppIn() {
        host = AppHost.start();
        Map<String, String> login = new HashMap<String, String>();
        login.put("pass_bduss", "bduss-passchange");
        login.put("pass_uid", "4242");
        login.put("pass_user_name", "passchange");
        login.put("pass_display_name", "Pass Change");

        assertFalse(new PassNormalizeForwarder(BaiduWallet.getInstance()).onNormalize(host.app, 0, login));
        assertTrue(AccountUtils.getInstance().isLoggedIn());
        assertEquals("bduss-passchange", AccountUtils.getInstance().getBduss());
        assertEquals("4242", AccountUtils.getInstance().getUid());
        // The wallet reads the login back from the app.
        assertTrue(BaiduWallet.getInstance().isLogin());
        assertEquals("bduss-passchange", BaiduWallet.getInstance().getLoginToken());
    }
}
