/*
 * Saves the entries of a directory listing response to the local cloud file store for one account.
 * parseDirectoryFiles decodes the UTF-8 body with Gson and turns decoding failures, a nonzero
 * errno or a missing list into exceptions. It then collects valid entries into a LinkedList that
 * saveBatch writes every 400 entries and once more after the loop. When isPartial is false, each
 * saved batch is also passed to insertRefreshFiles.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.GetDirectoryFileListResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录列表
 * 
 * 
 */
public class DirectoryFileListParser implements IApiResultParseable {

    private final String account;

    /**
     * Set per instance; when true, saveBatch skips insertRefreshFiles.
     */
    private final boolean isPartial;

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseDirectoryFiles(httpResponse);
    }

    public DirectoryFileListParser(String account, boolean isPartial) {
        super();
        this.account = account;
        this.isPartial = isPartial;
    }

    @SneakyThrows
    public Integer parseDirectoryFiles(HttpResponse response) {
        GetDirectoryFileListResponse jsonResult;
        String result = null;
        try {
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
            Gson gson = new Gson();
            jsonResult = gson.fromJson(result, GetDirectoryFileListResponse.class);
        } catch (JsonSyntaxException e) {
            JSONObject json = new JSONObject(result);
            int errno = json.optInt("errno");
            if (errno != 0) {
                throw new RemoteException(errno, null);
            }
            throw new JSONException(e.getMessage());

        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());

        } catch (IllegalArgumentException e) {
            // There is no JsonParseException catch here, so other Gson parse failures propagate as
            // thrown.
            throw new JSONException(e.getMessage());
        }

        if (jsonResult == null) {
            throw new JSONException("GetDirectoryFileListParser JsonParser is null.");
        }

        int errno = jsonResult.errno;
        if (errno != 0) {
            throw new RemoteException(errno, null);
        }

        // A response with errno 0 but no list is treated as a parse failure.
        if (null == jsonResult.list) {
            throw new JSONException("GetDirectoryFileListParser JsonParser is null.");
        }

        CloudFileProviderHelper helper = new CloudFileProviderHelper(account);

        // Counts only accepted entries; for example, 900 valid entries are saved as 400, 400 and a
        // final 100.
        int count = 0;
        List<CloudFile> cloudFileList = new LinkedList<CloudFile>();
        for (CloudFile cloudFile : jsonResult.list) {
            if (cloudFile.id <= 0 || TextUtils.isEmpty(cloudFile.path)) {
                Logger.debug("GetDirectoryFileListParser", "parse fid or path is invalid");
                continue;
            }
            cloudFileList.add(cloudFile);
            count++;
            // 每满400个就保存一次
            if (count % 400 == 0) {
                saveBatch(helper, cloudFileList);
            }
        }
        saveBatch(helper, cloudFileList);
        // 返回个数
        return jsonResult.list.length;
    }

    /**
     * Does nothing for an empty list, so the final call after an exact multiple of 400 writes
     * nothing. Otherwise it saves the list, passes the same list to insertRefreshFiles when not
     * partial, and clears it for reuse.
     */
    private void saveBatch(CloudFileProviderHelper helper, List<CloudFile> cloudFileList) {
        if (!cloudFileList.isEmpty()) {
            helper.saveCloudFiles(BaseApplication.getInstance(), cloudFileList, false);
            if (!isPartial) {
                helper.insertRefreshFiles(BaseApplication.getInstance(), cloudFileList);
            }
            cloudFileList.clear();
        }
    }

}
