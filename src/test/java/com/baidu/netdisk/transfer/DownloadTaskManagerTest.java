/*
 * Runs the download task manager end to end against the test server. Each test puts cloud files in
 * the signed-in account's tree and inserts a waiting task row through the support helper. It then
 * gets the manager instance and polls the row's state until the task finishes or fails. Checks
 * cover the bytes of the local result, the byte ranges the server was asked for, the row's offset,
 * size and reason columns, and the smooth video config. Delays, injected failures and the
 * wifi-only setting are set before the manager is got, since from then on the task may move at any
 * moment.
 */
package com.baidu.netdisk.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountTestApplication;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.transfer.storage.DownloadTaskDao;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.transmitter.config.ConfigStore;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class DownloadTaskManagerTest {

    /**
     * One mebibyte, the block size the range assertions show: downloads are requested in ranges of
     * this many bytes.
     */
    private static final int BLOCK = 1024 * 1024;

    /**
     * Made fresh before each test, so each test has its own account, task table and server state.
     */
    private TransferTestSupport t;

    @Before
    public void setUp() {
        t = TransferTestSupport.signIn();
    }

    @Test
    public void downloadsAFileInRangedBlocksAsItsTaskGoesPendingRunningFinished() throws Exception {
        // Two full blocks plus 1000 bytes, so the last ranged request is a short one; the fixed
        // seed gives the same bytes each run.
        byte[] content = TransferTestSupport.randomBytes(2 * BLOCK + 1000, 1);
        t.tree.putFile("/docs/report.bin", content);
        // Slows each block answer so the task stays running across many 10 ms polls.
        t.server.pcs.setBlockDelay(200);
        File local = t.localFile("report.bin");
        int id = t.addDownload("/docs/report.bin", local, content.length, "1", FileTree.md5(content));

        // Before the manager is got, the row keeps the waiting state 100 it was inserted with.
        assertEquals(100, t.download(id)[0]);
        DownloadTaskManager.getInstance();
        // Returns each distinct state seen, in order, and fails the test if 110 is not reached
        // within 20 s.
        List<Integer> states = t.waitForDownload(id, 110);

        // The manager may start the task before the first look at its row.
        assertEquals(Arrays.asList(104, 110), states.subList(states.indexOf(104), states.size()));
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        // Column 1 is offset_size; once finished it equals the whole length.
        assertEquals(content.length, t.download(id)[1]);
        // 2098152 bytes split into inclusive ranges: 0 to 1048575, 1048576 to 2097151, then the
        // last 1000 bytes, 2097152 to 2098151.
        assertEquals(Arrays.asList("0-1048575", "1048576-2097151", "2097152-2098151"), t.server.pcs.downloadRanges());
        // The file is known as the local copy of the server's.
        Cursor files = new DownloadTaskDao(t.bduss).queryFilesByServerPath(t.resolver, "/docs/report.bin");
        assertTrue(files.moveToFirst());
        assertEquals(local.getAbsolutePath(), files.getString(2));
        files.close();
    }

    @Test
    public void aFailedBlockIsRetriedAndAServerErrorEndsTheTaskFailed() throws Exception {
        // 300 * 1024 = 307200 bytes, under one block, so the whole file is the single range
        // 0-307199.
        byte[] content = TransferTestSupport.randomBytes(300 * 1024, 2);
        t.tree.putFile("/a.bin", content);
        // The next two download requests fail, so this block needs a third try.
        t.server.pcs.failNextDownloads(2);
        File local = t.localFile("a.bin");
        int id = t.addDownload("/a.bin", local, content.length, "1", FileTree.md5(content));

        DownloadTaskManager.getInstance();
        t.waitForDownload(id, 110);

        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        // Two failed tries and the good one, each for the whole range: a failed block is requested
        // again from its start.
        assertEquals(Arrays.asList("0-307199", "0-307199", "0-307199"), t.server.pcs.downloadRanges());

        // The server has no such file: no retry, the task fails with that reason (1).
        File missing = t.localFile("missing.bin");
        // Nothing was put in the tree under this path.
        int gone = t.addDownload("/missing.bin", missing, 10, "1", null);
        t.waitForDownload(gone, 106);
        // Column 3 is extra_info_num, where the failure reason is kept.
        assertEquals(1, t.download(gone)[3]);
        assertFalse(missing.exists());
    }

    // A longer partial file left from an earlier download does not leave extra bytes in the finished file.
    @Test
    public void aStaleLongerTempFileDoesNotStayInTheFinishedFile() throws Exception {
        byte[] content = TransferTestSupport.randomBytes(100 * 1024, 6);
        t.tree.putFile("/stale.bin", content);
        File local = t.localFile("stale.bin");
        local.getParentFile().mkdirs();
        // The temp file is the local path plus .download, 50 KiB longer than the real content and
        // filled from another seed.
        Files.write(new File(local + ".download").toPath(), TransferTestSupport.randomBytes(150 * 1024, 7));
        int id = t.addDownload("/stale.bin", local, content.length, "1", null);

        DownloadTaskManager.getInstance();
        t.waitForDownload(id, 110);

        // Byte-for-byte equal, so the old temp file's extra tail is gone.
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void downloadsTheSegmentsOfASmoothVideo() throws Exception {
        byte[] video = TransferTestSupport.randomBytes(200 * 1024, 3);
        File folder = t.localFile("clip");
        String playlist = smoothVideo("clip", video, 40);
        // Transmitter type "3" with size 0; the local path here is a folder, not a file.
        int id = t.addDownload(playlist, folder, 0, "3", null);

        DownloadTaskManager.getInstance();
        t.waitForDownload(id, 110);

        // The segments are joined into clip.mp4 inside the folder and must equal the served video.
        assertArrayEquals(video, Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
        // The play path is written into the same config the helper filled.
        assertEquals(folder + "/clip.mp4", new ConfigStore(folder + "/config").getString("smooth_video_playpath"));
        // Column 2, size, holds the joined length although the row was inserted with 0.
        assertEquals(video.length, t.download(id)[2]);
        assertFalse(new File(folder, "clip.m3u8.download").exists());
    }

    // A smooth video whose playlist gives fractional segment durations still downloads in full.
    @Test
    public void aPlaylistWithFractionalDurationsStillDownloads() throws Exception {
        byte[] video = TransferTestSupport.randomBytes(200 * 1024, 8);
        File folder = t.localFile("half");
        String playlist = smoothVideo("half", video, 38);
        // The server's playlist as an earlier run kept it, but with segments of 9.5 s.
        HttpURLConnection conn = (HttpURLConnection) new URL(playlist).openConnection();
        conn.setRequestProperty("Cookie", "BDUSS=" + t.bduss);
        // Every "#EXTINF:10," entry becomes "#EXTINF:9.5,", so no segment length is a whole number
        // of seconds.
        String m3u8 = new String(conn.getInputStream().readAllBytes(), "UTF-8").replace("#EXTINF:10,", "#EXTINF:9.5,");
        // Saved under the playlist temp name that the previous test checks is gone once a video is
        // done.
        Files.write(new File(folder, "half.m3u8.download").toPath(), m3u8.getBytes("UTF-8"));
        int id = t.addDownload(playlist, folder, 0, "3", null);

        DownloadTaskManager.getInstance();
        t.waitForDownload(id, 110);

        assertArrayEquals(video, Files.readAllBytes(new File(folder, "half.mp4").toPath()));
    }

    @Test
    public void aRestartHoldsARunningTaskUnderTheSettingThenItGoesOnWhereItStopped() throws Exception {
        // Three full blocks with a longer per-block delay, so the task is still mid-way after its
        // first block.
        byte[] content = TransferTestSupport.randomBytes(3 * BLOCK, 4);
        t.tree.putFile("/movies/long.bin", content);
        t.server.pcs.setBlockDelay(400);
        File local = t.localFile("long.bin");
        int id = t.addDownload("/movies/long.bin", local, content.length, "1", FileTree.md5(content));
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        long deadline = System.currentTimeMillis() + 20000;
        // Waits up to 20 s until at least one block's bytes are counted in offset_size.
        while (t.download(id)[1] < BLOCK && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }

        // Restarting on mobile data (Robolectric's network) with Wi-Fi only on: back to waiting.
        NetworkUtils.setWifiOnly(true);
        manager.pause();
        // With wifi-only on, pause() puts the running task back into the waiting state 100.
        t.waitForDownload(id, 100);
        // A block asked for just before the restart may still be on its way to the server.
        Thread.sleep(500);
        // Requests counted once things settle; no new one may appear while the task waits.
        int asked = t.server.pcs.downloadRanges().size();
        Thread.sleep(800);
        // Still waiting 800 ms later, with no new request and no local file.
        assertEquals(100, t.download(id)[0]);
        assertEquals(asked, t.server.pcs.downloadRanges().size());
        assertFalse(local.exists());

        NetworkUtils.setWifiOnly(false);
        // With the setting off, a second pause() lets the held task run again.
        manager.pause();
        t.waitForDownload(id, 110);
        List<String> resumed = t.server.pcs.downloadRanges().subList(asked, t.server.pcs.downloadRanges().size());
        // Of three blocks the first was done before the restart, so two remain, each starting at
        // or past byte 1048576: no finished block is fetched again.
        assertEquals(2, resumed.size());
        for (String range : resumed) {
            assertTrue(range, Long.parseLong(range.substring(0, range.indexOf('-'))) >= BLOCK);
        }
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void theWifiOnlySettingHoldsTasksBackOnMobileData() throws Exception {
        // Robolectric's network is mobile data without Wi-Fi.
        NetworkUtils.setWifiOnly(true);
        byte[] content = TransferTestSupport.randomBytes(100 * 1024, 5);
        t.tree.putFile("/w.bin", content);
        File local = t.localFile("w.bin");
        int id = t.addDownload("/w.bin", local, content.length, "1", null);

        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        // Gives the manager a second in which it could have started the task.
        Thread.sleep(1000);
        assertEquals(100, t.download(id)[0]);
        // The task is counted as pending and no range has been requested.
        assertEquals(1, manager.getPendingCount());
        assertTrue(t.server.pcs.downloadRanges().isEmpty());

        // The user lets transfers use mobile data (FlowAlertSwitchListener.onConfirm).
        NetworkUtils.setWifiOnly(false);
        // Makes the manager look at the held task again now that the setting is off.
        manager.restartTasks();
        t.waitForDownload(id, 110);
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
    }

    /**
     * Puts name.mp4 on the server and, in the local folder of that name, what the app's smooth
     * video task keeps beside the download: the file's own name and duration. Returns the
     * playlist URL to download.
     */
    private String smoothVideo(String name, byte[] video, long duration) throws Exception {
        t.tree.putFile("/videos/" + name + ".mp4", video);
        // The same config path the smooth video test later reads the play path from.
        ConfigStore config = new ConfigStore(t.localFile(name) + "/config");
        config.putString("smooth_video_oldfilename", name + ".mp4");
        config.putLong("smooth_video_duration", duration);
        config.commit();
        // The server path is encoded as one query value; M3U8_AUTO_480 asks the server's streaming
        // method for a playlist.
        return "http://" + t.server.domain() + "/rest/2.0/pcs/file?method=streaming&path="
                + Uri.encode("/videos/" + name + ".mp4") + "&type=M3U8_AUTO_480";
    }
}
