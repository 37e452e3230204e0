/*
 * Drives SettingsActivity and the screens it starts under Robolectric, signing in a fresh user on
 * the AppHost before each test and logging out after it. Rows are found by their row id and then
 * by inner ids they share: the row root, its status text and its check box. That lets the helpers
 * at the end serve every setting row alike. Each open and tap made through those helpers is
 * followed by host.pump(), which runs queued work before assertions read the views, the config
 * stores or the server.
 */
package com.baidu.netdisk.play.director.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.cloudsdk.social.oauth.SocialOAuth;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.ui.WebActivity;
import com.baidu.netdisk.standin.AppHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the user works it, with the app running against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Started fresh in setUp for each test; its app is the context the account is logged out of in
     * tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Gives the settings screen a logged-in account to show, which tearDown undoes.
        host.signIn("settings-user");
    }

    @After
    public void tearDown() {
        // AccountUtils is a shared instance, so the login has to be undone here or it would carry
        // into the next test.
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void showsTheCacheSizeAndClearsIt() throws Exception {
        // The file goes into the cache directory before the screen opens, so the first size
        // reading already counts it.
        File cache = new File(DirectorFileStorage.getCacheDirPath());
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "played.mp4"));
        // 3 * 1024 = 3072 bytes, which the row is expected to show as "3KB".
        out.write(new byte[3 * 1024]);
        out.close();
        SettingsActivity activity = open(SettingsActivity.class).get();
        TextView size = status(activity, R.id.setting_item_clear_cache);
        // The size is filled in after the screen opens, so the test waits for any text before
        // comparing it.
        host.waitFor(() -> size.getText().length() > 0);
        assertEquals("3KB", size.getText().toString());

        tapRow(activity, R.id.setting_item_clear_cache);
        // Clearing asks first; pressing OK on the newest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Clearing finishes in the background; the row reading "0B" marks its end, after which the
        // directory must hold no files.
        host.waitFor(() -> "0B".equals(size.getText().toString()));
        assertEquals(0, cache.list().length);
    }

    @Test
    public void switchesWifiOnlyAndAutoPlay() {
        // Starting from off makes the first tap a turn-on, the direction whose toast is checked
        // below.
        NetworkUtils.setWifiOnly(false);
        ActivityController<SettingsActivity> controller = open(SettingsActivity.class);
        SettingsActivity activity = controller.get();
        // Held across the taps, so the same CheckBox instance must change in place, not only the
        // stored setting.
        CheckBox wifiOnly = activity.findViewById(R.id.setting_item_only_wifi).findViewById(R.id.item_check_box);
        assertFalse(wifiOnly.isChecked());

        tapRow(activity, R.id.setting_item_only_wifi);
        assertTrue(NetworkUtils.isWifiOnly());
        assertTrue(wifiOnly.isChecked());
        assertEquals(activity.getString(R.string.wifi_toast_contents_turn_on), ShadowToast.getTextOfLatestToast());
        // A second tap turns it back off; no toast is checked for this direction.
        tapRow(activity, R.id.setting_item_only_wifi);
        assertFalse(NetworkUtils.isWifiOnly());
        assertFalse(wifiOnly.isChecked());

        // This row does not toggle but starts SettingsAutoPlayActivity. Robolectric only records
        // the intent, so the test builds that screen from it.
        tapRow(activity, R.id.setting_item_auto_play);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsAutoPlayActivity.class.getName(), next.getComponent().getClassName());
        SettingsAutoPlayActivity autoPlay = Robolectric.buildActivity(SettingsAutoPlayActivity.class, next).setup().get();
        tapRow(autoPlay, R.id.setting_item_auto_play_always);
        // Choosing always stores 1 under IS_AUTO_PLAY; the default 0 keeps a missing key from
        // passing.
        assertEquals(1, AnonymousConfigStorage.getInstance().getInt("IS_AUTO_PLAY", 0));
        assertFalse(checkBox(autoPlay, R.id.setting_item_auto_play_only_wifi).isChecked());
        assertTrue(checkBox(autoPlay, R.id.setting_item_auto_play_always).isChecked());

        // The settings row is read only after a pause and resume of its screen, the point at which
        // it is expected to show the choice made on the other screen.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.setting_item_auto_play_always),
                status(activity, R.id.setting_item_auto_play).getText().toString());
        // Choosing Wi-Fi only stores 0; the default -1 makes the assertion fail if the key were
        // missing.
        tapRow(autoPlay, R.id.setting_item_auto_play_only_wifi);
        assertEquals(0, AnonymousConfigStorage.getInstance().getInt("IS_AUTO_PLAY", -1));
    }

    // Tapping the notify row turns the setting off and then on again, always as the box shows.
    @Test
    public void theNotifySettingFollowsItsBox() {
        // The setting is committed as on before the screen opens, so the first tap has to turn it
        // off.
        ConfigManager.getInstance().putBoolean("IS_NOTIFY_WHEN_VIDEO_CREATE", true);
        ConfigManager.getInstance().commit();
        SettingsActivity activity = open(SettingsActivity.class).get();
        CheckBox notify = checkBox(activity, R.id.setting_item_notification);
        assertTrue(notify.isChecked());

        tapRow(activity, R.id.setting_item_notification);
        assertFalse(notify.isChecked());
        assertEquals(false, ConfigManager.getInstance().getBoolean("IS_NOTIFY_WHEN_VIDEO_CREATE"));
        tapRow(activity, R.id.setting_item_notification);
        assertTrue(notify.isChecked());
        assertEquals(true, ConfigManager.getInstance().getBoolean("IS_NOTIFY_WHEN_VIDEO_CREATE"));
    }

    @Test
    public void bindsAndUnbindsShareAccounts() {
        // Renren's token is cleared so its box starts unchecked whatever an earlier test bound;
        // the same object checks the tokens later.
        SocialOAuth oauth = new SocialOAuth(host.app);
        oauth.cleanAccessToken("renren");
        // A Weibo account bound earlier, as the share SDK keeps it.
        host.app.getSharedPreferences("com.baidu.cloudsdk.social.standin", Context.MODE_PRIVATE).edit()
                .putString("sinaweibo", "weibo-token").commit();
        SettingsActivity settings = open(SettingsActivity.class).get();
        tapRow(settings, R.id.setting_item_share_account);
        // Robolectric records the started intent without starting it, so the bind screen is built
        // from that intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsBindShareActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SettingsBindShareActivity> controller =
                Robolectric.buildActivity(SettingsBindShareActivity.class, next).setup();
        SettingsBindShareActivity activity = controller.get();
        CheckBox weibo = checkBox(activity, R.id.setting_item_share_account_weibo);
        CheckBox renren = checkBox(activity, R.id.setting_item_share_account_renren);
        assertTrue(weibo.isChecked());
        assertFalse(renren.isChecked());

        // Signing in to Renren binds it, which the screen shows once it is drawn again.
        renren.performClick();
        // The Renren sign-in completes asynchronously; pump lets it and its toast finish.
        host.pump();
        assertTrue(oauth.isAccessTokenValid("renren"));
        assertEquals(activity.getString(R.string.setting_item_share_account_success), ShadowToast.getTextOfLatestToast());
        // The box is read only after a pause and resume, not straight after the sign-in.
        controller.pause().resume();
        assertTrue(renren.isChecked());

        weibo.performClick();
        // Unbinding Weibo asks first; after OK its token is gone and its box unchecked with no
        // resume in between.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(oauth.isAccessTokenValid("sinaweibo"));
        assertFalse(weibo.isChecked());
    }

    @Test
    public void opensAbout() {
        SettingsActivity settings = open(SettingsActivity.class).get();
        tapRow(settings, R.id.setting_item_about);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsAboutActivity.class.getName(), next.getComponent().getClassName());

        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class, next).setup().get();
        TextView version = about.findViewById(R.id.about_version_text);
        // The version text must be visible and read as the settings_version_num format filled with
        // AppInfo.appVersion.
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals(about.getString(R.string.settings_version_num, com.baidu.netdisk.kernel.AppInfo.appVersion),
                version.getText().toString());
        // The protocol link must start WebActivity with LINK_PROTOCOL as its URL extra.
        about.findViewById(R.id.setting_about_link_protocol).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SettingsAboutActivity.LINK_PROTOCOL, web.getStringExtra(WebActivity.WEB_URL));
    }

    // ---- the screens as the user sees them ----

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible; pump
        // then runs what those steps queued.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        host.pump();
        return controller;
    }

    private void tapRow(Activity activity, int rowId) {
        // The click goes to the shared root view inside the row rather than to the row id itself.
        activity.findViewById(rowId).findViewById(R.id.view_common_setting_item_root).performClick();
        host.pump();
    }

    private static TextView status(Activity activity, int rowId) {
        // Every row holds its status text and check box under the same inner ids, so the row id
        // decides which row's view is returned.
        return activity.findViewById(rowId).findViewById(R.id.item_status_text);
    }

    private static CheckBox checkBox(Activity activity, int rowId) {
        return activity.findViewById(rowId).findViewById(R.id.item_check_box);
    }
}
