package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app hands its login to the wallet through the WalletListener it gives BaiduWallet at start:
 * a wallet page copies it into the wallet's AccountManager before it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletLoginTest {

    private AppHost host;

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
        AccountManager.getInstance(host.app).logout();
    }

    @Test
    public void walletPageTakesTheAppsLogin() {
        host = AppHost.start();
        String bduss = host.signIn("walletlogin").bduss;
        AccountManager account = AccountManager.getInstance(host.app);

        assertTrue(BaiduWallet.getInstance().startWallet(host.app));
        assertTrue(account.isLogin());
        assertEquals(bduss, account.getTokenValue());
        assertWalletPageOpened();

        // Signed out, the wallet logs out too and its page waits for the host's login, which
        // this app's WalletListener never gives.
        AccountUtils.getInstance().logout(host.app);
        BaiduWallet.getInstance().startWallet(host.app);
        assertFalse(account.isLogin());
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // The answer a host gives the WalletLoginListener it was handed: the wallet keeps the new
        // token, then opens the page that waited.
        new WalletLoginListener(AdvertiseDatabaseHelper.getInstance(), host.app).onSuccess(0, "bduss-relogin");
        assertTrue(account.isLogin());
        assertEquals("bduss-relogin", account.getTokenValue());
        assertWalletPageOpened();
    }

    private void assertWalletPageOpened() {
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WalletPluginActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("com.baidu.wallet", page.getStringExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME"));
        assertEquals("plugin.BaiduWalletPluginTempActivity",
                page.getStringExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME"));
    }
}
