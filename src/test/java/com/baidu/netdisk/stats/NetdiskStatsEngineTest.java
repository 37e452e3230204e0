/*
 * Checks that NetdiskStatsEngine turns counted events into lines of its two stats files and, when
 * online, uploads them and drops the file. Before each test, setUp takes the device offline,
 * clears the engine singleton and LegacyStatsWriter's maps, and gives a fresh engine a started
 * PriorityScheduler, whose thread writes the files. Each test empties the files it reads through
 * track, logs events and flushes. It then polls with awaitLines until a file holds exactly the
 * expected lines.
 */
package com.baidu.netdisk.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.play.TestNetDiskPlayApplication;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.standin.StandInServer;
import com.baidu.netdisk.standin.StandInSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetdiskStatsEngineTest {

    private final List<File> files = new ArrayList<File>();

    @Before
    public void setUp() {
        // Offline: the stats files are written and the upload waits for a later flush.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // Without this, NetWorkStatus could reuse an answer cached by an earlier test and report
        // the device as online.
        StandInSettings.forgetNetworkAnswer();
        // The stats singletons keep what earlier tests counted: start from none.
        ReflectionHelpers.setStaticField(NetdiskStatsEngine.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(LegacyStatsWriter.class, "counts")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(LegacyStatsWriter.class, "texts")).clear();
        // The instance was cleared above, so getInstance below makes a new engine, and this
        // scheduler is the one it writes through.
        PriorityScheduler scheduler = new PriorityScheduler();
        scheduler.start();
        NetdiskStatsEngine.getInstance().setScheduler(scheduler);
    }

    @After
    public void tearDown() {
        for (File file : files) {
            file.delete();
        }
        // This is dropped again so the next test's network state is not hidden behind this test's
        // cached answer.
        StandInSettings.forgetNetworkAnswer();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void eventsAreCountedAndWrittenForUpload() throws Exception {
        NetdiskStatsEngine engine = NetdiskStatsEngine.getInstance();
        // track empties the file before any event is logged, so lines left by an earlier run
        // cannot match.
        File multiFields = track(engine.getMultiFieldsStats().filePath);
        File legacy = track(engine.getLegacyStats().filePath);

        NetdiskStatisticsLogForMutilFields fields = NetdiskStatisticsLogForMutilFields.getInstance();
        // updateCount and record both add to open_app, which gives the count=2 line. logEvent's
        // one field becomes other0=12.
        fields.updateCount("open_app");
        fields.record("open_app");
        fields.logEvent("buy_vip_pay", new String[] {"12"});
        NetdiskStatisticsLog.log("fileupload_succuss");
        NetdiskStatisticsLog.log("fileupload_succuss");
        // Two successes and one error are logged, and the legacy file also expects
        // fileupload_all=3, their sum.
        NetdiskStatisticsLog.log("fileupload_error");

        // The write happens on the scheduler's thread, so the files are read by polling.
        engine.flush();

        awaitLines(multiFields, "op=open_app@#count=2", "op=buy_vip_pay@#other0=12@#count=1",
                "fileupload_succuss=2", "fileupload_error=1");
        awaitLines(legacy, "fileupload_all=3", "fileupload_succuss=2", "fileupload_error=1");
    }

    @Test
    public void countsLeftInTheFileMergeWithLaterOnes() throws Exception {
        NetdiskStatsEngine engine = NetdiskStatsEngine.getInstance();
        File multiFields = track(engine.getMultiFieldsStats().filePath);
        NetdiskStatisticsLogForMutilFields fields = NetdiskStatisticsLogForMutilFields.getInstance();

        fields.updateCount("video_click_edit_count");
        fields.updateCount("video_click_edit_count");
        engine.flush();
        awaitLines(multiFields, "op=video_click_edit_count@#count=2");

        // A count of 3 with no fields adds to the 2 already in the file, giving count=5. The same
        // op with field a is a line of its own with count=1.
        fields.logWithFields(3, "video_click_edit_count", new String[0]);
        fields.logWithFields(1, "video_click_edit_count", new String[] {"a"});
        engine.flush();
        awaitLines(multiFields, "op=video_click_edit_count@#count=5",
                "op=video_click_edit_count@#other0=a@#count=1");
    }

    /** Under the app's own application, whose start gives requests their common parameters. */
    @Test
    @Config(application = TestNetDiskPlayApplication.class)
    public void onlineAFlushUploadsTheLinesOnceAndDropsTheFile() throws Exception {
        StandInServer server = StandInSettings.apply();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The statistics URL names its own host: the JVM's proxy settings take it to the stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The server is shared across tests, so uploads are compared to the count before this test
        // rather than to zero.
        int before = server.update.statisticsUploads().size();
        NetdiskStatsEngine engine = NetdiskStatsEngine.getInstance();
        File multiFields = track(engine.getMultiFieldsStats().filePath);

        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_app");
        engine.flush();
        // Polls up to 250 rounds of 20 ms, about 5 s, for the engine to remove the file after its
        // upload.
        for (int i = 0; i < 250 && multiFields.exists(); i++) {
            Thread.sleep(20);
        }

        assertFalse(multiFields.exists());
        // Exactly one more upload is expected from one flush of one file.
        assertEquals(before + 1, server.update.statisticsUploads().size());
    }

    /** What an earlier test or run left in the file is dropped first. */
    private File track(String path) throws Exception {
        File file = new File(path);
        // Writing no bytes creates the file or truncates it to empty.
        Files.write(file.toPath(), new byte[0]);
        files.add(file);
        return file;
    }

    private static void awaitLines(File file, String... expected) throws Exception {
        // The lines are compared as sets, so their order does not matter and a repeated line
        // counts once.
        Set<String> want = new HashSet<String>(Arrays.asList(expected));
        Set<String> lines = new HashSet<String>();
        // Up to about 5 s for the scheduler's thread to write the file.
        for (int i = 0; i < 250; i++) {
            lines = new HashSet<String>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            if (lines.equals(want)) {
                break;
            }
            Thread.sleep(20);
        }
        // If the lines never matched, this reports the set read in the last round against the
        // wanted one.
        assertEquals(want, lines);
    }
}
