package com.baidu.netdisk.play.director.ui.createmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.model.VideoImage;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.EditCoverActivity;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.LocalImageFragment;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.PickImageActivity;
import com.baidu.netdisk.play.director.ui.createmovie.picktheme.PickThemeActivity;
import com.baidu.netdisk.play.director.ui.settings.SettingsActivity;
import com.baidu.netdisk.play.director.ui.videopublish.VideoPublishActivity;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.MediaStoreStandIn;
import com.baidu.netdisk.standin.Results;
import com.baidu.netdisk.standin.VideoService;
import com.baidu.netdisk.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Making a video from the main screen on: the pictures picked, a theme chosen, the pictures
 * uploaded and the video made on the stand-in server, then its cover and its publishing; and an
 * unfinished draft taken up again.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMovieTest {

    private AppHost host;
    /**
     * The session string returned by signInWithInfo; it keys the server's file tree, its person
     * record and the local draft database.
     */
    private String bduss;
    /**
     * Holds AccountUtils.getUk() for the signed-in user; the server lists that user's videos by
     * it, and it makes each nickname distinct.
     */
    private long uk;
    private final List<String> photos = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        MediaStoreStandIn.install();
        // A name made unique by nanoTime gives each test a user with no videos, which makeVideo
        // relies on when it waits for exactly one.
        bduss = host.signInWithInfo("movie-make-" + System.nanoTime());
        uk = AccountUtils.getInstance().getUk();
        host.server.video.publishConfig();
        // The server takes 200 ms to make a video; makeVideo sleeps this long at its end so the
        // made video is ready.
        host.server.video.makeMillis = 200;
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Five photos go into the camera folder, each one minute later than the one before (i=4 is
        // 240000 ms after i=0), and each gets a distinct third argument.
        for (int i = 0; i < 5; i++) {
            photos.add(MediaStoreStandIn.addPhoto(new File(camera, "p" + i + ".png"), 1431590400000L + i * 60000L,
                    0x203040 * (i + 1)));
        }
        host.pump();
        // The user lets the pictures go up over mobile data (the phone's network here): signing
        // in set the default, Wi-Fi only, which settings turns off, restarting the transfers.
        Activity settings = host.open(SettingsActivity.class, new Intent(host.app, SettingsActivity.class));
        // Tapping the row toggles the Wi-Fi-only setting, which signing in had set on.
        settings.findViewById(R.id.setting_item_only_wifi).findViewById(R.id.view_common_setting_item_root).performClick();
        host.pump();
        assertFalse(NetworkUtils.isWifiOnly());
        // Uploads go to the PCS upload host (c.pcs... with the debug domain put in), which no
        // resolver knows: the JVM's proxy takes them to the stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
    }

    @After
    public void tearDown() {
        host.closeScreens();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Turns Wi-Fi-only back on, undoing the setting this test's setUp turned off.
        NetworkUtils.setWifiOnly(true);
        // Removes the saved theme choice and the last-modified flag, so the next test's new video
        // starts again from theme 1; makeVideo waits for the saved choice to read 1. The removals
        // only last once committed.
        ConfigManager.getInstance().remove("SELECTED_THEME_ID");
        ConfigManager.getInstance().remove("LAST_MODIFY_IS_THEME");
        ConfigManager.getInstance().commit();
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void theVideoIsMadeFromThePicturesAndPublishedToMyVideos() throws Exception {
        long videoId = makeVideo();
        VideoService.Video made = host.server.video.video(videoId);
        // Theme 2 is the one makeVideo picks at list index 1; all five picked photos must reach
        // the server as picture file ids.
        assertEquals(2, made.themeId);
        assertEquals(102, made.musicId);
        assertEquals(5, made.imageFsIds.size());
        for (long fsId : made.imageFsIds) {
            // Every uploaded picture must sit under the app-data director folder of this user's
            // tree.
            assertTrue(host.server.tree(bduss).get(fsId).path.startsWith("/_pcs_.appdata/director/"));
        }
        // The draft now goes by the server's id.
        DirectorDbHelper2 db = new DirectorDbHelper2(bduss);
        // The local draft has been re-keyed from its local id to the server's video id, with the
        // same theme and five images.
        assertEquals(2, db.getVideoDetail(videoId).videoThemeId);
        assertEquals(5, db.getVideoImageList(videoId).size());

        VideoPublishActivity publish = host.open(VideoPublishActivity.class,
                new Intent(host.app, VideoPublishActivity.class).putExtra(VideoPublishActivity.VIDEO_ID, videoId));
        ViewGroup tags = (ViewGroup) publish.findViewById(R.id.video_tag_layout);
        host.waitFor(() -> tags.getChildCount() > 0);
        tag(tags, "food").performClick();
        // Tags are clicked food then family, and the assertion below expects the server to keep
        // that order.
        tag(tags, "family").performClick();
        ((EditText) publish.findViewById(R.id.video_publish_input)).setText("Holidays");
        publish.findViewById(R.id.publish_video_button).performClick();
        host.waitFor(() -> made.published);
        assertEquals("Holidays", made.desc);
        assertEquals(Arrays.asList("food", "family"), made.tags);

        // The app goes on to the published videos of "mine", which list it.
        host.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        Intent mine = shadowOf(publish).getNextStartedActivity();
        assertEquals(DirectorMainActivity.class.getName(), mine.getComponent().getClassName());
        DirectorMainActivity main = host.open(DirectorMainActivity.class, mine);
        // Passes once any shown list row of the main screen has "Holidays" as its description.
        host.waitFor(() -> descriptions(main).contains("Holidays"));
    }

    // Turning the phone on the publish screen keeps the tags to choose from.
    @Test
    public void theTagsStayAfterThePublishScreenIsTurned() throws Exception {
        long videoId = makeVideo();
        // The tag list is brought up to date first, so the screen's own check changes nothing.
        Results list = new Results();
        DirectorRequester.getTagList(host.app, list);
        // Fetching the tag list first means the publish screen's own check finds nothing new, so
        // only the recreate can change what it shows.
        host.waitFor(() -> !list.received.isEmpty());
        ActivityController<VideoPublishActivity> controller = Robolectric.buildActivity(VideoPublishActivity.class,
                new Intent(host.app, VideoPublishActivity.class).putExtra(VideoPublishActivity.VIDEO_ID, videoId)).setup();
        host.waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.video_tag_layout)).getChildCount() > 0);

        // Recreating the activity acts as a turn of the phone; tag throws an AssertionError if
        // "food" is gone afterwards.
        controller.recreate();
        tag((ViewGroup) controller.get().findViewById(R.id.video_tag_layout), "food");
        controller.pause().stop().destroy();
    }

    @Test
    public void theCoverIsCutFromAPictureOfTheVideo() throws Exception {
        long videoId = makeVideo();
        // The list of drafts brings the made video's details, as "mine" shows it.
        Results drafts = new Results();
        // The list request brings the made video's details into the app, as the "Mine" tab does,
        // before the cover editor reads them; it must answer with code 1.
        DirectorRequester.getMyVideoList(host.app, drafts, AccountUtils.getInstance().getUk(), 0, 20, 2);
        host.waitFor(() -> !drafts.received.isEmpty());
        assertEquals(1, drafts.await().code);

        Activity cover = host.open(EditCoverActivity.class, new Intent(host.app, EditCoverActivity.class)
                .putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_ID", videoId));
        View ok = cover.findViewById(R.id.title_bar_right_button);
        // OK is enabled only once the editor has loaded the video's pictures and chosen one.
        host.waitFor(ok::isEnabled);
        // A picture whose file is gone can't be taken as the cover.
        HorizontalListView images = (HorizontalListView) cover.findViewById(R.id.image_list);
        // Deletes the local file behind the picture at position 1, so choosing it must turn OK
        // off.
        assertTrue(new File(((VideoImage) images.getAdapter().getItem(1)).localPath).delete());
        images.performItemClick(null, 1, 1);
        assertFalse(ok.isEnabled());
        // Going back to position 0, whose file still exists, turns OK on again.
        images.performItemClick(null, 0, 0);
        host.waitFor(ok::isEnabled);
        assertNull(host.server.video.video(videoId).cover);
        ok.performClick();
        host.waitFor(() -> host.server.video.video(videoId).cover != null);
        // The saved cover reaches the server sized 640×360, whichever picture it came from.
        assertEquals(640, host.server.video.video(videoId).coverWidth);
        assertEquals(360, host.server.video.video(videoId).coverHeight);
        host.waitFor(cover::isFinishing);
    }

    // The cover editor opened for a video with no pictures stored closes itself instead of crashing.
    @Test
    public void theCoverEditorClosesForAVideoWithNoPictures() {
        // No video with id 424242 has been made for this fresh user, so the editor finds no
        // pictures and finishes during setup.
        Activity cover = host.open(EditCoverActivity.class, new Intent(host.app, EditCoverActivity.class)
                .putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_ID", 424242L));
        assertTrue(cover.isFinishing());
    }

    @Test
    public void anUnfinishedDraftIsTakenUpAgainFromTheMainScreen() throws Exception {
        PickImageActivity pick = host.open(PickImageActivity.class, new Intent(host.app, PickImageActivity.class));
        LocalImageFragment local = localPage(pick);
        // All five photos must be selectable before the cells are built, or cells would miss some
        // of them.
        host.waitFor(() -> local.mAdapter.getSelectableCount() == 5);
        List<View> cells = cells(local.getView(), local.mAdapter);
        check(cells.get(0));
        check(cells.get(3));
        // Leaving the picker with two photos checked keeps them as an unfinished draft.
        pick.onBackPressed();

        DirectorMainActivity main = host.open(DirectorMainActivity.class, new Intent(host.app, DirectorMainActivity.class));
        main.findViewById(R.id.publish_video_button).performClick();
        // The publish button first looks for an unfinished draft and only then shows the dialog,
        // so the test waits for it.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog resume = ShadowDialog.getLatestDialog();
        // The OK button carries the dialog's "right" label, which takes up the draft instead of
        // starting a new one.
        assertEquals(host.app.getString(R.string.director_create_video_option_dialog_button_right),
                ((TextView) resume.findViewById(R.id.dialog_button_ok)).getText().toString());
        resume.findViewById(R.id.dialog_button_ok).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PickImageActivity.class.getName(), started.getComponent().getClassName());
        PickImageActivity again = host.open(PickImageActivity.class, started);
        LocalImageFragment page = localPage(again);
        host.waitFor(() -> ((TextView) again.findViewById(R.id.textview_selected_count)).getText().toString().equals("2"));
        // The reopened picker must restore the same two picks, the first and the fourth photo of
        // five, in grid order.
        assertEquals(Arrays.asList(true, false, false, true, false), selected(cells(page.getView(), page.mAdapter)));
    }

    // ---- the steps of making a video

    /**
     * Picks the five photos, takes theme 2 ("Birthday"), names the user on the way (a first video
     * asks for a nickname) and goes on; returns the video's id once the server has made it.
     */
    private long makeVideo() throws Exception {
        PickImageActivity pick = host.open(PickImageActivity.class, new Intent(host.app, PickImageActivity.class));
        LocalImageFragment local = localPage(pick);
        // Picking has to wait until all five photos are listed as selectable.
        host.waitFor(() -> local.mAdapter.getSelectableCount() == 5);
        for (View cell : cells(local.getView(), local.mAdapter)) {
            check(cell);
        }
        pick.findViewById(R.id.title_bar_right_button).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(PickThemeActivity.class.getName(), next.getComponent().getClassName());

        PickThemeActivity theme = host.open(PickThemeActivity.class, next);
        ListView list = (ListView) theme.findViewById(R.id.listview_theme);
        // The theme list holds four themes once its adapter has loaded.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // A new video first takes the first theme.
        long draftId = ((VideoDetailInfo) next.getParcelableExtra(PickThemeActivity.EXTRA_VIDEO_DETAIL_INFO)).videoId;
        DirectorDbHelper2 db = new DirectorDbHelper2(bduss);
        // The picker saved a local draft whose id travels in the intent, and the theme screen
        // gives a new draft theme 1 before anything else.
        host.waitFor(() -> db.getVideoDetail(draftId).videoThemeId == 1);
        // The save reloads the theme list, and a reload reads the saved choice back into the
        // screen: let it land before the user picks again, as a user's tap would.
        host.waitFor(() -> ConfigManager.getInstance().getInt("SELECTED_THEME_ID") == 1);
        // Ten rounds of a 30 ms sleep and a 100 ms pump let background reloads finish and post
        // their results, so a saved choice of 1 cannot overwrite the pick that follows.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            host.pumpFor(100);
        }
        // Index 1 of the list is the theme that the server later records as theme 2.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        host.pumpFor(100);
        // On a user's first video, the first tap on next asks for a nickname instead of going on,
        // so next is tapped again after the name is saved.
        theme.findViewById(R.id.title_bar_right_button).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.input_edittext)).setText("Maker" + uk);
        nickname.findViewById(R.id.dialog_button_ok).performClick();
        host.waitFor(() -> !nickname.isShowing());
        assertEquals("Maker" + uk, host.server.video.person(bduss).nickname);
        theme.findViewById(R.id.title_bar_right_button).performClick();

        host.waitFor(() -> shadowOf(theme).peekNextStartedActivity() != null);
        assertEquals(DirectorMainActivity.class.getName(),
                shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        // A fresh user has no other videos, so the first entry on the server is the one just made.
        host.waitFor(() -> host.server.video.videosOf(uk).size() == 1);
        long videoId = host.server.video.videosOf(uk).get(0);
        // Waits until the local draft has been re-keyed to the server's id before that id is
        // returned.
        host.waitFor(() -> db.getVideoDetail(videoId) != null);
        Thread.sleep(host.server.video.makeMillis);
        return videoId;
    }

    private static LocalImageFragment localPage(PickImageActivity activity) {
        // Page 0 of the fragment_container pager, found by the tag FragmentPagerAdapter gives its
        // pages.
        return (LocalImageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_container + ":0");
    }

    /**
     * Builds each adapter row anew with no view to reuse, and collects the children of its
     * images_layout row by row. This makes a cell's index its place in the whole grid, across
     * rows.
     */
    private static List<View> cells(View page, BaseAdapter adapter) {
        List<View> cells = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, (ViewGroup) page).findViewById(R.id.images_layout);
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.add(row.getChildAt(j));
            }
        }
        return cells;
    }

    private static List<Boolean> selected(List<View> cells) {
        List<Boolean> selected = new ArrayList<Boolean>();
        for (View cell : cells) {
            selected.add(cell.isSelected());
        }
        return selected;
    }

    /**
     * Clicks the cell's checkbox, then pumps 100 ms so the selection and the count update before
     * the next step.
     */
    private void check(View cell) {
        cell.findViewById(R.id.imageview_checkbox).performClick();
        host.pumpFor(100);
    }

    /**
     * Tags are laid out in lines of views; the tag whose video_tag_text matches exactly is
     * returned, and a missing one fails the test.
     */
    private static View tag(ViewGroup tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) tags.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                View tag = line.getChildAt(j);
                if (text.equals(((TextView) tag.findViewById(R.id.video_tag_text)).getText().toString())) {
                    return tag;
                }
            }
        }
        throw new AssertionError("no tag " + text);
    }

    /** The descriptions shown by the rows of the shown video lists of a screen. */
    private static List<String> descriptions(Activity activity) {
        // Builds every row view anew from each adapter, so rows scrolled out of sight count too;
        // rows without a video_des view are skipped.
        List<ListView> lists = new ArrayList<ListView>();
        collectShownLists(activity.getWindow().getDecorView(), lists);
        List<String> descriptions = new ArrayList<String>();
        for (ListView list : lists) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View desc = list.getAdapter().getView(i, null, list).findViewById(R.id.video_des);
                if (desc != null) {
                    descriptions.add(((TextView) desc).getText().toString());
                }
            }
        }
        return descriptions;
    }

    private static void collectShownLists(View view, List<ListView> lists) {
        // Only shown ListViews with an adapter are kept; the search still goes through every
        // child, even of a list that was not kept.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
            lists.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }
}
