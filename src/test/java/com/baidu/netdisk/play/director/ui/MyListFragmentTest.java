package com.baidu.netdisk.play.director.ui;

import static com.baidu.netdisk.play.director.ui.DirectorScreens.await;
import static com.baidu.netdisk.play.director.ui.DirectorScreens.texts;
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
import com.baidu.netdisk.standin.ShadowPostingResultReceiver;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The "Mine" tab of the main screen: the user's published videos and drafts, deleting one, and
 * the user's nickname and avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class MyListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void showsMyVideosAndDraftsAndDeletesOne() throws Exception {
        AppHost host = AppHost.start();
        DirectorScreens.signInWithInfo(host, "ui-mine");
        long published = DirectorScreens.makeVideo(host, "My first trip");
        DirectorScreens.makeVideo(host, null);
        DirectorMainActivity activity = mineTab(host);
        ViewGroup mine = (ViewGroup) activity.findViewById(R.id.view_pager);
        await(host, () -> texts(mine).contains("My first trip"));
        assertTrue(texts(activity.findViewById(R.id.info_publish_count)).contains("1 videos published"));
        // The draft tab counts the draft, which its list shows with its actions.
        View myTabs = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView().findViewById(R.id.pager_tab_strip);
        await(host, () -> texts(myTabs).contains("Drafts（1）"));
        assertTrue(texts(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager
                + ":1").getView()).contains(activity.getString(R.string.video_operation_publish)));

        // More, Delete video, then the dialog's Delete.
        View row = DirectorScreens.row((ViewGroup) publishList(activity), "My first trip");
        row.findViewById(R.id.video_operation_more).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        shadowOf(options).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        await(host, () -> host.server.video.video(published).deleted);
    }

    @Test
    public void setsTheNicknameAndTheAvatar() throws Exception {
        AppHost host = AppHost.start();
        DirectorScreens.signInWithInfo(host, "ui-myself");
        DirectorMainActivity activity = mineTab(host);
        View header = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView();

        header.findViewById(R.id.info_nickname_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input_edittext)).setText("Myself");
        edit.findViewById(R.id.dialog_button_ok).performClick();
        await(host, () -> texts(header.findViewById(R.id.info_nickname)).contains("Myself"));
        assertEquals("Myself", host.server.video.person(DirectorScreens.bduss()).nickname);

        // The avatar: a picture from the gallery, cropped and saved as the passport portrait.
        File picture = new File(app.getExternalFilesDir(null), "me.png");
        BufferedImage image = new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", picture);
        header.findViewById(R.id.info_avatar).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        shadowOf(options).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropping.findViewById(R.id.save_button).performClick();
        await(host, () -> cropping.isFinishing());
        assertEquals(cropping.getString(R.string.set_avatar_succeed), ShadowToast.getTextOfLatestToast());
    }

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
        DirectorScreens.frame(host);
        return activity;
    }

    private static View publishList(DirectorMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")
                .getView().findViewById(R.id.video_list);
    }
}
