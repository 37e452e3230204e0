package com.baidu.netdisk.cloudfile.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.util.Pair;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveFile;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisk.cloudfile.io.parser.CategoryFileListParser;
import com.baidu.netdisk.cloudfile.io.parser.CreateDirectoryParser;
import com.baidu.netdisk.cloudfile.io.parser.DeleteParser;
import com.baidu.netdisk.cloudfile.io.parser.DiffParser;
import com.baidu.netdisk.cloudfile.io.parser.FileManagerTaskParser;
import com.baidu.netdisk.cloudfile.io.parser.FileMetaParser;
import com.baidu.netdisk.cloudfile.io.parser.FileMoveParser;
import com.baidu.netdisk.cloudfile.io.parser.FileRenameParser;
import com.baidu.netdisk.cloudfile.io.parser.QuotaParser;
import com.baidu.netdisk.cloudfile.io.parser.VideoMetasParser;
import com.baidu.netdisk.cloudfile.io.parser.VideoResolutionParser;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests on the user's cloud files: listing, metas, quota, diff and the file manager
 * (create directory, rename, move, delete and the query of a file manager task). Every method
 * sends one request for the account given at construction; server errors reach the caller as
 * RemoteException through the parsers.
 */
public class CloudFileApi extends AuthRequest {

    public CloudFileApi(String bduss) {
        super(bduss);
    }

    /**
     * The metas of the given files, with their download links when needDlink is set.
     */
    public GetMetaResponse getMeta(List<String> paths, boolean needDlink) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "filemetas";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("target", new JSONArray(paths).toString()));
        params.add(new BasicNameValuePair("dlink", needDlink ? "1" : "0"));
        return new NetworkTask<GetMetaResponse>().execute(buildGet(url, params), new FileMetaParser());
    }

    /**
     * The space of the account and how much of it is used.
     */
    public Quota getQuota() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException, IOException, RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "quota";
        return new NetworkTask<Quota>().execute(buildSimpleGet(url), new QuotaParser());
    }

    /**
     * One page of a directory, from entry start on, at most limit entries, ordered by the field
     * by (newest first). The parser writes the page to the local tables and returns its count.
     */
    public int getDirectoryFileList(ContentResolver resolver, String dir, int start, int limit, String by,
            boolean needBlock, boolean needMeta, IApiResultParseable<Integer> parser) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "list";
        List<NameValuePair> params = new ArrayList<NameValuePair>(7);
        params.add(new BasicNameValuePair("dir", dir));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair("order", by));
        params.add(new BasicNameValuePair("desc", "1"));
        params.add(new BasicNameValuePair("block", needBlock ? "1" : "0"));
        params.add(new BasicNameValuePair("meta", needMeta ? "1" : "0"));
        Integer count = new NetworkTask<Integer>().execute(buildGet(url, params), parser);
        return count == null ? -1 : count;
    }

    /**
     * One page (counted from 1) of the files of a category, num per page. A thumbnail size above
     * 0 asks for thumbnails of that size. The parser writes the page to the local tables.
     */
    public int getCategoryFileList(ContentResolver resolver, int category, int page, int num, String by,
            boolean needThumb, boolean needMeta, int size) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "categorylist";
        List<NameValuePair> params = new ArrayList<NameValuePair>(8);
        params.add(new BasicNameValuePair("category", String.valueOf(category)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("num", String.valueOf(num)));
        params.add(new BasicNameValuePair("order", by));
        params.add(new BasicNameValuePair("desc", "1"));
        params.add(new BasicNameValuePair("thumb", needThumb ? "1" : "0"));
        params.add(new BasicNameValuePair("meta", needMeta ? "1" : "0"));
        if (size > 0) {
            params.add(new BasicNameValuePair("size", String.valueOf(size)));
        }
        Integer count = new NetworkTask<Integer>().execute(buildGet(url, params),
                new CategoryFileListParser(resolver, token));
        return count == null ? -1 : count;
    }

    /**
     * Creates a directory on the server and returns the insert of it for the local tables (empty
     * when the reply holds no valid directory). A taken name fails when isNoRename is set;
     * otherwise the server picks a free name.
     */
    public ArrayList<ContentProviderOperation> buildCreateDirectory(String path, long localCTime, long localMTime,
            List<String> blockList, boolean isNoRename) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException, IOException, RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "create?a=commit";
        List<NameValuePair> params = new ArrayList<NameValuePair>(7);
        params.add(new BasicNameValuePair("path", path));
        params.add(new BasicNameValuePair("isdir", "1"));
        params.add(new BasicNameValuePair("size", "0"));
        params.add(new BasicNameValuePair("block_list", new JSONArray(blockList).toString()));
        params.add(new BasicNameValuePair("local_ctime", String.valueOf(localCTime)));
        params.add(new BasicNameValuePair("local_mtime", String.valueOf(localMTime)));
        params.add(new BasicNameValuePair("rtype", isNoRename ? "0" : "1"));
        return new NetworkTask<ArrayList<ContentProviderOperation>>().execute(buildPostForm(url, params),
                new CreateDirectoryParser(token));
    }

    /**
     * Deletes files and directories. With async above 0 the server may answer with a task id
     * instead of doing it at once.
     */
    public FileManagerResult deleteFiles(List<String> paths, int async, String onDup) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("filelist", new JSONArray(paths).toString()));
        return new NetworkTask<FileManagerResult>().execute(
                buildPostForm(buildFileManagerUrl("delete", async, onDup), params), new DeleteParser());
    }

    /**
     * Moves files into the directory dest, each under its own new name and duplicate rule.
     */
    public FileManagerResult move(List<MoveFile> files, String dest, int async) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        JSONArray list = new JSONArray();
        for (MoveFile file : files) {
            JSONObject item = new JSONObject();
            item.put("path", file.path);
            item.put("dest", dest);
            item.put("newname", file.name);
            if (file.ondup != null) {
                item.put("ondup", file.ondup);
            }
            list.put(item);
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("filelist", list.toString()));
        return new NetworkTask<FileManagerResult>().execute(
                buildPostForm(buildFileManagerUrl("move", async, null), params), new FileMoveParser());
    }

    /**
     * Renames a file or directory in place. Returns the task id when the server runs it as a
     * task, else 0.
     */
    public long rename(String path, String newName, int async, String onDup) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        JSONObject item = new JSONObject();
        item.put("path", path);
        item.put("newname", newName);
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("filelist", new JSONArray().put(item).toString()));
        Long taskId = new NetworkTask<Long>().execute(
                buildPostForm(buildFileManagerUrl("rename", async, onDup), params), new FileRenameParser());
        return taskId == null ? 0 : taskId;
    }

    /**
     * The state of a file manager task the server runs.
     */
    public FileManagerTaskResponse queryFileManagerTask(long taskId) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        String url = UrlBuilder.getPanShareUrl() + "taskquery";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("taskid", String.valueOf(taskId)));
        return new NetworkTask<FileManagerTaskResponse>().execute(buildGet(url, params), new FileManagerTaskParser());
    }

    /**
     * One page of the changes since cursor (all files when the cursor is empty). The parser
     * applies them to the local tables and returns the next cursor and whether more remain.
     */
    public Pair<String, Boolean> fetchDiff(ContentResolver resolver, String cursor) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "diff";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("cursor", cursor == null || cursor.length() == 0 ? "null" : cursor));
        return new NetworkTask<Pair<String, Boolean>>().execute(buildGet(url, params),
                new DiffParser(resolver, token));
    }

    /**
     * The durations, links, sizes and md5s of videos, from the file service of the store.
     */
    public ArrayList<VideoDurationMetas> getVideoDurationMetas(List<String> paths) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, JSONException, IOException,
            RemoteException {
        String url = UrlBuilder.getPcsBaseUrl() + "?method=meta";
        JSONArray list = new JSONArray();
        for (String path : paths) {
            list.put(new JSONObject().put("path", path));
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("param", new JSONObject().put("list", list).toString()));
        return new NetworkTask<ArrayList<VideoDurationMetas>>().execute(buildPostForm(url, params),
                new VideoResolutionParser());
    }

    /**
     * The download links and durations of videos, in the order of paths.
     */
    public Pair<ArrayList<String>, ArrayList<Integer>> getVideoDlinksAndDurations(List<String> paths)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException, IOException, RemoteException {
        String url = UrlBuilder.getPanApiUrl() + "filemetas";
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("target", new JSONArray(paths).toString()));
        params.add(new BasicNameValuePair("dlink", "1"));
        params.add(new BasicNameValuePair("media", "1"));
        return new NetworkTask<Pair<ArrayList<String>, ArrayList<Integer>>>().execute(buildGet(url, params),
                new VideoMetasParser());
    }

    private String buildFileManagerUrl(String opera, int async, String onDup) {
        StringBuilder url = new StringBuilder(UrlBuilder.getPanApiUrl()).append("filemanager?opera=")
                .append(opera).append("&async=").append(async);
        if (onDup != null && onDup.length() > 0) {
            url.append("&ondup=").append(onDup);
        }
        return url.toString();
    }
}
