package com.baidu.netdisk.play.director.ui;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.Screens;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.imageio.ImageIO;

/**
 * The "Mine" tab of the main screen: the user's published videos and drafts, deleting one, and
 * the user's nickname and avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both account layers are signed out after each test, so the next test's sign-in starts
        // from no user.
        SapiAccountManager.getInstance().logout();
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void showsMyVideosAndDraftsAndDeletesOne() throws Exception {
        AppHost host = AppHost.start();
        // The user is signed in before any video is made, because post reads the BDUSS that this
        // sign-in leaves in AccountUtils.
        host.signInWithInfo("ui-mine");
        long published = makeVideo(host, "My first trip");
        // A null desc skips the publish loop, so this second video stays a draft and is not
        // counted among the published ones.
        makeVideo(host, null);
        DirectorMainActivity activity = mineTab(host);
        ViewGroup mine = (ViewGroup) activity.findViewById(R.id.view_pager);
        host.waitFor(() -> texts(mine).contains("My first trip"));
        // Only the published video counts here; the draft made above has to stay out of this
        // number.
        assertTrue(texts(activity.findViewById(R.id.info_publish_count)).contains("1 videos published"));
        // The draft tab counts the draft, which its list shows with its actions.
        View myTabs = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView().findViewById(R.id.pager_tab_strip);
        // The draft tab's title carries the draft count, so one draft gives "Drafts（1）".
        host.waitFor(() -> texts(myTabs).contains("Drafts（1）"));
        assertTrue(texts(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager
                + ":1").getView()).contains(activity.getString(R.string.video_operation_publish)));

        // More, Delete video, then the dialog's Delete.
        View row = Screens.row((ViewGroup) publishList(activity), "My first trip");
        // Item 0 of the More dialog's list is Delete video; the dialog that follows needs its OK
        // button pressed before the delete request goes out.
        row.findViewById(R.id.video_operation_more).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        shadowOf(options).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The test passes once the server has flagged the published video deleted.
        host.waitFor(() -> host.server.video.video(published).deleted);
    }

    @Test
    public void setsTheNicknameAndTheAvatar() throws Exception {
        AppHost host = AppHost.start();
        host.signInWithInfo("ui-myself");
        DirectorMainActivity activity = mineTab(host);
        View header = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView();

        header.findViewById(R.id.info_nickname_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input_edittext)).setText("Myself");
        edit.findViewById(R.id.dialog_button_ok).performClick();
        host.waitFor(() -> texts(header.findViewById(R.id.info_nickname)).contains("Myself"));
        // The nickname must reach the server's record for this user, looked up by the session's
        // BDUSS, and not only the header view.
        assertEquals("Myself", host.server.video.person(AccountUtils.getInstance().getBduss()).nickname);

        // The avatar: a picture from the gallery, cropped and saved as the passport portrait.
        File picture = new File(app.getExternalFilesDir(null), "me.png");
        // A 200×160 PNG is written to the app's external files directory, so that the cropper has
        // a real picture to load.
        BufferedImage image = new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);
        header.findViewById(R.id.info_avatar).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        // Item 1 of the avatar dialog is the gallery choice, which starts an ACTION_PICK for a
        // result.
        shadowOf(options).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture is fed back as the result, and the app answers by starting the
        // cropper with it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Saving the crop uploads the portrait; the activity finishes only after that, and then it
        // shows the success toast.
        cropping.findViewById(R.id.save_button).performClick();
        host.waitFor(() -> cropping.isFinishing());
        assertEquals(cropping.getString(R.string.set_avatar_succeed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a fresh main screen and clicks the tab-strip child whose texts contain "Mine". If
     * several match, the last one is clicked; if none matches, the click fails on null.
     */
    private DirectorMainActivity mineTab(AppHost host) {
        DirectorMainActivity activity = Robolectric.buildActivity(DirectorMainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.pager_tab_strip);
        View mine = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains("Mine")) {
                mine = tabs.getChildAt(i);
            }
        }
        mine.performClick();
        // One frame, for the pager to turn to the tab.
        host.pumpFor(16);
        return activity;
    }

    private static View publishList(DirectorMainActivity activity) {
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its pages,
        // so index 0 of view_pager is the published list.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")
                .getView().findViewById(R.id.video_list);
    }

    /**
     * Makes a video for the signed-in user on the server, as the app's create and publish
     * requests do, and returns its id. It is published with desc unless desc is null (a draft).
     */
    private static long makeVideo(AppHost host, String desc) throws Exception {
        String made = post(host, "/director/create", "img_ids=%5B901%2C902%5D&theme_id=1&music_id=0");
        // Takes the digits after "video_id": in the JSON reply; for example,
        // {"errno":0,"video_id":42} gives 42.
        long id = Long.parseLong(made.replaceAll(".*\"video_id\":(\\d+).*", "$1"));
        // Publishing waits for the server to have made it.
        long deadline = System.currentTimeMillis() + 20000;
        // Publish is retried every 100 ms until the reply holds "errno":0, and the test fails with
        // "not made" after 20 seconds.
        while (desc != null && !post(host, "/director/publish", "video_id=" + id + "&desc="
                + URLEncoder.encode(desc, "UTF-8")).contains("\"errno\":0")) {
            assertTrue("not made", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
        return id;
    }

    private static String post(AppHost host, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host.server.domain() + path)
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "BDUSS=" + AccountUtils.getInstance().getBduss());
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // The "\A" delimiter makes the whole body one token; an empty body has no token, so "" is
        // returned.
        Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return answer.hasNext() ? answer.next() : "";
    }
}
