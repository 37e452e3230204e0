package com.baidu.netdisk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.service.AccountScheduler;
import com.baidu.netdisk.account.storage.AccountContract;
import com.baidu.netdisk.account.storage.AccountProvider;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.standin.MembershipService;
import com.baidu.netdisk.standin.StandInSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class VipStatusTest {

    private MembershipService membership;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.AUTHORITY);
        membership = StandInSettings.apply().membership;
    }

    @Test
    public void vipStatusIsReadFromTheServerAndChangesAreBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountUtils account = AccountUtils.getInstance();
        account.setVip(false);
        long now = System.currentTimeMillis() / 1000;
        membership.grant("bduss-vip", "vip", now - 86400, now + 86400);

        final List<String> broadcasts = new CopyOnWriteArrayList<String>();
        BroadcastReceiver checkVip = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(checkVip,
                new IntentFilter("com.baidu.netdisk.ACTION_CHECK_VIP"));
        PriorityScheduler jobs = new PriorityScheduler();
        jobs.start();
        AccountScheduler scheduler = new AccountScheduler(jobs);

        // Logging in asks for the new account's status.
        AuthBean bean = new AuthBean();
        bean.bduid = "4001";
        bean.bduss = "bduss-vip";
        account.login(bean);
        runStartedRequests(app, scheduler);
        waitFor(() -> broadcasts.size() == 1);
        assertTrue(account.isVip());

        // The membership has ended; VipManager's broadcast makes its VipChangeReceiver ask again.
        membership.grant("bduss-vip", "vip", now - 86400, now - 60);
        VipManager vipManager = new VipManager(app);
        vipManager.sendIsVipBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedRequests(app, scheduler);
        waitFor(() -> broadcasts.size() == 2);
        assertFalse(account.isVip());

        LocalBroadcastManager.getInstance(app).unregisterReceiver(checkVip);
        account.logout(app);
    }

    /** Hands the started requests to the scheduler, as NetdiskPlayService does for type 8. */
    private static void runStartedRequests(Application app, AccountScheduler scheduler) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(8, intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", -1));
            scheduler.schedule(intent, app);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
