/*
 * Opens PersonalVideoListActivity either from the avatar on DetailVideoActivity or straight from
 * an intent carrying an author's uk and nickname. It checks the list's rows against the video data
 * held by host.server.video. Videos are found by description through DetailVideoActivityTest.idOf,
 * and rows by their shown text through Screens.row. Each action taps a button inside a row, may
 * pick from the dialog shown last, and then waits until the server, the clipboard or a toast shows
 * the effect.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ShareUtil;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A person's list, opened from the avatar on a video's page, and what a viewer does on its rows:
 * like, report and share.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalVideoListActivityTest {

    /**
     * The application context for intents, strings and the clipboard; the account it holds is
     * logged out after each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void theAvatarOnAVideoPageOpensItsAuthorsVideos() {
        AppHost host = AppHost.start();
        host.signIn("ui-person");
        // The page is opened directly with the video id and auto play turned off.
        long id = DetailVideoActivityTest.idOf(host, "Grandma's noodles");
        Intent detail = new Intent(app, DetailVideoActivity.class).putExtra("video_id", id)
                .putExtra(DetailVideoActivity.IS_AUTO_PLAY, false);
        DetailVideoActivity page = Robolectric.buildActivity(DetailVideoActivity.class, detail).setup().get();
        // Waiting for "Cleo" to show means the page has loaded before the avatar is tapped.
        host.waitFor(() -> texts(page.findViewById(R.id.fragment_container)).contains("Cleo"));
        page.findViewById(R.id.video_avatar).performClick();
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalVideoListActivity.class.getName(), person.getComponent().getClassName());

        PersonalVideoListActivity list = open(host, person, "Grandma's noodles");
        assertTrue(texts(list.findViewById(R.id.video_list)).contains("Cleo"));
    }

    @Test
    public void aViewerLikesReportsAndSharesAVideoOfTheList() {
        AppHost host = AppHost.start();
        // The uk read next is the one the server must record for the like and the report.
        host.signInWithInfo("ui-viewer");
        long uk = AccountUtils.getInstance().getUk();
        VideoService.Video video = host.server.video.video(DetailVideoActivityTest.idOf(host, "Weekend in the hills"));
        // The list is opened for the video's own author uk, so this video's row is on it.
        Intent ben = new Intent(app, PersonalVideoListActivity.class)
                .putExtra(PersonalVideoListActivity.VIDEO_LIST_UK, video.uk)
                .putExtra(PersonalVideoListActivity.VIDEO_LIST_NICKNAME, "Ben");
        PersonalVideoListActivity list = open(host, ben, "Weekend in the hills");
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.video_list);

        Screens.row(rows, "Weekend in the hills").findViewById(R.id.video_operation_praise).performClick();
        // The like is sent in the background; the test waits until the server's likers for the
        // video include the signed-in uk.
        host.waitFor(() -> video.likers.contains(uk));

        // More, then Report, then the reason.
        Screens.row(rows, "Weekend in the hills").findViewById(R.id.video_operation_more).performClick();
        // Each pick acts on whichever dialog is latest, so the second pick works on the dialog the
        // first one opened.
        pick(0);
        pick(1);
        // The expected record is the uk, the video id and 2 joined by spaces; the test waits for
        // that exact entry.
        host.waitFor(() -> host.server.video.accusations().contains(uk + " " + video.id + " 2"));

        // Share, then Copy link: the clipboard holds the video's short link.
        shareTo(rows, "Copy link");
        host.waitFor(() -> ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        String link = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        // The link is the failure message, so a mismatch shows what was copied.
        assertTrue(link, link.endsWith("/s/" + video.shortCode));

        // Renren, bound as settings binds it, takes the share; Qzone, not bound, does not.
        ShareUtil.bindSocial(list, MediaType.RENREN.toString(), null);
        host.pump();
        shareTo(rows, "Renren");
        host.pump();
        // Success and failure show only as the latest toast, so each share is followed by a pump
        // before the toast is read.
        assertEquals(app.getString(R.string.video_list_share_success), ShadowToast.getTextOfLatestToast());
        shareTo(rows, "Qzone");
        host.pump();
        assertEquals(app.getString(R.string.video_list_share_err), ShadowToast.getTextOfLatestToast());
    }

    /** Share on the video's row, then the platform of the share menu. */
    private static void shareTo(ViewGroup rows, String platform) {
        // The menu is read from the latest AlertDialog's list, and every item equal to the
        // platform name is clicked; with no match nothing is clicked.
        Screens.row(rows, "Weekend in the hills").findViewById(R.id.video_operation_share).performClick();
        ListView platforms = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < platforms.getCount(); i++) {
            if (platform.equals(platforms.getItemAtPosition(i))) {
                shadowOf(platforms).performItemClick(i);
            }
        }
    }

    /**
     * Builds the list from the given intent and waits until the named video shows, since rows
     * arrive after setup.
     */
    private static PersonalVideoListActivity open(AppHost host, Intent intent, String shown) {
        PersonalVideoListActivity list = Robolectric.buildActivity(PersonalVideoListActivity.class, intent)
                .setup().get();
        host.waitFor(() -> texts(list.findViewById(R.id.video_list)).contains(shown));
        return list;
    }

    /** Picks a row of the list dialog shown last. */
    private static void pick(int position) {
        // The list is looked up by list_content in the latest dialog, and the click goes through
        // the list's item-click listener.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_content);
        shadowOf(items).performItemClick(position);
    }
}
