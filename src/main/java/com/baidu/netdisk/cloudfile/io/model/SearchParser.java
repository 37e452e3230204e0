/*
 * Turns a file search HTTP response into a list of content provider insert operations for the
 * local file cache. Gson reads the UTF-8 body into a GetDirectoryFileListResponse, and its
 * exceptions are mapped to JSONException or IOException. A null result or a nonzero errno stops
 * parsing with an exception. Each listed file with a positive id and a nonempty path becomes one
 * insert built by a CloudFileProviderHelper for the user given at construction. The operations are
 * returned to the caller, not applied here.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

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
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 
 * 文件搜索接口解析类<br>
 * <p>
 * 解析服务器返回的文件列表数据，封装本地数据库插入操作，并返回插入操作列表
 * 
 */
public class SearchParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {
    
    private static final String TAG = "SearchParser";
    
    // 用户BDUSS
    private String mBduss;

    /**
     * The bduss is handed to the CloudFileProviderHelper that each parse call creates.
     */
    public SearchParser(String bduss) {
        mBduss = bduss;
    }

    /**
     * <p/>
     * 文件搜索接口解析类
     */
    @Override
    public ArrayList<ContentProviderOperation> parse(HttpResponse response) throws JSONException, IOException,
            RemoteException {
        Gson gson = new Gson();

        GetDirectoryFileListResponse result;
        // JsonSyntaxException and JsonIOException both extend JsonParseException, so Java requires
        // them to be caught before it. Because of this order, an I/O failure inside Gson surfaces
        // as IOException, while every other Gson failure surfaces as JSONException.
        try {
            result = gson.fromJson(new InputStreamReader(response.getEntity().getContent(), "UTF-8"),
                    GetDirectoryFileListResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null when the body is empty, so this turns that case into a JSONException
        // instead of a later NullPointerException.
        if (result == null) {
            throw new JSONException("SearchParser JsonParser is null.");
        }
        if (result.errno != 0) {
            throw new RemoteException(result.errno, null);
        }
        // The list is sized to the full server list. Entries that are skipped below simply leave
        // the result shorter than result.list.length.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(result.list.length);
        CloudFileProviderHelper fileProviderHelper = new CloudFileProviderHelper(mBduss);
        // 遍历返回文件列表，插入到本地数据库中
        for (CloudFile cloudFile : result.list) {
            // Entries with an id of 0 or less, or with an empty path, are logged and dropped. For
            // example, id 0 with path /a.txt produces no operation.
            if (cloudFile.id <= 0 || TextUtils.isEmpty(cloudFile.path)) {
                Logger.warn(TAG, "parse fid or path is invalid");
                continue;
            }
            // The fid is stored as the decimal string of id, and the parent path is derived from
            // the file path by PathUtils. The isDir value counts as a directory only when it
            // equals 1.
            ContentProviderOperation operation = fileProviderHelper.buildInsertOperationDefault(cloudFile.path,
                    cloudFile.filename, CloudFileContract.isDirectory(cloudFile.isDir),
                    cloudFile.category, cloudFile.property, String.valueOf(cloudFile.id), cloudFile.serverCTime,
                    cloudFile.serverMTime, cloudFile.localCTime, cloudFile.localMTime,
                    cloudFile.md5, cloudFile.size, PathUtils.getParentPath(cloudFile.path));
            operations.add(operation);
        }
        return operations;
    }
    
}
