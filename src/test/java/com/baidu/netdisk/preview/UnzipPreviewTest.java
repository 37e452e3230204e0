/*
 * Exercises the archive listing job through PreviewService running on its own started
 * PriorityScheduler. Each request is an UNZIP intent carrying the account's bduss, service type
 * 10, an archive path and a sub-path, with a Results receiver that gathers the codes the job sends
 * back. Two zips are put in the server tree: the large one is cancelled from inside its receiver,
 * then the small one is listed at its root and inside a folder. Outcomes are checked both from the
 * receivers and from the unzip rows read back through the content resolver.
 */
package com.baidu.netdisk.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.AccountTestApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.service.constant.BaseExtras;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.preview.cloudunzip.storage.UnzipFileUris;
import com.baidu.netdisk.preview.service.PreviewService;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.Results;
import com.baidu.netdisk.standin.StandInSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Previewing an archive in the cloud (service type 10, PreviewService): the server reads the zip
 * and the listing lands in the unzip rows behind MainContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class UnzipPreviewTest {

    private Application app;
    private FileTree tree;
    private String bduss;
    private PreviewService scheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A bduss unique to each run keeps this test's server tree and unzip rows apart from those
        // of any other run.
        bduss = "bduss-unzip-" + System.nanoTime();
        // The tree is keyed by the bduss, so files put here are the ones the jobs for this account
        // see.
        tree = StandInSettings.apply().tree(bduss);
        AuthBean bean = new AuthBean();
        bean.bduid = "5004";
        bean.bduss = bduss;
        AccountUtils.getInstance().login(bean);
        // Clears services the login started, so later checks on started services see only what the
        // jobs start.
        shadowOf(app).clearStartedServices();
        PriorityScheduler jobs = new PriorityScheduler();
        // Started before the service wraps it and before any job is scheduled on it.
        jobs.start();
        scheduler = new PreviewService(jobs);
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void theContentsOfAnArchiveAreListedAndACancelledListingWritesNothing() throws Exception {
        tree.putFile("/box/small.zip", zip("notes/a.txt", "notes/b.txt", "readme.txt"));
        String[] many = new String[150];
        for (int i = 0; i < many.length; i++) {
            // Names run img000.jpg to img149.jpg; %03d pads with zeros so every name has the same
            // width. A listing this large is the one cancelled as its first part arrives.
            many[i] = String.format("img%03d.jpg", i);
        }
        tree.putFile("/box/big.zip", zip(many));

        // Cancelled as its first page arrives, the way the preview screen's cancel broadcast does.
        Results cancelled = new Results() {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // Code 3 is the one this receiver answers with the cancel broadcast;
                // sendBroadcastSync delivers it before onReceiveResult returns, so the job sees
                // the cancel before any rows are written.
                if (resultCode == 3) {
                    LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.baidu.netdisk.UNZIP"));
                }
            }
        };
        // The cancelled run is not awaited itself; awaiting the next job on the same queue covers
        // it.
        run(unzip("/box/big.zip", "/"), cancelled);
        // Jobs of one queue run in turn, so this one ends after the cancelled one.
        Results top = run(unzip("/box/small.zip", "/"), new Results());
        Results.Result listed = top.await();
        assertEquals(1, listed.code);
        // Code 1 with the listed path in the RESULT extra marks success for the root listing.
        assertEquals("/box/small.zip/", listed.data.getString("com.baidu.netdisk.RESULT"));
        // At the root only the top level appears: notes as a folder with isdir 1 and readme.txt as
        // a file, because notes/a.txt and notes/b.txt sit one level down.
        assertEquals(Arrays.asList("/box/small.zip/notes:1", "/box/small.zip/readme.txt:0"), rows("/box/small.zip/"));

        // The cancelled job delivered exactly one result, that code 3, and left no rows for its
        // archive.
        assertEquals(1, cancelled.received.size());
        assertEquals(3, cancelled.received.get(0).code);
        assertEquals(0, rows("/box/big.zip/").size());

        // Listing sub-path notes/ of the same archive gives its two files under the folder's path.
        Results inner = run(unzip("/box/small.zip", "notes/"), new Results());
        assertEquals(1, inner.await().code);
        assertEquals(Arrays.asList("/box/small.zip/notes/a.txt:0", "/box/small.zip/notes/b.txt:0"),
                rows("/box/small.zip/notes/"));
    }

    /**
     * The path names the archive on the server; the sub-path picks the folder inside it, with "/"
     * for the top level.
     */
    private Intent unzip(String path, String subPath) {
        return new Intent(app, AccountTestApplication.RequestService.class).setAction("com.baidu.netdisk.UNZIP")
                .putExtra(BaseExtras.BDUSS, bduss).putExtra(BaseExtras.SERVICE_TYPE, 10)
                .putExtra("com.baidu.netdisk.extra.PATH", path)
                .putExtra("com.baidu.netdisk.extra.SUBPATH", subPath);
    }

    private Results run(Intent intent, Results results) {
        // The receiver rides on the intent, so the job reports to the Results object the caller
        // holds and may await.
        intent.putExtra(BaseExtras.RESULT_RECEIVER, results);
        scheduler.schedule(intent, app);
        return results;
    }

    /** "server_path:isdir" of the unzip rows of a folder, in the order written. */
    private List<String> rows(String folder) {
        // A null cursor gives an empty list, which the cancelled archive's check reads as no rows.
        List<String> rows = new ArrayList<String>();
        Cursor cursor = app.getContentResolver().query(UnzipFileUris.buildUri(folder, bduss),
                new String[] {"server_path", "isdir"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + ":" + cursor.getInt(1));
            }
            cursor.close();
        }
        return rows;
    }

    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : names) {
            // Each entry's content is its own name in UTF-8; the names with a slash make notes a
            // folder without any separate directory entry.
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
