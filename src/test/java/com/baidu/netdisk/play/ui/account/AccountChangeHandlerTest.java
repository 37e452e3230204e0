/*
 * Checks two ways an account ends: the settings logout button with its confirm dialog, and
 * AccountErrorHandler meeting BDUSS_INVALID. The first must leave the anonymous account stored as
 * current and start nothing more. The second must start AlertActivity, whose OK leads to
 * LoginRegisterActivity, and a repeat of the error must start nothing. tearDown calls
 * AccountChangeHandler.logout directly so each test ends logged out.
 */
package com.baidu.netdisk.play.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.account.storage.AccountDataManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.settings.SettingsActivity;
import com.baidu.netdisk.standin.AppHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out, as the settings screen's logout button does it, and when the server refuses the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeHandlerTest {

    @After
    public void tearDown() {
        AccountChangeHandler.logout(null, true, 0);
    }

    @Test
    public void logoutClearsTheAccount() {
        AppHost host = AppHost.start();
        host.signIn("logout-user");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();

        // The logout button asks first; OK on the latest dialog carries it out, and pump lets the
        // logout work finish.
        settings.findViewById(R.id.logout_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        host.pump();

        AccountUtils account = AccountUtils.getInstance();
        assertFalse(account.isLoggedIn());
        assertTrue(account.isAnonymous());
        assertFalse(account.isVip());
        // The stored current login is the anonymous one now.
        Cursor rows = new AccountDataManager().queryAllAccounts();
        // moveToFirst returning true means at least one account row is stored.
        assertTrue(rows.moveToFirst());
        assertEquals("ANONYMOUS", rows.getString(rows.getColumnIndex("account_bduss")));
        rows.close();
        assertTrue(settings.isFinishing());
        // Taking the screen through stop and destroy lets the check below also cover anything
        // those steps start.
        controller.pause().stop().destroy();
        // A chosen logout asks nothing more.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void refusedAccountIsLoggedOutAndTold() {
        AppHost host = AppHost.start();
        host.signIn("expired-user");

        // handleCommonError reports this error as handled by returning true.
        assertTrue(AccountErrorHandler.getInstance().handleCommonError(null, AccountErrorCode.BDUSS_INVALID));

        assertFalse(AccountUtils.getInstance().isLoggedIn());
        // The alert is started from the application context, so it is read from the app's shadow
        // rather than an activity's.
        Intent alert = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        AlertActivity alertActivity = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        // The dialog is looked for only after 100 ms of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(alertActivity.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(alertActivity).getNextStartedActivity().getComponent().getClassName());
        // Another request refused the same way finds the account already logged out.
        assertTrue(AccountErrorHandler.getInstance().handleCommonError(null, AccountErrorCode.BDUSS_INVALID));
        // The earlier call consumed the alert's intent, so null here means the repeat started
        // nothing.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
