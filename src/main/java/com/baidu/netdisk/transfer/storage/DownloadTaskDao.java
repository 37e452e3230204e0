/*
 * Runs content-provider updates, inserts and queries for download tasks and their finished-file
 * records, with each URI tied to the account token given at construction. updateTaskState turns a
 * state change into column values and hands them to updateTask, which uses the notifying
 * processing URI when the caller passes none. resetUnfinishedTasks moves tasks in state 104 or 100
 * to 105 through the scheduler URI. The two queries look up finished-file rows by server path, one
 * path at a time or as a batch.
 */
package com.baidu.netdisk.transfer.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

import java.util.ArrayList;

/**
 * 下载Dao对象
 *
 */
public class DownloadTaskDao {
    /**
     * Account token that every URI built here carries as the bduss query parameter; it is set once
     * in the constructor.
     */
    private String bduss;

    public DownloadTaskDao(String bduss) {
        this.bduss = bduss;
    }

    /**
     * 更新状态和extra_info_num
     *
     * @return 返回update条数
     */
    public int updateTaskState(ContentResolver cr, Uri uri, long taskId, int state, int extraInfoNum) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Zero means "leave extra_info_num as it is", so a caller cannot write 0 into that column
        // through this method.
        if (extraInfoNum != 0) {
            values.put("extra_info_num", extraInfoNum);
        }
        // 以下状态需要将速率清零
        switch (state) {
            case 100:
                values.put("rate", 0);
                break;
            case 105:
            case 106:
            case 110:
                values.put("rate", 0);
                break;
            default:
                break;
        }
        // uri may be null here, and updateTask then chooses the processing URI with is_notify=true
        // for this account.
        return updateTask(cr, uri, taskId, values);
    }

    /**
     * update
     *
     * @return 返回update条数
     */
    public int updateTask(ContentResolver cr, Uri uri, long id, ContentValues values) {
        // A null uri falls back to the notifying processing URI, so callers that want the provider
        // to notify can simply pass null.
        if (uri == null) {
            uri = TransferContract.DownloadTasks.getNotifyProcessingUri(bduss);
        }
        // Matches the single row with this _id; the result is the row count, which is 0 when no
        // task has that id.
        return cr.update(uri, values, "_id=?", new String[]{String.valueOf(id)});
    }


    /**
     * 重置未完成任务的状态和速率
     */
    public int resetUnfinishedTasks(ContentResolver resolver) {
        // Capacity 2 fits the two columns written below.
        ContentValues values = new ContentValues(2);
        values.put("state", 105);
        values.put("rate", 0);

        // The selection is built by concatenation as "(state=104 OR state=100)" with no selection
        // args; every matching task of this account becomes state 105 with rate 0, and the number
        // of changed rows is returned.
        return resolver.update(TransferContract.DownloadTasks.buildSchedulerUri(bduss), values,
                "(state=" + String.valueOf(104) + " OR state=" + String.valueOf(100) + ")", null);
    }

    /**
     * 插入下载任务文件记录
     *
     * @param serverPath    远程路径
     * @param fileTrueMd5   远程主流MD5
     * @param localPath     文件本地路径
     * @param lastModifyMts 本地文件修改日期
     * @return 返回插入的uri
     */
    public Uri insertTaskFile(Uri uri, ContentResolver resolver, String serverPath, String fileTrueMd5,
                              String localPath, long lastModifyMts) {
        ContentValues values = new ContentValues();
        values.put("server_path", serverPath);
        values.put("file_true_md5", fileTrueMd5);
        values.put("local_path", localPath);
        values.put("local_last_modify_time", lastModifyMts);
        return resolver.insert(uri, values);
    }

    /**
     * 按远程路径查询文件集合
     *
     * @param serverPath 远程路径
     */
    public Cursor queryFilesByServerPath(ContentResolver resolver, String serverPath) {
        // COLLATE NOCASE lets "/A.txt" match a stored "/a.txt"; SQLite's NOCASE folds ASCII
        // letters only.
        return resolver.query(TransferContract.DownloadTaskFiles.buildUriWithBduss(bduss),
                TransferContract.DownloadTaskFiles.Query.PROJECTION,
                "server_path=? COLLATE NOCASE", new String[]{serverPath}, null);
    }

    /**
     * 按远程路径查询文件集合
     *
     * @param files    远程路径
     */
    public Cursor queryFilesByPaths(ContentResolver resolver, ArrayList<FileWrapper> files) {
        // The IN list is written into the SQL text instead of bound as arguments, and each single
        // quote is doubled: the paths /a and /b'c give " IN('/a','/b''c')".
        StringBuilder stringBuilder = new StringBuilder(" IN(");
        int size = files.size();
        String path;
        for (int i = 0; i < size; i++) {
            path = files.get(i).getFilePath().replaceAll("'", "''");
            stringBuilder.append("'" + path + "'");
            // A closing parenthesis follows the last path, and a comma follows every other one.
            if (i == size - 1) {
                stringBuilder.append(")");
            } else {
                stringBuilder.append(",");
            }
        }
        // With an empty list the loop never runs, so the list is closed here and becomes " IN()".
        if (size == 0) {
            stringBuilder.append(")");
        }
        // The full selection reads like "server_path IN('/a','/b''c') COLLATE NOCASE"; selection
        // args stay null because the values are already inline.
        return resolver.query(TransferContract.DownloadTaskFiles.buildUriWithBduss(bduss),
                TransferContract.DownloadTaskFiles.Query.PROJECTION, "server_path" + stringBuilder.toString() + " COLLATE NOCASE", null,
                null);
    }


}
