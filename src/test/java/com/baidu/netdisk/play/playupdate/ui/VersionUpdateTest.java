/*
 * Sets the newest version on host.server.update and opens SettingsActivity to see what its version
 * row does with it. One second of main-looper time is run so the screen's own delayed check
 * happens before the test looks or taps. A newer version tags the row title with a right-side
 * drawable and offers a dialog. On OK it downloads an APK and starts an install view intent whose
 * file must match the server's bytes. An older version only gets a toast.
 */
package com.baidu.netdisk.play.playupdate.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.settings.SettingsActivity;
import com.baidu.netdisk.standin.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check of the settings screen against the stand-in server's newest version.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        host.signIn("version-user");
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // The version name and notes set here are what the dialog text is checked for below.
        host.server.update.setCurrent("99.0.0", 9900, "Director 99", "Faster uploads", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen checks by itself shortly after it opens and tags the row as new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView title = activity.findViewById(R.id.setting_item_version_update).findViewById(R.id.item_title);
        // getCompoundDrawables()[2] is the right-side drawable; the row counts as tagged once one
        // is set there.
        host.waitFor(() -> title.getCompoundDrawables()[2] != null);

        activity.findViewById(R.id.setting_item_version_update).performClick();
        // The dialog appears only after the check answers, so the test waits until it exists and
        // is showing.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.text_content)).getText().toString();
        assertTrue(message, message.contains("99.0.0") && message.contains("Faster uploads"));

        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Intent[] install = new Intent[1];
        // The one-element array keeps the intent found inside the lambda.
        host.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The APK MIME type makes this the package installer's view intent.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The downloaded file must hold exactly the bytes the server served.
        assertArrayEquals(host.server.update.apkBytes(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void noNewerVersionIsSaidSo() {
        // An older version on the server should give neither a dialog nor a tag.
        host.server.update.setCurrent("0.0.1", 1, "Director 0", "Old", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen's own check starts shortly after it opens; the tap then waits for its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.setting_item_version_update).performClick();
        String latest = activity.getString(R.string.already_latest_version);
        // The tap's answer arrives asynchronously, so the toast is waited for rather than read at
        // once.
        host.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        TextView title = activity.findViewById(R.id.setting_item_version_update).findViewById(R.id.item_title);
        // The right-side drawable stays empty because no newer version was found.
        assertNull(title.getCompoundDrawables()[2]);
    }
}
