/*
 * Checks cloud image syncing through CloudImageDelegate.startDiff. Files are put into the
 * account's FileTree with fixed times, a diff is run and awaited, and the day summary is read back
 * as year-month-day:count strings. The text file must not count, and the second diff must apply a
 * delete and an addition to the counts per day.
 */
package com.baidu.netdisk.cloudimage;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.service.CloudImageDelegate;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageUri;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.Results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cloud images are synced the way the image timeline starts it: CloudImageDelegate.startDiff
 * starts CloudImageService, whose diff pages write the cloud image table.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudImageDiffTest {

    private AppHost host;
    private FileTree tree;
    private String bduss;

    @Before
    public void setUp() {
        host = AppHost.start();
        // A fresh bduss for each run gives the test its own tree and its own image table.
        bduss = host.signIn("images-" + System.nanoTime()).bduss;
        tree = host.server.tree(bduss);
        // The diff cursor an earlier account left in the app's settings.
        ConfigManager.getInstance().putString("cloud_image_diff_cursor", null);
        // The commit persists the cleared cursor, so the first diff starts with none.
        ConfigManager.getInstance().commit();
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void imagesAreSyncedByDiffAndGroupedByTheDayTheyWereTaken() throws Exception {
        // Taken 2014-05-14 and 2015-01-02 in China's time (UTC+8).
        long may14 = seconds(2014, 5, 14, 9);
        long jan2 = seconds(2015, 1, 2, 20);
        tree.putFile("/photos/a.jpg", new byte[] {1}, may14, may14);
        // b.png is one hour after a.jpg, so it falls on the same day and that day counts 2.
        tree.putFile("/photos/b.png", new byte[] {2}, may14 + 3600, may14 + 3600);
        tree.putFile("/photos/c.jpg", new byte[] {3}, jan2, jan2);
        tree.putFile("/docs/readme.txt", new byte[] {4});

        diff();
        // The newest day comes first, and readme.txt adds no row.
        assertEquals(Arrays.asList("2015-1-2:1", "2014-5-14:2"), daySummary());

        tree.delete("/photos/b.png");
        tree.putFile("/photos/d.jpg", new byte[] {5}, jan2 + 60, jan2 + 60);
        diff();
        // Deleting b.png drops the older day to 1, and d.jpg, sixty seconds after c.jpg, raises
        // the newer day to 2.
        assertEquals(Arrays.asList("2015-1-2:2", "2014-5-14:1"), daySummary());
    }

    /** Starts the diff as the timeline does and waits for its answer. */
    private void diff() throws Exception {
        Results results = new Results();
        CloudImageDelegate.startDiff(host.app, results);
        // host.waitFor polls until the receiver holds a result, and then await reads its code.
        host.waitFor(() -> !results.received.isEmpty());
        assertEquals(1, results.await().code);
    }

    /** "year-month-day:count" per day, newest first, from the day summary the timeline reads. */
    private List<String> daySummary() {
        List<String> days = new ArrayList<String>();
        Cursor cursor = host.app.getContentResolver().query(CloudImageUri.buildDaySummaryUri(bduss),
                CloudImageContract.CloudImageFileSummaryQuery.PROJECTION, null, null, null);
        while (cursor.moveToNext()) {
            days.add(cursor.getInt(7) + "-" + cursor.getInt(8) + "-" + cursor.getInt(9) + ":" + cursor.getInt(19));
        }
        cursor.close();
        return days;
    }

    private static long seconds(int year, int month, int day, int hour) {
        // Gives seconds since the epoch for the given hour in a GMT+08:00 calendar. clear() zeroes
        // the minutes and milliseconds, and month is 1-based for callers but 0-based in Calendar.
        java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
