/*
 * Writes and deletes rows of the local file list through the content resolver, and scopes each URI
 * to the bduss given at construction. Single inserts go straight to the resolver. Batch inserts
 * turn each path into one insert operation and submit them together in one applyBatch call against
 * the contract authority. Batch failures are logged and rethrown as JSONException by
 * applyOperations, then caught in insertFiles, so callers only see a false result.
 */
package com.baidu.netdisk.localfile.scanner.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 对本地数据库的插入操作、删除操作的辅助类
 */

public class LocalFileProviderHelper {

    /**
     * Fixed at construction, and every URI built in this class carries it as the bduss query
     * parameter, so one helper only reaches one user's rows.
     */
    private String bduss;

    /**
     * 构造函数
     *
     * @param bduss 用户的bduss
     */
    public LocalFileProviderHelper(String bduss) {
        this.bduss = bduss;
    }

    /**
     * 批量删除分类的数据
     *
     * @param context  上下文对象
     * @param category 分类
     * @return 是否删除成功
     */
    public boolean deleteCategory(Context context, int category) {
        // Returns true only when the provider reports at least one deleted row; deleting a
        // category that has no rows returns false rather than failing.
        return context.getContentResolver().delete(LocalFileUris.buildCategoryUri(bduss, category), null, null) > 0;
    }

    /**
     * 添加单条记录到数据库
     *
     * @param context  上下文
     * @param path     文件本地路径
     * @param category 文件所属的分类
     */
    public void insertFile(Context context, String path, int category) {
        // These column keys must match those in buildInsertOperation, so that single and batch
        // inserts produce the same kind of row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("local_path", path);

        context.getContentResolver().insert(LocalFileUris.buildListUri(bduss), contentValues);
    }

    /**
     * 批量添加到数据库
     *
     * @param context  上下文
     * @param paths    文件路径集合
     * @param category 文件所属的分类
     */
    public boolean insertFiles(Context context, List<String> paths, int category) {
        // Assemble operations
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(paths.size());
        // Builds one insert per path, in list order. An empty list leads to no batch and a false
        // result, and a path that appears twice yields two insert operations.
        for (String path : paths) {
            operations.add(buildInsertOperation(path, category));
        }

        // Flush to database
        try {
            return applyOperations(context, operations);
        } catch (JSONException e) {
            // Batch failures reach this point already logged and wrapped by applyOperations.
            // Returning false here keeps the exception from reaching the caller.
            Logger.warn("LocalFileProviderHelper", "", e);
        }
        return false;
    }

    /**
     * 构建单条ContentProviderOperation
     *
     * @param path     文件本地路径
     * @param category 文件的分类
     * @return ContentProviderOperation
     */
    private ContentProviderOperation buildInsertOperation(String path, int category) {
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(LocalFileUris
                .buildListUri(bduss));
        builder.withValue("category", category);
        builder.withValue("local_path", path);
        return builder.build();
    }

    /**
     * 批量将ContentProviderOperation提交到provider
     *
     * @param context    Context
     * @param operations ContentProviderOperations
     * @return 执行结果
     * @throws org.json.JSONException 数据库操作异常
     */
    private boolean applyOperations(Context context, final ArrayList<ContentProviderOperation> operations)
            throws JSONException {

        // For an empty list applyBatch is skipped, so nothing is sent to the provider and the
        // result is false.
        if (!operations.isEmpty()) {
            ContentProviderResult[] results;
            try {
                results = context.getContentResolver().applyBatch(LocalFileContract.AUTHORITY, operations);
                // After a successful batch the passed list is emptied; after a failure it keeps
                // its operations.
                operations.clear();
            } catch (RemoteException e) {
                Logger.warn("LocalFileProviderHelper", "flush", e);
                // Each of the three failure types is logged under the tag flush and rethrown as
                // JSONException with the original message, because that is the only checked type
                // this method declares.
                throw new JSONException(e.getMessage());
            } catch (SQLiteException e) {
                Logger.warn("LocalFileProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.warn("LocalFileProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            }

            // Success is judged only by getting back a non-empty result array; for example, three
            // operations returning three results gives true, and the individual results are not
            // inspected.
            return results != null && results.length != 0;

        } else {
            return false;
        }
    }

}
