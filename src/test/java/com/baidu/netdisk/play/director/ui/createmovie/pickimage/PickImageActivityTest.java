package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.ImageSelectionState;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.MediaStoreStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking the pictures of a new video, as the main screen opens PickImageActivity: photos of the
 * media store on the local tab, the account's cloud images (synced by the app's diff) on the cloud
 * tab, both by day, and the strip of picked pictures below.
 */
@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    /**
     * Shared by every test and helper; check pumps it after each click.
     */
    private AppHost host;
    private String bduss;
    private FileTree tree;
    /**
     * The values addPhoto returns for the three photos, compared with the thumbnail tags in paths,
     * so they identify each local cell.
     */
    private String a;
    private String b;
    private String c;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        MediaStoreStandIn.install();
        // A nanoTime suffix gives each run its own account, so no server files or picks carry over
        // between tests.
        String user = "movie-pick-" + System.nanoTime();
        bduss = host.signIn(user).bduss;
        tree = host.server.tree(bduss);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // millis takes a 1-based month, so a is 09:00 and b 10:00 on 14 May 2015, and c is 09:00
        // on 20 May; the local tab therefore has two day rows.
        a = MediaStoreStandIn.addPhoto(new File(camera, "a.png"), millis(2015, 5, 14, 9), 0xff0000);
        b = MediaStoreStandIn.addPhoto(new File(camera, "b.png"), millis(2015, 5, 14, 10), 0x00ff00);
        c = MediaStoreStandIn.addPhoto(new File(camera, "c.png"), millis(2015, 5, 20, 9), 0x0000ff);
        // The sign-in is done and told before the picker opens.
        host.pumpFor(100);
    }

    @After
    public void tearDown() {
        // Screens are closed before the logout, while the account they work on is still signed in.
        host.closeScreens();
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void localAndCloudPicturesAreListedByDayAndPickedAndUnpicked() throws Exception {
        // The tree takes seconds, so the millisecond value is divided by 1000; x and y, 60 s
        // apart, fall on the same day, 2 January 2014.
        long taken = millis(2014, 1, 2, 12) / 1000;
        long x = tree.putFile("/photos/x.jpg", new byte[] {1, 2, 3}, taken, taken).fsId;
        tree.putFile("/photos/y.jpg", new byte[] {4, 5, 6}, taken + 60, taken + 60);
        PickImageActivity activity = host.open(PickImageActivity.class, new Intent(host.app, PickImageActivity.class));
        LocalImageFragment local = (LocalImageFragment) page(activity, 0);
        SubCloudImageFragment cloud = (SubCloudImageFragment) page(activity, 1);
        // Local lists one row per day, two rows in all; the cloud tab has the single row for 2
        // January.
        host.waitFor(() -> local.mAdapter.getCount() == 2 && cloud.mImageAdapter.getCount() == 1);

        assertEquals(Arrays.asList("20", "14"), days(local.getView(), local.mAdapter));
        // Newest first across and within days: c (20th), then b (10:00), then a (09:00).
        assertEquals(Arrays.asList(c, b, a), paths(cells(local.getView(), local.mAdapter)));
        assertEquals(Arrays.asList("2"), days(cloud.getView(), cloud.mImageAdapter));
        List<View> cloudCells = cells(cloud.getView(), cloud.mImageAdapter);
        // Only counted, as cloud pictures have no local path for paths to compare.
        assertEquals(2, cloudCells.size());

        // Cells are fetched again after each click, because rows built by getView are fresh views
        // that show the state at the moment they are built.
        check(cells(local.getView(), local.mAdapter).get(0));
        check(cloudCells.get(1));
        assertEquals("2", selectedCount(activity));
        // A second tap on the same cell unpicks it, bringing the count from 2 back to 1.
        check(cells(local.getView(), local.mAdapter).get(0));
        assertEquals("1", selectedCount(activity));
        assertFalse(cells(local.getView(), local.mAdapter).get(0).isSelected());
        assertTrue(cells(cloud.getView(), cloud.mImageAdapter).get(1).isSelected());

        // The draft holds what is picked, as its rows in the director's database.
        long videoId = activity.mPresenter.getVideoId();
        // The draft is kept under a negative id, as a new unsaved video.
        assertTrue(videoId < 0);
        DirectorDbHelper2 db = new DirectorDbHelper2(bduss);
        // Polled rather than read once because the rows land after the clicks return; waiting for
        // no paths as well means c's unpick has been written too. The single fsid is x, so cloud
        // cell 1 is x.
        host.waitFor(() -> db.getVideoImages(videoId).fsids.size() == 1 && db.getVideoImages(videoId).imagePaths.isEmpty());
        assertEquals(Arrays.asList(x), db.getVideoImages(videoId).fsids);
    }

    @Test
    public void theStripShowsTheNewestPickFirstAndRemovesPicturesInEditMode() throws Exception {
        PickImageActivity activity = host.open(PickImageActivity.class, new Intent(host.app, PickImageActivity.class));
        LocalImageFragment local = (LocalImageFragment) page(activity, 0);
        host.waitFor(() -> local.mAdapter.getCount() == 2);
        List<View> cells = cells(local.getView(), local.mAdapter);
        // Picks a (cell 2), then c (cell 0), then b (cell 1).
        check(cells.get(2));
        check(cells.get(0));
        check(cells.get(1));
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.layout_images_container);
        // The strip is newest pick first, so b, c, a.
        assertEquals(Arrays.asList(b, c, a), paths(children(strip)));

        // In edit mode a tap on a strip item removes it, here c at position 1.
        activity.findViewById(R.id.button_edit).performClick();
        children(strip).get(1).performClick();
        host.pumpFor(100);
        assertEquals(Arrays.asList(b, a), paths(children(strip)));
        assertEquals("2", selectedCount(activity));
        assertFalse(cells(local.getView(), local.mAdapter).get(0).isSelected());
        long videoId = activity.mPresenter.getVideoId();
        DirectorDbHelper2 db = new DirectorDbHelper2(bduss);
        host.waitFor(() -> db.getVideoImages(videoId).imagePaths.size() == 2);
        // The database keeps the remaining picks oldest first, a then b, the reverse of the strip.
        assertEquals(Arrays.asList(a, b), db.getVideoImages(videoId).imagePaths);
    }

    @Test
    public void thePicksArePreviewedAndOneIsUnpickedThere() throws Exception {
        PickImageActivity activity = host.open(PickImageActivity.class, new Intent(host.app, PickImageActivity.class));
        LocalImageFragment local = (LocalImageFragment) page(activity, 0);
        host.waitFor(() -> local.mAdapter.getCount() == 2);
        List<View> cells = cells(local.getView(), local.mAdapter);
        // Picks a, then c, so the strip reads c, a and position 1 is a.
        check(cells.get(2));
        check(cells.get(0));
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.layout_images_container);

        // Out of edit mode a tap on the strip previews the picks from that picture on.
        children(strip).get(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerForSelectActivity.class.getName(), started.getComponent().getClassName());
        ImagePagerForSelectActivity preview = host.open(ImagePagerForSelectActivity.class, started);
        host.pumpFor(100);
        assertEquals("a.png", ((TextView) preview.findViewById(R.id.imagepage_title)).getText().toString());
        assertTrue(preview.findViewById(R.id.imageview_checkbox).isSelected());
        // Two picked of the twelve a picture limit allows.
        assertEquals("2/12", ((TextView) preview.findViewById(R.id.textview_selected_count)).getText().toString());

        preview.findViewById(R.id.layout_checkbox).performClick();
        host.pumpFor(100);
        assertFalse(preview.findViewById(R.id.imageview_checkbox).isSelected());
        assertEquals("1/12", ((TextView) preview.findViewById(R.id.textview_selected_count)).getText().toString());
        assertEquals(Arrays.asList(c), paths(children(strip)));
        // The unpick in the preview reaches both the strip and the local list, where a is cell 2.
        assertFalse(cells(local.getView(), local.mAdapter).get(2).isSelected());
    }

    @Test
    public void nextNeedsFivePicturesAndAnAccountWithoutVipStopsAtTwelve() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Ten more photos on 1 June 2015 at hours 0 to 9, newer than the other three, so they take
        // cells 0 to 9 ahead of c, b, a.
        for (int i = 0; i < 10; i++) {
            MediaStoreStandIn.addPhoto(new File(camera, "more" + i + ".png"), millis(2015, 6, 1, i), 0x101010 * i);
        }
        PickImageActivity activity = host.open(PickImageActivity.class, new Intent(host.app, PickImageActivity.class));
        LocalImageFragment local = (LocalImageFragment) page(activity, 0);
        // Thirteen pictures in all: the ten new ones plus a, b and c.
        host.waitFor(() -> local.mAdapter.getSelectableCount() == 13);
        List<View> cells = cells(local.getView(), local.mAdapter);
        for (int i = 0; i < 4; i++) {
            check(cells.get(i));
        }
        // With only four picked, next starts no screen and shows the count dialog instead.
        activity.findViewById(R.id.title_bar_right_button).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.director_pick_image_count_dialog_content), dialogText());

        // Nine more taps would make thirteen; the count stops at 12, and the last tap, on a at
        // cell 12, leaves it unpicked and shows the limit dialog, whose text is filled with 30.
        for (int i = 4; i < 13; i++) {
            check(cells.get(i));
        }
        assertEquals("12", selectedCount(activity));
        assertFalse(cells(local.getView(), local.mAdapter).get(12).isSelected());
        assertEquals(activity.getString(R.string.director_pick_image_count_max_normal_dialog_content, 30),
                dialogText());
    }

    // ---- what the user sees and taps

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test when the latest dialog is not on screen.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.text_content)).getText().toString();
    }

    private static android.support.v4.app.Fragment page(PickImageActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<container id>:<position>", so
        // page 0 is the local tab and page 1 the cloud tab.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_container + ":" + position);
    }

    /** The day shown by each day's first row of a timeline list. */
    private static List<String> days(View page, BaseAdapter adapter) {
        List<String> days = new ArrayList<String>();
        for (View row : rows(page, adapter)) {
            // Only a day's first row shows its day layout, so each visible one adds a day once;
            // for the local tab this yields "20", "14".
            if (row.findViewById(R.id.cluster_day_layout).getVisibility() == View.VISIBLE) {
                days.add(((TextView) row.findViewById(R.id.cluster_day_key_view)).getText().toString());
            }
        }
        return days;
    }

    /** The picture cells of a timeline list, in the order shown. */
    private static List<View> cells(View page, BaseAdapter adapter) {
        List<View> cells = new ArrayList<View>();
        for (View row : rows(page, adapter)) {
            // Flattens each row's picture cells into one list, so index 0 is the newest picture
            // over all days.
            cells.addAll(children((ViewGroup) row.findViewById(R.id.images_layout)));
        }
        return cells;
    }

    private static List<View> rows(View page, BaseAdapter adapter) {
        ViewGroup parent = (ViewGroup) page;
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, reflecting the
            // current selection state.
            rows.add(adapter.getView(i, null, parent));
        }
        return rows;
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /** The local file each cell or strip item shows. */
    private static List<Object> paths(List<View> views) {
        List<Object> paths = new ArrayList<Object>();
        for (View view : views) {
            // The thumbnail's tag carries the picture's local path; strip items and cells share
            // this view id.
            paths.add(view.findViewById(R.id.thumbnail).getTag());
        }
        return paths;
    }

    private void check(View cell) {
        cell.findViewById(R.id.imageview_checkbox).performClick();
        // The pump lets the work a click starts run before the test asserts on it.
        host.pumpFor(100);
    }

    private static String selectedCount(PickImageActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_selected_count)).getText().toString();
    }

    private static long millis(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the same arguments always give the
        // same instant.
        calendar.clear();
        // Calendar months are 0-based: millis(2015, 5, 14, 9) sets month 4, 14 May 2015 at
        // 09:00:00 in the default time zone.
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }
}
