/*
 * Turns file records into writes on the cloud image content URIs for a single user id. insertItems
 * first probes the provider with an empty bulkInsert. If the probe does not report a closed
 * database, it sends every record in one bulkInsert call. Otherwise it builds one insert operation
 * per record and applies them as a batch through flushOperations. Deletion by fs_id, and a cache
 * insert with no values, complete the set of writes.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.netdisk.cloudimage.io.model.DiffFileInfo;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * CloudImage数据库处理的辅助类
 *
 */
public class CloudImageProviderHelper {

    /**
     * User id for database.
     */
    private final String userId;

    /**
     * 构造函数
     * @param userId user id for database.
     */
    public CloudImageProviderHelper(final String userId) {
        // The user id is used to build every URI this helper writes to, so one helper serves one
        // user's tables.
        this.userId = userId;
    }

    /**
     * A null file name is replaced by an empty string, while every other value is passed through
     * as given. The context argument is not read.
     */
    public ContentProviderOperation buildInsertOperation(Context context,
                                                 String fsId,
                                                 String country,
                                                 String province,
                                                 String city,
                                                 String district,
                                                 String street,
                                                 int year,
                                                 int month,
                                                 int day,
                                                 long dateTaken,
                                                 double latitude,double longitude,
                                                 long localCtime,
                                                 long localMtime,
                                                 String fileMd5,
                                                 String fileName,
                                                 long ctime,
                                                 long mtime,
                                                 String path,
                                                 long fileSize) {

        if (fileName == null) {
            fileName = "";
        }
        return ContentProviderOperation.newInsert(CloudImageUri.buildFilesUri(userId))
                .withValue("fs_id", fsId)
                .withValue("country", country)
                .withValue("province", province)
                .withValue("city", city)
                .withValue("district", district)
                .withValue("street", street)
                .withValue("year", year)
                .withValue("month", month)
                .withValue("latitude", latitude)
                .withValue("longitude", longitude)
                .withValue("day", day)
                .withValue("date_taken", dateTaken)
                .withValue("client_ctime", localCtime)
                .withValue("client_mtime", localMtime)
                .withValue("file_md5", fileMd5)
                .withValue("file_name", fileName)
                .withValue("server_ctime", ctime)
                .withValue("server_mtime", mtime)
                .withValue("server_path", path)
                .withValue("file_size", fileSize).build();


    }

    /**
     * 插入文件列表信息
     *
     * @param context 上下文信息
     * @param fileInfos 文件列表，此列表不能有null元素
     */
    public void insertItems(Context context, List<DiffFileInfo> fileInfos) {
        // canBulkInsert is itself a bulkInsert call on this same URI. It therefore runs before the
        // real insert every time this method is called.
        Uri uri = CloudImageUri.buildFilesUri(userId);
        if (canBulkInsert(context, uri)) {
            // The array is sized to the full list and filled from the front, skipping nulls. For
            // example, a list of 3 with one null leaves the last slot null, so the array is
            // completely filled only when the list holds no null.
            ContentValues[] valuesArray = new ContentValues[fileInfos.size()];
            int i = 0;
            for (int j = 0 ; j < fileInfos.size() ; j++) {
                DiffFileInfo info = fileInfos.get(j);
                if (null == info) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("fs_id", info.fsId);
                values.put("country", info.country);
                values.put("province", info.province);
                values.put("city", info.city);
                values.put("district", info.district);
                values.put("street", info.street);
                values.put("year", info.year);
                values.put("month", info.month);
                values.put("day", info.day);
                values.put("date_taken", info.takenTime);
                values.put("latitude",info.latitude);
                values.put("longitude",info.longitude);
                values.put("client_ctime", info.localCtime);
                values.put("client_mtime", info.localMtime);
                values.put("file_md5", info.md5);
                values.put("file_name",info.serverFilename);
                values.put("server_ctime", info.serverCtime);
                values.put("server_mtime", info.serverMtime);
                values.put("server_path",info.path);
                values.put("file_size",info.size);

                valuesArray[i++] = values;
            }
            // The return code from bulkInsert is not checked here.
            context.getContentResolver().bulkInsert(uri,valuesArray);
        } else {
            try{
                // buildInsertOperations reads every element without a null check. A JSONException,
                // which is how flushOperations reports a failed batch, is logged and not rethrown.
                flushOperations(context, buildInsertOperations(context, fileInfos));
            } catch (JSONException e) {
                Logger.logException("CloudImageProviderHelper", "", e);
            }
        }
    }

    public void clearCache(Context context) {
        Uri uri = CloudImageUri.buildCacheUri(userId);
        // The insert carries no values. For the provider's cache code 5200, such an insert refills
        // the cache table from the newest rows of the main table.
        context.getContentResolver().insert(uri,null);
    }

    /**
     * 创建批量插入文件列表的{@link android.content.ContentProviderOperation}操作
     *
     * @param context 上下文信息
     * @param fileInfos 文件列表，此列表不能有null元素
     * @return 创建批量插入文件列表的 {@link android.content.ContentProviderOperation} 操作
     */
    public ArrayList<ContentProviderOperation> buildInsertOperations(Context context, List<DiffFileInfo> fileInfos) {
        // Makes one insert operation per list element, in list order. A null element throws
        // NullPointerException.
        int count = fileInfos.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(count);
        DiffFileInfo info;
        for (int i = 0; i < count; i++) {
            info = fileInfos.get(i);
            operations.add(buildInsertOperation(context,info.fsId,info.country,info.province
            ,info.city,info.district,info.street,info.year,info.month,info.day,info.takenTime
            ,info.latitude,info.longitude,info.localCtime,info.localMtime, info.md5,
            info.serverFilename,info.serverCtime,info.serverMtime, info.path,info.size));
        }
        return operations;
    }
    /**
     *删除网盘文件列表信息
     * @param context 上下文信息
     * @param fsIds 删除文件列表fskey
     * @return true 表示删除数目大于0
     */
    public boolean deleteByFsIds(Context context, List<String> fsIds) {
        String fsIdStr = buildFsIdInClause(fsIds);
        Uri uri = CloudImageUri.buildFilesUri(userId);
        // Returns true when at least one row was deleted. The IN list is built as literal text, so
        // no selection arguments are passed.
        return context.getContentResolver().delete(uri, "fs_id IN " + fsIdStr, null) > 0;
    }

    private String buildFsIdInClause(List<String> fsIds) {
        StringBuilder fsIdStr = new StringBuilder();
        fsIdStr.append("(");
        for (String fsId : fsIds) {
            // Each id is wrapped in single quotes, with inner quotes doubled. For example, [a,
            // b'c] becomes ('a','b''c'). An empty list gives (), because there is no trailing
            // comma to remove.
            fsIdStr.append("'").append(fsId.replaceAll("'", "''")).append("',");
        }
        if (fsIdStr.lastIndexOf(",") != -1) {
            fsIdStr.deleteCharAt(fsIdStr.length() - 1);
        }
        fsIdStr.append(")");
        return fsIdStr.toString();
    }

    /**
     * 刷新数据状态
     *
     * @param context 上下文信息
     * @param operations {@link android.content.ContentProviderOperation}操作
     * @return 刷新数据状态
     */
    public boolean flushOperations(Context context, ArrayList<ContentProviderOperation> operations) throws JSONException {
        boolean isFlush = false;
        // An empty list returns false without contacting the provider.
        if (!operations.isEmpty()) {
            ContentProviderResult[] contentProviderResults = null;
            try {
                contentProviderResults = context.getContentResolver()
                        .applyBatch(CloudImageContract.AUTHORITY, operations);
                // The caller's list is emptied only after applyBatch succeeds. On failure the
                // operations stay in the list.
                operations.clear();
            }
            catch (RemoteException e) {
                Logger.logException("CloudImageProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            }
            catch (OperationApplicationException e) {
                Logger.logException("CloudImageProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            }
            // Returns true only when applyBatch returned at least one result.
            if (contentProviderResults != null && contentProviderResults.length != 0) {
                isFlush = true;
            }
        }
        return isFlush;
    }

    private boolean canBulkInsert(Context context, Uri uri) {
        final int BUILK_DB_ERROR = -2;

        // The null array is a probe. CloudImageProvider.bulkInsert returns -2 for a closed
        // database and -1 for a null array on an open one, so any value other than -2 allows the
        // bulk path.
        int rtnCode = context.getContentResolver().bulkInsert(uri, null);
        return rtnCode != BUILK_DB_ERROR;
    }
}
