/*
 * Uploads a file through a task store built directly from a test descriptor, not through the app's
 * upload manager. A waiting upload row is inserted, and the store is started with JVM proxy
 * settings that send block requests to the test server. The row's state is then polled until
 * finished. Afterwards the file must be on the server with the same MD5, sent as two blocks, the
 * row's offset must equal the file length, and no descriptor may still hold the local file. A
 * finally block stops the store and clears the proxy properties even when the wait fails.
 */
package com.baidu.netdisk.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountTestApplication;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.transfer.task.TransferTaskDescriptor;
import com.baidu.netdisk.transfer.task.TransferTaskStore;
import com.baidu.netdisk.transfer.task.UploadTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class UploadTaskTest {

    @Test
    public void uploadsAFileInBlocksAndCreatesItOnTheServer() throws Exception {
        TransferTestSupport t = TransferTestSupport.signIn();
        // 5 MiB plus 123 bytes, which the server receives as two blocks.
        byte[] content = TransferTestSupport.randomBytes(5 * 1024 * 1024 + 123, 6);
        File local = t.localFile("photo.raw");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), content);
        ContentValues values = new ContentValues();
        // Type 0 marks an upload row, the value the descriptor's getTaskType returns.
        values.put("type", 0);
        values.put("local_url", local.getAbsolutePath());
        values.put("remote_url", "/backup/photo.raw");
        values.put("size", content.length);
        values.put("state", 100);
        values.put("need_override", 1);
        // Inserted through the notify-processing URI; the task id is read from the end of the
        // returned URI.
        int id = (int) ContentUris.parseId(t.resolver.insert(UploadTasks.getNotifyProcessingUri(t.bduss), values));
        // Set before start(), so every block is slowed.
        t.server.pcs.setBlockDelay(200);

        // Blocks go to UrlBuilder's c.pcs.baidu.com with the debug domain put in, c.127.0.0.1:port,
        // which no resolver knows: the JVM's proxy settings take such requests to the stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(t.server.port()));
        TransferTaskStore store = new TransferTaskStore(t.app, new UploadDescriptor(t.resolver, t.bduss), null);
        Uri table = UploadTasks.buildUriWithBduss(t.bduss);
        List<Integer> states;
        // Before start() the row keeps the waiting state it was inserted with.
        assertEquals(100, t.row(table, id)[0]);
        try {
            store.start();
            // A 30 s limit rather than the 20 s waitForDownload allows.
            states = t.waitForState(table, id, 110, 30000);
        } finally {
            // Runs even if the wait fails, so no store keeps running and no proxy stays set for
            // later tests.
            store.stop(false);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        // The store may start the task before the first look at its row.
        assertEquals(Arrays.asList(104, 110), states.subList(states.indexOf(104), states.size()));
        FileTree.Entry file = t.tree.get("/backup/photo.raw");
        assertNotNull(file);
        assertEquals(FileTree.md5(content), file.md5);
        assertEquals(2, t.server.pcs.uploadedBlocks().size());
        // offset_size reaches the full file length.
        assertEquals(content.length, t.row(table, id)[1]);
        // The upload must not leave the file open once the task is done.
        assertEquals(0, openDescriptorsOf(local));
    }

    /** How many of this process's open file descriptors (Linux's /proc/self/fd) refer to file. */
    private static long openDescriptorsOf(File file) throws IOException {
        // Resolved to its real path so it can equal the resolved targets the descriptor links
        // point to.
        Path path = file.toPath().toRealPath();
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    // A descriptor closed between listing and reading cannot be read and counts as
                    // no match.
                    return false;
                }
            }).count();
        }
    }

    /** The upload task table of an account, as the app's upload managers describe theirs. */
    private static class UploadDescriptor extends TransferTaskDescriptor {

        UploadDescriptor(ContentResolver resolver, String accountName) {
            super(resolver, accountName);
        }

        @Override
        public String[] getProjection() {
            // A null projection asks the provider for every column, so bindTask finds state and
            // offset_size.
            return null;
        }

        @Override
        public String getSelection() {
            // A null selection leaves every row of the account's table to the store.
            return null;
        }

        @Override
        public void bindTask(TransferTask task, Cursor cursor) {
            // Only state and offset_size are copied onto a task that already exists.
            task.state = cursor.getInt(cursor.getColumnIndex("state"));
            task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        }

        @Override
        public Uri getContentUri() {
            // The scheduler URI with the account name added, encoded, as the bduss query
            // parameter.
            return UploadTasks.schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(accountName)).build();
        }

        @Override
        public Uri getNotifyUri() {
            // One notify URI for all accounts, unlike the content URI.
            return UploadTasks.uri;
        }

        @Override
        public int getTaskType() {
            return 0;
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public boolean isPreviewable() {
            return false;
        }

        @Override
        public TransferTask createTask(Context context, Cursor cursor) {
            return new UploadTask(context, cursor, accountName);
        }
    }
}
