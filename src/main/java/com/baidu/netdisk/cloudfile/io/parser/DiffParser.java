/*
 * Applies one page of the server's incremental file-change list to the local cloud-file database.
 * It returns the page's cursor and has_more flag. parseDiff decodes the body with Gson, turns any
 * errno into RemoteException, and on reset clears the file table at once before writing anything.
 * Valid entries are split into delete and add packs, each flushed every 400 entries and once more
 * at the end. Deletions go through deleteFilesAndTasks; additions go through a single batched
 * insert or saveCloudFiles. Category-3 non-directory entries are also mirrored into the image
 * table. That happens only when the is_diff_cloud_image_success config flag and
 * DiffStateStore.isDiffResult() both hold.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DiffResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.cloudfile.storage.db.CloudImageFilesContract;
import com.baidu.netdisk.cloudfile.storage.config.DiffStateStore;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diff解析
 */
public class DiffParser implements IApiResultParseable {

    /**
     * Used for direct queries, updates, deletes and applyBatch calls, separately from the writes
     * CloudFileProviderHelper makes itself.
     */
    private final ContentResolver contentResolver;
    /**
     * Selects the per-user image table URI and scopes the CloudFileProviderHelper.
     */
    private final String userName;
    @Override
    public Object parse(HttpResponse response) {
        return parseDiff(response);
    }

    public DiffParser(ContentResolver contentResolver, String userName) {
        this.contentResolver = contentResolver;
        this.userName = userName;
    }

    public Pair<String, Boolean> parseDiff(HttpResponse response) {

        DiffResponse diffResponse = null;
        String body = null;
        try{
            try {
                Gson gson = new Gson();
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.debug("DiffParser", "result:" + body);
                diffResponse = gson.fromJson(body, DiffResponse.class);
            } catch (JsonSyntaxException exp) {
                // On a syntax failure the body is reparsed as a plain JSONObject. An error reply
                // whose shape doesn't fit DiffResponse still surfaces its errno as
                // RemoteException. A missing or zero errno falls through to JSONException, and a
                // body that isn't JSON at all makes JSONObject throw its own JSONException.
                JSONObject jsonObject = new JSONObject(body);
                int errno = jsonObject.optInt("errno"); 
                if(errno!=0){
                    Logger.error("DiffParser", "errno:" + errno);
                    throw new RemoteException(errno, null); 
                }
                throw new JSONException(exp.getMessage());
            } catch (JsonIOException exp) {
                throw new IOException(exp.getMessage());
            } catch (JsonParseException exp) {
                throw new JSONException(exp.getMessage());
            } catch (IllegalArgumentException exp) {
                throw new JSONException(exp.getMessage());
            }

            if (diffResponse == null) {
                throw new JSONException("DiffParser JsonParser is null.");
            }
            // Checked only after the null test; a decoded reply with a nonzero errno stops before
            // any database write.
            if(diffResponse.errno!=0){
                throw new RemoteException(diffResponse.errno, null); 
            }
	        ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
	        CloudFileProviderHelper cloudFileProviderHelper = new CloudFileProviderHelper(userName);
	        Collection<CloudFile> entriesVo = diffResponse.entries.values();
	        DiffStateStore.isDiffResult();
	        
	        // 如果处于重置状态，清空当前的数据库表
	        if (diffResponse.reset) {
	            // 执行数据库清空操作
	            opList.add(0, cloudFileProviderHelper.buildClearFilesOperation());
	            // Applied at once, so it runs before any pack of this page is written.
	            applyOperations(opList);
	            // 清空diff状态
	            DiffStateStore.clearDiff();
	            Logger.debug("DiffParser", "reset");
	        }

	        // One page's entries are collected into four packs: all deletions, all additions, and
	        // the category-3 non-directory subset of each for the image table.
	        List<CloudFile> addFilesPack = new LinkedList<CloudFile>();
	        List<CloudFile> deleteFilesPack = new LinkedList<CloudFile>();
	        List<CloudFile> addImageFilesPack = new LinkedList<CloudFile>();
	        List<CloudFile> deleteImageFilesPack = new LinkedList<CloudFile>();
	        
	        int addCount = 0;
	        int deleteCount = 0;
	        for (CloudFile fileVo : entriesVo) {
	            // Entries without a positive id or with an empty path are only logged and take no
	            // part in either count.
	            if (fileVo.id > 0 && !TextUtils.isEmpty(fileVo.path)) {
                    // Any nonzero isDelete marks a removal; zero means the entry is added or
                    // updated.
                    if (fileVo.isDelete != 0) {
                        deleteFilesPack.add(fileVo);
                        if ((fileVo.category == 3) && (fileVo.isDir == 0)) {
                            deleteImageFilesPack.add(fileVo);
                        }

                        // 每400条处理一批
                        if ((++deleteCount) % 400 == 0) {
                            queueDeleteFiles(opList, cloudFileProviderHelper, deleteFilesPack);
                            // The image packs are only flushed when both conditions hold;
                            // otherwise they are left unchanged here.
                            if ((ConfigManager.getInstance().getBoolean("is_diff_cloud_image_success")) && (DiffStateStore.isDiffResult())) {
                                deleteByServerPath(deleteImageFilesPack);
                            }
                        }
                    } else {
                        addFilesPack.add(fileVo);
                        if ((fileVo.category == 3) && (fileVo.isDir == 0)) {
                            addImageFilesPack.add(fileVo);
                        }

                        // Additions follow the same 400-entry rule with their own counter, so
                        // deletes and adds flush independently.
                        if ((++addCount) % 400 == 0) {
                            queueAddFiles(opList, cloudFileProviderHelper, addFilesPack);
                            if ((ConfigManager.getInstance().getBoolean("is_diff_cloud_image_success")) && (DiffStateStore.isDiffResult())) {
                                // Only refreshes image rows that already exist; new image entries
                                // are not inserted here.
                                updateExistingFiles(addImageFilesPack);
                            }
                        }
                    }
	            } else {
	                Logger.debug("DiffParser", "parse fid or path is invalid");
	            }
	        }
	        
	        // 一次批量操作可能剩余不足设定值，也可能没有达到设定值，到这里会处理这一批次操作
	        queueDeleteFiles(opList, cloudFileProviderHelper, deleteFilesPack);
	        queueAddFiles(opList, cloudFileProviderHelper, addFilesPack);
	        if ((ConfigManager.getInstance().getBoolean("is_diff_cloud_image_success")) && (DiffStateStore.isDiffResult())) {
                deleteByServerPath(deleteImageFilesPack);
                updateExistingFiles(addImageFilesPack);
            }

	        // Both collections are emptied before returning, so only the cursor and has_more
	        // outlive the call.
	        entriesVo.clear();
	        opList.clear();
	        return new Pair<String, Boolean>(diffResponse.cursor, diffResponse.has_more);
        }catch (final Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * 把待新增的文件写入数据库
     */
    private void queueAddFiles(ArrayList<ContentProviderOperation> opList,
            CloudFileProviderHelper cloudFileProviderHelper, List<CloudFile> filesPack) throws JSONException {
        if (filesPack.size() == 0) {
            return;
        }
        
        //如果待插入的数据比较少直接用applyBatch 插入数据库
        if (filesPack.size() == 1){
            CloudFile cloudFile = filesPack.get(0);
            opList.add(cloudFileProviderHelper.buildInsertOperationWithConflict(
                    cloudFile.path,
                    cloudFile.filename,
                    CloudFileContract.isDirectory(cloudFile.isDir),
                    cloudFile.category,
                    cloudFile.property,
                    String.valueOf(cloudFile.id),
                    cloudFile.serverCTime,
                    cloudFile.serverMTime,
                    cloudFile.localCTime,
                    cloudFile.localMTime,
                    cloudFile.md5,
                    cloudFile.size,
                    PathUtils.getParentPath(cloudFile.path),
                    false));
            // applyOperations sends everything already in opList in the same batch as this insert.
            applyOperations(opList);
        }else{
            cloudFileProviderHelper.saveCloudFiles(BaseApplication.getInstance(), filesPack, false);
        }
        // Clearing the pack lets parseDiff keep reusing the same list for the next batch.
        filesPack.clear();
    }

    /**
     * For each entry, queries the image table by fs_id. When a row exists, its columns are
     * overwritten with the server's values; entries without a row are skipped. The pack is cleared
     * afterwards.
     */
    private void updateExistingFiles(List<CloudFile> addImageFilesPack) {
        int size = addImageFilesPack.size();
        if (size == 0) {
            return;
        }

        String[] projection = new String[] { "fs_id" };
        String selection = "fs_id=?";
        // One args array is reused, its single slot overwritten with each file's id before the
        // query.
        String[] selectionArgs = new String[] { "" };
        // One ContentValues is reused across files; every iteration puts the same nine keys, so no
        // value from the previous file survives.
        ContentValues values = new ContentValues();
        Uri uri = CloudImageFilesContract.getCloudImageUri(userName);
        for (CloudFile cloudFile : addImageFilesPack) {
            selectionArgs[0] = String.valueOf(cloudFile.id);
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);

                values.put("fs_id", cloudFile.id);
                values.put("client_ctime", cloudFile.localCTime);
                values.put("client_mtime", cloudFile.localMTime);
                values.put("file_md5", cloudFile.md5);
                values.put("file_name", cloudFile.filename);
                values.put("server_ctime", cloudFile.serverCTime);
                values.put("server_mtime", cloudFile.serverMTime);
                values.put("server_path", cloudFile.path);
                values.put("file_size", cloudFile.size);

                // A null cursor or zero rows means there is no image row for this id, so no update
                // is made.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    contentResolver.update(CloudImageFilesContract.getCloudImageUri(userName), values, selection, new String[] { String.valueOf(cloudFile.id) });
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        addImageFilesPack.clear();
    }

    /**
     * Collects the pack's paths and hands them to deleteFilesAndTasks in one call. Its
     * RemoteException and OperationApplicationException are logged and swallowed. A failed
     * deletion therefore does not stop the page, and the pack is still cleared.
     */
    private void queueDeleteFiles(ArrayList<ContentProviderOperation> opList, CloudFileProviderHelper cloudFileProviderHelper, List<CloudFile> deleteFilesPack) {
        if (deleteFilesPack.size() == 0) {
            return;
        }

        List<String> paths = new LinkedList<String>();
        for (CloudFile cloudFile : deleteFilesPack) {
            paths.add(cloudFile.path);
        }

        try {
            cloudFileProviderHelper.deleteFilesAndTasks(BaseApplication.getInstance(), paths);
        } catch (android.os.RemoteException e) {
            Logger.error("DiffParser", "processDeleteFiles", e);
        } catch (OperationApplicationException e) {
            Logger.error("DiffParser", "processDeleteFiles", e);
        }
        
        paths.clear();
        deleteFilesPack.clear();
    }

    /**
     * Deletes every image row whose server_path is in the pack with a single IN query, then clears
     * the pack.
     */
    private void deleteByServerPath(List<CloudFile> deleteFilesPack) {
        if (deleteFilesPack.size() == 0) {
            return;
        }
        
        contentResolver.delete(CloudImageFilesContract.getCloudImageUri(userName), "server_path IN " + buildServerPathInClause(deleteFilesPack), null);
        deleteFilesPack.clear();
    }

    /**
     * Builds a parenthesised, comma-separated list of quoted paths. sqlEscapeString wraps each one
     * in single quotes and doubles inner quotes, so the paths a and it's become ('a','it''s').
     * deleteByServerPath never calls it with an empty pack.
     */
    private String buildServerPathInClause(List<CloudFile> filePack) {
        int size = filePack.size();
        StringBuilder inClause = new StringBuilder();
        inClause.append("(");

        for (int i = 0; i < size; i++) {
            inClause.append(DatabaseUtils.sqlEscapeString(filePack.get(i).path));
            if (i != (size - 1)) {
                inClause.append(",");
            }
        }

        inClause.append(")");
        return inClause.toString();
    }
    
    //如果数据中数据量比较少，则用applyBatch直接插入
    private void applyOperations(ArrayList<ContentProviderOperation> opList) throws JSONException {
        // An empty list is a no-op. After a successful applyBatch the list is cleared so its
        // operations can't be applied twice. On failure the list is left as is, and both provider
        // exceptions are rethrown as JSONException.
        if (!opList.isEmpty()) {
            try {
                contentResolver.applyBatch(CloudFileContract.AUTHORITY, opList);
                opList.clear();
            } catch (android.os.RemoteException e) {
                Logger.error("DiffParser", "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.error("DiffParser", "flush", e);
                throw new JSONException(e.getMessage());
            }
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable leaves as is, while callers
        // infer T as RuntimeException and need no throws clause.
        throw (T) thrown;
    }
}
