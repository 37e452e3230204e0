/*
 * Launches Navigate from the app's launcher intent in three states: logged out, logged in with a
 * bound device, and with a flash-screen advertise published on the shared server. In the first
 * two, nothing is started before one second of main-looper time has run. After it,
 * DirectorMainActivity must be started and Navigate must be finishing. tearDown logs out and
 * clears the stored network answer so later tests start without them.
 */
package com.baidu.netdisk.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.advertise.FlashScreenAdvertise;
import com.baidu.netdisk.play.device.BindDeviceHelper;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.StandInServer;
import com.baidu.netdisk.standin.StandInSettings;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher screen: after a second it opens the main screen, and it shows the flash-screen
 * advertise the service loaded.
 */
@RunWith(RobolectricTestRunner.class)
// As on Android: a ResultReceiver answers on its Handler's thread, and an observer hears changes of
// its URI's ancestors (the advertise batch notifies the provider's root, the service observes a
// version below it).
public class NavigateTest {

    private AppHost host;

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
        // The network answer kept by StandInSettings is cleared as well.
        StandInSettings.forgetNetworkAnswer();
    }

    @Test
    public void loggedOutItOpensTheMainScreenAfterASecondAsTheAnonymousAccount() {
        host = AppHost.start();
        Navigate navigate = launch();

        assertTrue(AccountUtils.getInstance().isAnonymous());
        // Nothing is started before the one-second delay has run.
        assertNull(shadowOf(navigate).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpensTheMainScreen(navigate);
    }

    @Test
    public void loggedInItOpensTheMainScreenAndTheDeviceReportsItsPushChannel() {
        host = AppHost.start();
        // The device state of this app may have been left by another test of this JVM.
        new BindDeviceHelper().resetBinding();
        // A name made unique with nanoTime, so the binding is made for a user no earlier run has
        // used.
        host.signIn("navigate-" + System.nanoTime());
        // Waits for the binding flag, then reads the device id it stored, which the push channel
        // is keyed by below.
        host.waitFor(() -> ConfigManager.getInstance().getBoolean("dss_device_bind", false));
        String deviceId = AnonymousConfigStorage.getInstance().getString("dss_device_id");

        Navigate navigate = launch();
        assertNull(shadowOf(navigate).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertOpensTheMainScreen(navigate);

        host.waitFor(() -> host.server.push.channel(deviceId) != null);
        // The channel the server recorded for this device must equal the channel_id the app
        // stored.
        assertEquals(ConfigManager.getInstance().getString("channel_id"), host.server.push.channel(deviceId));
    }

    @Test
    public void aFlashScreenAdvertiseFromTheServerIsStoredAndShown() {
        // Seconds since the epoch; the advertise runs from a minute ago to an hour ahead, so it is
        // current now.
        long now = System.currentTimeMillis() / 1000;
        String id = "flash-" + System.nanoTime();
        // The returned version is what the app is expected to store once it has loaded the
        // advertise.
        int version = StandInServer.shared().advertise.publishFlashScreen(id, now - 60, now + 3600, 6);
        try {
            host = AppHost.start();
            // AppHost starts only after publishing, so the stored version matching shows the app
            // has loaded this advertise.
            host.waitFor(() -> String.valueOf(version).equals(
                    AnonymousConfigStorage.getInstance().getString("KEY_ADVERTISES_VERSION")));

            Navigate navigate = launch();
            View flash = navigate.findViewById(R.id.flash_image);
            host.waitFor(() -> flash.getVisibility() == View.VISIBLE);
            assertTrue(FlashScreenAdvertise.isFlashImageExist());
            assertEquals(id, AnonymousConfigStorage.getInstance().getString("KEY_ADVERTISES_FLASHSCREEN_ID"));
        } finally {
            // Withdrawn even on failure, because the shared server would otherwise keep offering
            // it to other tests.
            StandInServer.shared().advertise.withdraw(id);
        }
    }

    private Navigate launch() {
        // The package manager's launcher intent, so Navigate opens as it does from the home
        // screen.
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        return Robolectric.buildActivity(Navigate.class, launcher).setup().get();
    }

    private void assertOpensTheMainScreen(Navigate navigate) {
        Intent next = shadowOf(navigate).getNextStartedActivity();
        assertEquals(DirectorMainActivity.class.getName(), next.getComponent().getClassName());
        // Navigate must finish itself after starting the main screen.
        assertTrue(navigate.isFinishing());
    }
}
