/*
 * Opens one SQLite file per user id and builds its schema by handing the work to four table
 * owners: cloud files, cloud images, downloads and uploads. On creation each owner's onCreate runs
 * against the same database. Upgrades go through an UpgradeChain built from the same four owners,
 * but in a different order.
 */
package com.baidu.netdisk.play.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileDatabase;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDatabase;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.IUpgradable;
import com.baidu.netdisk.kernel.storage.db.UpgradeChain;
import com.baidu.netdisk.transfer.storage.db.download.DownloadDatabaseOpenable;
import com.baidu.netdisk.transfer.storage.db.upload.UploadTaskDatabase;

import java.util.ArrayList;

public class FileListDatabase extends BaseDatabaseHelper {

    private final IDatabaseOpenable downloadDatabase;
    private final IDatabaseOpenable uploadDatabase;
    private final IDatabaseOpenable cloudFileDatabase;
    private final IDatabaseOpenable cloudImageDatabase;

    FileListDatabase(Context context, String uid) {
        // Schema version 22 is passed to the base helper, together with a file name derived from
        // uid.
        super(context, buildDatabaseFileName(uid), null, 22);
        downloadDatabase = new DownloadDatabaseOpenable(context);
        uploadDatabase = new UploadTaskDatabase(context);
        cloudFileDatabase = new CloudFileDatabase();
        cloudImageDatabase = new CloudImageDatabase();
    }

    /**
     * Example: uid "123" gives "123filelist.db"; a null uid gives "nullfilelist.db" through string
     * concatenation.
     */
    static String buildDatabaseFileName(String uid) {
        Logger.debug("FileSystemDatabase", "buildDatabaseFileName userinfo:" + uid);

        return uid + "filelist.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("FileSystemDatabase", "onCreate database from version " + db.getVersion());

        // Creation order is cloud file, download, upload, cloud image; getUpgradable lists them as
        // cloud file, cloud image, download, upload.
        cloudFileDatabase.onCreate(db);
        downloadDatabase.onCreate(db);
        uploadDatabase.onCreate(db);
        cloudImageDatabase.onCreate(db);
    }

    @Override
    protected IUpgradable getUpgradable() {
        // A new list and chain are built on each call, always from the four delegate instances
        // held in the fields.
        final ArrayList<IDatabaseOpenable> openables = new ArrayList<IDatabaseOpenable>();
        openables.add(cloudFileDatabase);
        openables.add(cloudImageDatabase);
        openables.add(downloadDatabase);
        openables.add(uploadDatabase);

        return new UpgradeChain(openables);
    }
}
