package com.baidu.netdisk.play.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.settings.SettingsActivity;
import com.baidu.netdisk.play.ui.account.AccountChangeHandler;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.StandInSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The mobile data alert: with Wi-Fi only turned off in the settings, a switch to mobile data asks
 * the user (in the settings, opened from the alert's notification); the answer is kept as the
 * Wi-Fi-only setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowAlertDialogManagerTest {

    private AppHost host;

    /** The settings screens opened, destroyed at the end so they leave the manager's listeners. */
    private final List<ActivityController<SettingsActivity>> opened =
            new ArrayList<ActivityController<SettingsActivity>>();

    @Before
    public void setUp() {
        host = AppHost.start();
        host.signIn("flow-alert-user");
        // The app handles the login (and sets Wi-Fi only on) before the user goes to the settings.
        host.pump();
        ConnectivityManager connectivity =
                (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    @After
    public void tearDown() {
        for (ActivityController<SettingsActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        AccountChangeHandler.logout(null, true, 0);
        StandInSettings.forgetNetworkAnswer();
    }

    /**
     * Wi-Fi lost while the app is in the background gives a notification; tapping it opens the
     * settings with this extra, which ask there. (The manager is a singleton that keeps the
     * context of the test that made it, so the notification itself is not looked at.)
     */
    private SettingsActivity openFromNotification() {
        return open(new Intent(host.app, SettingsActivity.class)
                .putExtra("FROMFLOWALERTNOTIFICATION", "FROMFLOWALERTNOTIFICATION"));
    }

    private SettingsActivity open(Intent intent) {
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        opened.add(controller);
        host.pump();
        return controller.get();
    }

    /** The button of the dialog that reads this text. */
    private static Button button(Dialog dialog, String text) {
        for (int id : new int[] {R.id.dialog_button_ok, R.id.dialog_button_cancel}) {
            Button button = (Button) dialog.findViewById(id);
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void asksBeforeMobileDataAndKeepsWifiOnly() {
        // Wi-Fi only on (the login sets it); with no transfer waiting, turning it off in the
        // settings asks nothing.
        SettingsActivity settings = open(new Intent(host.app, SettingsActivity.class));
        CheckBox wifiOnly = (CheckBox) settings.findViewById(R.id.setting_item_only_wifi)
                .findViewById(R.id.item_check_box);
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertFalse(NetworkUtils.isWifiOnly());
        assertFalse(wifiOnly.isChecked());
        settings.finish();

        // Going on with mobile data leaves Wi-Fi only off.
        settings = openFromNotification();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(settings.getString(R.string.wifi_dialog_contents_conniction_change),
                ((TextView) question.findViewById(R.id.text_content)).getText().toString());
        button(question, "Use mobile data").performClick();
        assertFalse(question.isShowing());
        assertFalse(NetworkUtils.isWifiOnly());

        // Asked again, choosing Wi-Fi only keeps it: the setting and the box show it.
        settings = openFromNotification();
        question = ShadowDialog.getLatestDialog();
        button(question, "Wi-Fi only").performClick();
        assertTrue(NetworkUtils.isWifiOnly());
        wifiOnly = (CheckBox) settings.findViewById(R.id.setting_item_only_wifi)
                .findViewById(R.id.item_check_box);
        assertTrue(wifiOnly.isChecked());
        assertEquals(settings.getString(R.string.wifi_toast_contents_turn_on), ShadowToast.getTextOfLatestToast());
        // With Wi-Fi only on, mobile data is not offered again.
        assertFalse(FlowAlertDialogManager.getInstance().showConnectionChangeDialog(true));
    }
}
