package com.baidu.netdisk.play;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.device.BindDeviceHelper;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.StandInSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application's start as Robolectric runs it from the manifest: onCreate starts the service
 * and the requests of the start, and a signed-in device is registered and bound on the server.
 */
@RunWith(RobolectricTestRunner.class)
// As on Android, a ResultReceiver answers on its Handler's thread (the device register receiver
// makes a Handler of its own).
public class NetDiskPlayApplicationTest {

    private AppHost host;

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
        StandInSettings.forgetNetworkAnswer();
    }

    @Test
    public void onCreateStartsTheServiceAndItsRequestsAndASignedInDeviceIsBound() {
        host = AppHost.start();
        // The device state of this app may have been left by another test of this JVM.
        new BindDeviceHelper().resetBinding();
        host.pump();
        List<String> actions = new ArrayList<String>();
        for (Intent intent : host.started) {
            assertEquals(NetdiskPlayService.class.getName(), intent.getComponent().getClassName());
            actions.add(intent.getAction());
        }
        String director = "com.baidu.netdisk.play.director.action.";
        assertEquals(Arrays.asList(null, director + "GET_ADVERTISES", director + "GET_THEME_LIST",
                director + "GET_MUSIC_LIST", director + "GET_TAG_LIST", director + "ACTION_GET_WEIBO_SHARE_CONTENT",
                director + "ACTION_GET_LOCAL_MUSIC_LIMIT"), actions);

        String bduss = host.signIn("app-" + System.nanoTime()).bduss;
        host.waitFor(() -> ConfigManager.getInstance().getBoolean("dss_device_bind", false));
        String deviceId = AnonymousConfigStorage.getInstance().getString("dss_device_id");
        assertEquals(deviceId, host.server.device.boundDevice(bduss));
    }
}
