/*
 * Drives the VIP flag end to end through AppHost. The host's server grants a membership for the
 * account's bduss, signing in makes the app read the status, and a receiver waits for the
 * ACTION_CHECK_VIP broadcast. The membership is then ended, and VipManager's broadcast causes a
 * new read that clears the flag.
 */
package com.baidu.netdisk.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.standin.AppHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The VIP status of the account, read from the server by the request the app starts (service type
 * 8, AccountScheduler) and broadcast when it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class VipStatusTest {

    private AppHost host;

    /**
     * Logs out after each test so the next one starts without an account. This relies on the test
     * having set host.
     */
    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void vipStatusIsReadFromTheServerAndChangesAreBroadcast() {
        host = AppHost.start();
        AccountUtils account = AccountUtils.getInstance();
        // Starting from false means the first assertion shows a value that came from the server.
        account.setVip(false);
        // nanoTime gives a name, and so a bduss, that no earlier grant on the same server has
        // used.
        String name = "vip-" + System.nanoTime();
        // Times are in seconds. The first grant runs from a day ago to a day ahead, so it covers
        // now; the second one ended 60 seconds ago.
        long now = System.currentTimeMillis() / 1000;
        // The grant key assumes that signIn gives the account the bduss "bduss-" followed by its
        // name.
        host.server.membership.grant("bduss-" + name, "vip", now - 86400, now + 86400);

        // The receiver adds to this list while waitFor's condition reads it; a copy-on-write list
        // allows that without locking.
        final List<String> broadcasts = new CopyOnWriteArrayList<String>();
        BroadcastReceiver checkVip = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        LocalBroadcastManager.getInstance(host.app).registerReceiver(checkVip,
                new IntentFilter("com.baidu.netdisk.ACTION_CHECK_VIP"));
        try {
            // Logging in asks for the new account's status.
            host.signIn(name);
            host.waitFor(() -> !broadcasts.isEmpty());
            assertTrue(account.isVip());

            // The membership has ended; VipManager's broadcast makes its VipChangeReceiver ask again.
            host.server.membership.grant("bduss-" + name, "vip", now - 86400, now - 60);
            // Cleared so the next wait ends only on a broadcast sent after this point.
            broadcasts.clear();
            new VipManager(host.app).sendIsVipBroadcast();
            host.waitFor(() -> !broadcasts.isEmpty());
            assertFalse(account.isVip());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the receiver
            // registered.
            LocalBroadcastManager.getInstance(host.app).unregisterReceiver(checkVip);
        }
    }
}
