package com.baidu.netdisk.transfer;

import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.StandInServer;
import com.baidu.netdisk.standin.StandInSettings;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

/**
 * What the transfer tests share: a signed-in account of its own (so its task database and the
 * download manager are new), the stand-in server with the account's cloud files, and reading task
 * rows the way the app's lists do.
 */
final class TransferTestSupport {

    private static final AtomicInteger ACCOUNTS = new AtomicInteger();

    final Application app;
    final ContentResolver resolver;
    final StandInServer server;
    final String bduss;
    final FileTree tree;

    private TransferTestSupport() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        server = StandInSettings.apply();
        server.pcs.reset();
        int account = ACCOUNTS.incrementAndGet();
        AuthBean bean = new AuthBean();
        bean.bduid = String.valueOf(7000 + account);
        bean.bduss = "bduss-transfer-" + account;
        AccountUtils.getInstance().login(bean);
        bduss = bean.bduss;
        tree = server.tree(bduss);
        // The setting is on by default; the tests that need it turn it on again.
        NetworkUtils.setWifiOnly(false);
    }

    static TransferTestSupport signIn() {
        return new TransferTestSupport();
    }

    /** Adds a waiting download task (as a processor of the app does) and returns its id. */
    int addDownload(String remoteUrl, File local, long size, String transmitterType, String fileMd5) {
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("local_url", local.getAbsolutePath());
        values.put("remote_url", remoteUrl);
        values.put("size", size);
        values.put("state", 100);
        values.put("transmitter_type", transmitterType);
        values.put("file_md5", fileMd5);
        Uri uri = resolver.insert(TransferContract.DownloadTasks.buildUriWithBduss(bduss), values);
        return (int) ContentUris.parseId(uri);
    }

    /** state, offset_size, size and extra_info_num of a task row of the table under uri. */
    long[] row(Uri tableUri, int taskId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(tableUri, taskId),
                new String[] {"state", "offset_size", "size", "extra_info_num"}, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new long[] {cursor.getInt(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3)};
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    long[] download(int taskId) {
        return row(TransferContract.DownloadTasks.buildUriWithBduss(bduss), taskId);
    }

    /**
     * Polls the task's row until its state is the given one; returns the states it went through,
     * each once, in order.
     */
    List<Integer> waitForState(Uri tableUri, int taskId, int state, long timeoutMillis) throws InterruptedException {
        List<Integer> states = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            long[] row = row(tableUri, taskId);
            int now = row == null ? -1 : (int) row[0];
            if (states.isEmpty() || states.get(states.size() - 1) != now) {
                states.add(now);
            }
            if (now == state) {
                return states;
            }
            Thread.sleep(10);
        }
        fail("task " + taskId + " did not reach " + state + ", went " + states);
        return states;
    }

    List<Integer> waitForDownload(int taskId, int state) throws InterruptedException {
        return waitForState(TransferContract.DownloadTasks.buildUriWithBduss(bduss), taskId, state, 20000);
    }

    static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    File localFile(String name) {
        return new File(app.getFilesDir(), "transfers/" + name);
    }
}
