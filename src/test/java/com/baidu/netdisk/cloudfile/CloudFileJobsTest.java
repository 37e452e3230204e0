/*
 * Runs the cloud file requests end to end. Each test seeds the account's FileTree on the
 * StandInServer, sends an Intent through a CloudFileScheduler backed by a started
 * PriorityScheduler, and blocks on the Results receiver for the result code. It then reads the
 * files table through the content resolver to see what the job wrote. The setUp steps must happen
 * before anything is scheduled: the network is marked connected, a fresh bduss is signed in and
 * the diff state is cleared, because the tree, the files URI and the diff cursor all follow that
 * account. Result code 1 is asserted on success and 2 on a server error.
 */
package com.baidu.netdisk.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisk.account.AccountTestApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.service.constant.BaseExtras;
import com.baidu.netdisk.cloudfile.io.model.MoveFile;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.job.CloudFileScheduler;
import com.baidu.netdisk.cloudfile.job.CloudFileServiceHelper;
import com.baidu.netdisk.cloudfile.storage.config.DiffStateStore;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.cloudfile.storage.db.FilesContract;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.Results;
import com.baidu.netdisk.standin.StandInServer;
import com.baidu.netdisk.standin.StandInSettings;
import com.baidu.netdisk.standin.StartedRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The cloud file requests run as NetdiskPlayService runs them (service type 1 on the
 * CloudFileScheduler), against the stand-in server, with the files database behind
 * MainContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class CloudFileJobsTest {

    private Application app;
    private FileTree tree;
    /**
     * Made unique with System.nanoTime, so each test gets its own server tree and its own files
     * database URI.
     */
    private String bduss;
    /**
     * Created over a PriorityScheduler that setUp starts, so the jobs run away from the test
     * thread while it waits on Results.
     */
    private CloudFileScheduler scheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected network is reported so that jobs which check connectivity go ahead.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The server returned here is the one whose per-account tree the tests seed and inspect.
        StandInServer server = StandInSettings.apply();
        bduss = "bduss-files-" + System.nanoTime();
        tree = server.tree(bduss);
        AuthBean bean = new AuthBean();
        bean.bduid = "5001";
        bean.bduss = bduss;
        // The requests carry this same bduss, so the logged-in account matches them.
        AccountUtils.getInstance().login(bean);
        // Clears services started earlier, so StartedRequests.run in diff() finds only the one
        // start made by this test.
        shadowOf(app).clearStartedServices();
        // Resets the stored diff cursor, so the first diff() in each test starts from no cursor.
        DiffStateStore.clearDiff();
        PriorityScheduler jobs = new PriorityScheduler();
        jobs.start();
        scheduler = new CloudFileScheduler(jobs);
    }

    @After
    public void tearDown() {
        // Logs out so that the next test's login starts from no account.
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void listingADirectoryWritesItsEntriesAndDropsTheStaleOnes() throws Exception {
        tree.putFile("/docs/a.txt", "a".getBytes());
        tree.putFile("/docs/photo.jpg", new byte[] {1, 2});
        tree.mkdir("/docs/sub");
        tree.putFile("/elsewhere.txt", "e".getBytes());

        // After the result arrives, awaitListed waits for the directory's refreshing state to
        // return to 0 before the rows are read. /elsewhere.txt must not show up under /docs/.
        Results first = list("/docs");
        assertEquals(1, first.await().code);
        awaitListed("/docs");
        // Rows come back sorted by server_path, and the directory sub is a row of its own.
        assertEquals(Arrays.asList("/docs/a.txt", "/docs/photo.jpg", "/docs/sub"), rowsUnder("/docs/"));

        tree.delete("/docs/a.txt");
        // The second listing must also remove the a.txt row, not only add rows.
        assertEquals(1, list("/docs").await().code);
        awaitListed("/docs");
        assertEquals(Arrays.asList("/docs/photo.jpg", "/docs/sub"), rowsUnder("/docs/"));
    }

    @Test
    public void fileManagerRequestsChangeTheServerAndTheDatabaseFollows() throws Exception {
        tree.putFile("/docs/a.txt", "a".getBytes());
        tree.putFile("/docs/c.txt", "c".getBytes());
        assertEquals(1, list("/docs").await().code);
        awaitListed("/docs");

        // Each request awaits its result before the next one is sent, so the server tree changes
        // in a fixed order.
        Intent create = request(CloudFileScheduler.ACTION_CREATE_DIRECTORY)
                .putExtra("com.baidu.netdisk.EXTRA_PATH", "/docs/new")
                .putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", "/docs");
        assertEquals(1, run(create).await().code);
        assertTrue(tree.get("/docs/new").isDir);

        Intent rename = request(CloudFileScheduler.ACTION_RENAME)
                .putExtra("com.baidu.netdisk.EXTRA_PATH", "/docs/a.txt")
                .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", "b.txt")
                .putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", "/docs");
        assertEquals(1, run(rename).await().code);

        // Run by the server as a task, followed through the task query.
        Intent renameLater = request(CloudFileScheduler.ACTION_RENAME)
                .putExtra("com.baidu.netdisk.EXTRA_PATH", "/docs/c.txt")
                .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", "d.txt")
                .putExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ASYNC", 2);
        // Even with EXTRA_FILEMANAGER_ASYNC set to 2, the request must report code 1, and d.txt
        // must appear in both the tree and the table, as checked after the move.
        assertEquals(1, run(renameLater).await().code);

        ArrayList<MoveFile> moved = new ArrayList<MoveFile>();
        // b.txt is the name that a.txt got from the rename above, so this move depends on that
        // rename having been applied.
        moved.add(new MoveFile("/docs/b.txt", "b.txt", null));
        Intent move = request(CloudFileScheduler.ACTION_MOVE)
                .putParcelableArrayListExtra("com.baidu.netdisk.EXTRA_PATH", moved)
                .putExtra("com.baidu.netdisk.EXTRA_DEST", "/docs/new");
        assertEquals(1, run(move).await().code);
        // The table follows the server: a.txt and c.txt are gone from /docs/, and b.txt now sits
        // under /docs/new/.
        assertEquals(Arrays.asList("/docs/d.txt", "/docs/new"), rowsUnder("/docs/"));
        assertEquals(Arrays.asList("/docs/new/b.txt"), rowsUnder("/docs/new/"));
        assertNotNull(tree.get("/docs/new/b.txt"));
        assertNotNull(tree.get("/docs/d.txt"));

        Intent delete = request(CloudFileScheduler.ACTION_DELETE)
                .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", new ArrayList<String>(Arrays.asList("/docs/new")));
        // Deleting a directory must also drop the rows beneath it, which is why /docs/new/ is
        // checked for zero rows.
        assertEquals(1, run(delete).await().code);
        assertNull(tree.get("/docs/new"));
        assertEquals(Arrays.asList("/docs/d.txt"), rowsUnder("/docs/"));
        assertEquals(0, rowsUnder("/docs/new/").size());
    }

    @Test
    public void theDiffBringsTheDatabaseInLineWithTheServerAndKeepsItsCursor() throws Exception {
        tree.putFile("/a.txt", "a".getBytes());
        tree.putFile("/d/b.txt", "b".getBytes());

        // A first diff with no cursor fills every level of the table, the root and /d alike, and
        // stores the cursor as "c" followed by the tree's cursor.
        assertEquals(1, diff().code);
        assertEquals(Arrays.asList("/a.txt", "/d"), rowsUnder("/"));
        assertEquals(Arrays.asList("/d/b.txt"), rowsUnder("/d/"));
        String cursor = DiffStateStore.getDiffCursor();
        assertEquals("c" + tree.cursor(), cursor);

        // A directory rename, a delete and a new file all happen between the two diffs. The second
        // diff must carry all three into the table, which includes moving b.txt's row from /d/ to
        // /e/.
        tree.rename("/d", "e");
        tree.delete("/a.txt");
        tree.putFile("/f.txt", "f".getBytes());
        assertEquals(1, diff().code);
        assertEquals(Arrays.asList("/e", "/f.txt"), rowsUnder("/"));
        assertEquals(Arrays.asList("/e/b.txt"), rowsUnder("/e/"));
        // The stored cursor must move on to the tree's new cursor.
        assertFalse(cursor.equals(DiffStateStore.getDiffCursor()));
        assertEquals("c" + tree.cursor(), DiffStateStore.getDiffCursor());
    }

    @Test
    public void aDiffFromNoCursorDropsTheRowsTheServerNoLongerHas() throws Exception {
        tree.putFile("/docs/a.txt", "a".getBytes());
        tree.putFile("/docs/b.txt", "b".getBytes());
        assertEquals(1, diff().code);
        assertEquals(Arrays.asList("/docs/a.txt", "/docs/b.txt"), rowsUnder("/docs/"));

        tree.delete("/docs/a.txt");
        // Clearing the cursor forces a diff from scratch, which only reports what still exists.
        // The a.txt row therefore goes only if rows missing from the answer are removed.
        DiffStateStore.clearDiff();
        assertEquals(1, diff().code);
        assertEquals(Arrays.asList("/docs/b.txt"), rowsUnder("/docs/"));
    }

    @Test
    public void theQuotaIsReadFromTheServer() throws Exception {
        tree.putFile("/big.bin", new byte[1234]);
        // 1L << 30 becomes the total, and used must equal the 1234 bytes of the only file.
        tree.setQuota(1L << 30);

        Results results = run(request(CloudFileScheduler.ACTION_GET_QUOTA));
        Results.Result result = results.await();
        assertEquals(1, result.code);
        // The Quota comes back as a Parcelable under the RESULT key of the result bundle.
        Quota quota = result.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(1L << 30, quota.total);
        assertEquals(1234, quota.used);
    }

    @Test
    public void aServerErrorReachesTheReceiverAsAFailure() throws Exception {
        tree.mkdir("/docs");

        Intent rename = request(CloudFileScheduler.ACTION_RENAME)
                .putExtra("com.baidu.netdisk.EXTRA_PATH", "/docs/missing.txt")
                .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", "other.txt");
        Results.Result renamed = run(rename).await();
        // Renaming a missing file gives code 2, and the FileTree's not-found errno is passed on
        // unchanged under the ERROR key.
        assertEquals(2, renamed.code);
        assertEquals(FileTree.ERRNO_NOT_FOUND, renamed.data.getInt("com.baidu.netdisk.ERROR"));

        Intent delete = request(CloudFileScheduler.ACTION_DELETE)
                .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", new ArrayList<String>(Arrays.asList("/nothing")));
        // Deleting a missing path fails in the same way.
        Results.Result deleted = run(delete).await();
        assertEquals(2, deleted.code);
        assertEquals(FileTree.ERRNO_NOT_FOUND, deleted.data.getInt("com.baidu.netdisk.ERROR"));
    }

    // ---- the way the app starts and routes requests ----

    private Intent request(String action) {
        // Every request targets RequestService and carries the signed-in bduss and service type 1.
        return new Intent(app, AccountTestApplication.RequestService.class).setAction(action)
                .putExtra(BaseExtras.BDUSS, bduss).putExtra(BaseExtras.SERVICE_TYPE, 1);
    }

    /**
     * Attaches a fresh Results as the receiver and hands the intent straight to the scheduler,
     * with no startService call. The caller awaits the returned Results.
     */
    private Results run(Intent intent) {
        Results results = new Results();
        intent.putExtra(BaseExtras.RESULT_RECEIVER, results);
        scheduler.schedule(intent, app);
        return results;
    }

    /** Starts a diff as the app does and runs it. */
    private Results.Result diff() throws InterruptedException {
        Results results = new Results();
        // startDiffService only starts a service. StartedRequests.run then takes the one started
        // intent, whose count is asserted as 1, and schedules it on the same scheduler.
        CloudFileServiceHelper.startDiffService(app, results);
        assertEquals(1, StartedRequests.run(app, 1, scheduler));
        return results.await();
    }

    private Results list(String directory) {
        // The directory to list travels in EXTRA_FILE_NAME, not in EXTRA_PATH.
        return run(request(CloudFileScheduler.ACTION_GET_DIRECTORY_FILE_LIST)
                .putExtra("com.baidu.netdisk.EXTRA_FILE_NAME", directory));
    }

    /** Waits until the listing job has cleared its refreshing mark of the directory. */
    private void awaitListed(String directory) throws InterruptedException {
        CloudFileProviderHelper helper = new CloudFileProviderHelper(bduss);
        // Polls through waitFor every 20 ms for up to 10 s, until the directory is no longer
        // marked as refreshing.
        waitFor(() -> helper.getRefreshingState(app, directory) == 0);
    }

    /** The server paths of the rows whose parent is parentPath, sorted. */
    private List<String> rowsUnder(String parentPath) {
        List<String> paths = new ArrayList<String>();
        // Queries the per-account files URI for an exact parent_path match. Parent paths end with
        // a slash, as "/" for root entries and "/docs/" for its children show.
        Cursor cursor = app.getContentResolver().query(FilesContract.getFilesUri(bduss), new String[] {"server_path"},
                "parent_path=?", new String[] {parentPath}, "server_path");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition gets 10 seconds. The deadline is checked only after the condition comes
        // back false, and passing it fails the test with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
