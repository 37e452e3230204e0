/*
 * Turns a category file-list HTTP response into rows of the cloud file content provider for one
 * account. parse delegates to parseCategoryFiles, which reads the body as UTF-8, maps it with
 * Gson, and turns parse failures and nonzero errno values into exceptions. It then builds one
 * insert-with-conflict operation per valid entry. Operations collect in one list that flushBatch
 * applies through the ContentResolver every 20 entries and once more at the end, clearing the list
 * after each successful batch.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.GetCategoryFileListResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析从服务端返回回来的数据
 * 
 */
public class CategoryFileListParser implements IApiResultParseable {

    /**
     * Resolver that receives each batch of operations; it is set by the constructor and used only
     * by flushBatch.
     */
    private ContentResolver resolver;

    /**
     * Account passed to CloudFileProviderHelper when building the insert operations.
     */
    private String account;

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseCategoryFiles(httpResponse);
    }

    public CategoryFileListParser(ContentResolver resolver, String account) {
        this.resolver = resolver;
        this.account = account;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions such as IOException and JSONException escape,
     * although the signature declares none.
     */
    @SneakyThrows
    public Integer parseCategoryFiles(HttpResponse response) {
        GetCategoryFileListResponse jsonResult;
        String result = null;
        try {
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            Gson gson = new Gson();
            jsonResult = gson.fromJson(result, GetCategoryFileListResponse.class);
        } catch (JsonSyntaxException e) {
            JSONObject json = new JSONObject(result);
            int errno = json.optInt("errno");
            if (errno != 0) {
                throw new RemoteException(errno, null);
            }
            throw new JSONException(e.getMessage());

        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());

        } catch (JsonParseException e) {
            // Only other JsonParseException subclasses reach this catch, because the syntax and IO
            // subclasses are caught first.
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (jsonResult == null) {
            throw new JSONException("GetCategoryFileListParser JsonParser is null.");
        }

        int errno = jsonResult.errno;
        if (errno != 0) {
            throw new RemoteException(errno, null);
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(20);

        CloudFileProviderHelper helper = new CloudFileProviderHelper(account);
        // Counts only entries that pass the id and path check, so batching follows accepted
        // entries, not array positions.
        int i = 0;
        for (CloudFile info : jsonResult.info) {

            // Entries with a non-positive id or an empty path are logged and skipped without
            // producing an operation.
            if (info.id <= 0 || TextUtils.isEmpty(info.path)) {
                Logger.info("GetCategoryFileListParser", "parse fid or path is invalid");
                continue;
            }
            ContentProviderOperation operation = helper.buildInsertOperationWithConflict(info.path, info.filename,
                    CloudFileContract.isDirectory(info.isDir), info.category, info.property,
                    String.valueOf(info.id), info.serverCTime, info.serverMTime,
                    info.localCTime, info.localMTime, info.md5, info.size, PathUtils.getParentPath(info.path), false);

            operationList.add(operation);
            i++;
            // 每满20个写入一次
            if (i % 20 == 0) {
                Logger.info("GetCategoryFileListParser", "flush batch.size(): " + operationList.size() + " and i:"
                        + i);
                // Example: 45 valid entries flush at i = 20 and i = 40, leaving 5 for the final
                // flush after the loop.
                flushBatch(operationList);
            }
        }

        flushBatch(operationList);
        // Returns the length of the received array, which includes skipped invalid entries.
        return jsonResult.info.length;
    }

    /**
     * Applies all pending operations in one applyBatch call. The list is cleared only after
     * success, and both provider failures are logged and rethrown as JSONException.
     */
    private void flushBatch(ArrayList<ContentProviderOperation> operationList) throws JSONException {
        try {
            resolver.applyBatch(CloudFileContract.AUTHORITY, operationList);
            operationList.clear();

        } catch (android.os.RemoteException e) {
            Logger.error("GetCategoryFileListParser", "", e);
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            Logger.error("GetCategoryFileListParser", "", e);
            throw new JSONException(e.getMessage());
        }
    }
}
