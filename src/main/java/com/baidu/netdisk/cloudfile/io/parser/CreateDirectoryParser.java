/*
 * Turns the server's reply to a create-folder request into a list of content-provider insert
 * operations for the user's cloud-file table. The list holds one operation, or none when the reply
 * lacks a usable id or path. parse delegates to parseCreateDirectory. It reads the body as UTF-8
 * JSON with Gson, maps Gson failures onto JSONException or IOException, and rejects a null result
 * or a nonzero errno with an exception. It then derives the parent directory and file name from
 * the returned path. The operations are only built here; applying them is left to the caller.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CreateFileResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/********************************************************************************
 *
 * 名字：CreateDirectoryParser
 * 描述：创建目录（文件夹）解析
 *
 ********************************************************************************/
public class CreateDirectoryParser implements IApiResultParseable {

    /**
     * Handed to CloudFileProviderHelper so the built operation is scoped to this user.
     */
    private String userId;

    public CreateDirectoryParser(String userId) {
        this.userId = userId;
    }

    public ArrayList<ContentProviderOperation> parseCreateDirectory(HttpResponse response) {

        CreateFileResponse createFileResponse = null;
        try {
            // The inner try exists only to turn each Gson exception type into a checked
            // JSONException or IOException, which the outer catch then rethrows unchanged.
            try {
                Gson gson = new Gson();
                // The stream goes straight into Gson without being read into a string first, so
                // the raw body is never logged here, only the decoded object.
                InputStreamReader reader = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                createFileResponse = gson.fromJson(reader, CreateFileResponse.class);
            } catch (JsonSyntaxException exp) {
                throw new JSONException(exp.getMessage());
            } catch (JsonIOException exp) {
                throw new IOException(exp.getMessage());
            } catch (JsonParseException exp) {
                throw new JSONException(exp.getMessage());
            } catch (IllegalArgumentException exp) {
                throw new JSONException(exp.getMessage());
            }
            
            Logger.info("CreateDirectoryParser", "createFileResponse:" + createFileResponse);
            // Gson's fromJson yields null for an empty body, which is reported as a parse failure.
            if (createFileResponse == null) {
                throw new JSONException("CreateDirectoryParser JsonParser is null.");
            }

            // Any nonzero server errno becomes a RemoteException carrying that code.
            if (createFileResponse.errno != 0) {
                throw new RemoteException(createFileResponse.errno, null);
            }
            

            ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>(1);
            
            // A missing id or empty path is not an error: the caller gets an empty list and
            // nothing is inserted.
            if (createFileResponse.fs_id <= 0 || TextUtils.isEmpty(createFileResponse.path)) {
                Logger.info("CreateDirectoryParser", "parse fid or path is invalid");
                return opList;
            }
            CloudFileProviderHelper cloudFileProviderHelper = new CloudFileProviderHelper(userId);

            // 解析返回的服务器path
            String serverPath = PathUtils.normalizePath(createFileResponse.path);
            String parentDir = null;
            // If the separator is "/", then "x:/a/b" gives pos 4 and posStartPrefix 1, so
            // parentDir is substring(2, 5) = "/a/". "/a/b" without a colon gives "/a/". A path
            // with no separator gets the separator itself. The parent always keeps its trailing
            // separator.
            int pos = serverPath.lastIndexOf(PathUtils.SEPARATOR);
            int posStartPrefix = serverPath.indexOf(":");
            if (pos != -1 && posStartPrefix != -1) {
                parentDir = serverPath.substring(posStartPrefix + 1, pos + 1).trim();
            } else if (pos > -1) {
                parentDir = serverPath.substring(0, pos + 1).trim();
            } else {
                parentDir = PathUtils.SEPARATOR;
            }
            Logger.info("CreateDirectoryParser", "CreateDirectoryParser parentPath:" + parentDir);
            
            // The file name comes from the raw response path, while parentDir came from the
            // normalized serverPath.
            String fileName = PathUtils.getFileName(createFileResponse.path);
            Logger.info("CreateDirectoryParser", "CreateDirectoryParser fileName:" + fileName);
            // A zero server time is replaced by the current time in seconds (milliseconds divided
            // by 1000). The resulting value fills all four time arguments of the insert.
            if(createFileResponse.mtime == 0){
                Logger.warn("CreateDirectoryParser", "the Server_mtime to create folder is 0.");
                createFileResponse.mtime = System.currentTimeMillis()/1000;
            }
            
            // fs_id goes in as a decimal string, and the row's path is the raw response path, not
            // serverPath.
            ContentProviderOperation cpo = cloudFileProviderHelper.buildInsertOperation(
                    createFileResponse.path,
                    fileName,
                    String.valueOf(createFileResponse.fs_id),
                    createFileResponse.mtime,
                    createFileResponse.mtime,
                    createFileResponse.mtime,
                    createFileResponse.mtime,
                    parentDir);
            opList.add(cpo);
            return opList;
            
        } catch (Throwable tr) {
            // Every failure above, including the JSONException, IOException and RemoteException
            // raised here, reaches the caller of parse as its original type.
            throw sneakyThrow(tr);
        }
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseCreateDirectory(response);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it is never checked at runtime and the original throwable is
        // thrown as is. Callers let T infer as RuntimeException, so they need no throws clause.
        // The RuntimeException return type lets them write throw sneakyThrow(...) so the compiler
        // treats that path as ended.
        throw (T) thrown;
    }
}
