package com.baidu.netdisk.play.director.ui.videolist;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.Screens;
import com.baidu.netdisk.standin.VideoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A video of the hot list opens its detail page, which plays it (installing the player plugin
 * first when the user agrees) and counts the play; its author's avatar opens the author's list.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest {

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aVideoOfTheHotListPlaysOnItsPageAndCountsThePlay() {
        AppHost host = AppHost.start();
        host.signIn("ui-detail");
        // A phone with its storage card in, where the player plugin is unpacked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DirectorMainActivity main = Robolectric.buildActivity(DirectorMainActivity.class).setup().get();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.listview);
        host.waitFor(() -> Screens.row(list, "Morning run") != null);
        VideoService.Video video = host.server.video.video(idOf(host, "Morning run"));
        int plays = video.playCount;

        View row = Screens.row(list, "Morning run");
        shadowOf(main).clearNextStartedActivities();
        Screens.drag(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), detail.getComponent().getClassName());

        DetailVideoActivity page = Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get();
        host.waitFor(() -> texts(page.findViewById(R.id.fragment_container)).contains("Morning run"));
        // Not played by itself (auto play is for Wi-Fi): the user taps play. The player plugin is
        // not there yet, and the user agrees to download it; then the video plays and counts.
        page.findViewById(R.id.video_btn_play).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        clickText(ask.getWindow().getDecorView(), page.getString(R.string.video_plugin_dialog_download));
        host.waitFor(() -> video.playCount == plays + 1);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.video_cover_layout).getVisibility());
    }

    public static long idOf(AppHost host, String desc) {
        for (long id = 5001; host.server.video.video(id) != null; id++) {
            if (desc.equals(host.server.video.video(id).desc)) {
                return id;
            }
        }
        throw new AssertionError("no video " + desc);
    }

    static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (texts(child).contains(text)) {
                    clickText(child, text);
                    return;
                }
            }
        }
        throw new AssertionError("nothing shows " + text);
    }
}
