/*
 * Fetches the file list of one shared folder: doWork reads the directory, uk, share id, file share
 * id and private key from the intent, normalises them and calls fetchShareFileList. That method
 * asks ShareFileApi.listFolderByPath and returns null when a security, protocol or JSON error is
 * caught. A non-null list is sent to the result receiver as a parcelable array list with code 1,
 * and a null list yields code 2. An IOException is forwarded as a network error and ends the job.
 */
package com.baidu.netdisk.share.job;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.share.io.ShareFileApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class ShareListSingleFileInfoJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String account;

    private final ResultReceiver resultReceiver;

    public ShareListSingleFileInfoJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("GetShareListSingleFileInfoJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {

        // 获取Intent中的所有的参数
        String dir = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        // Brings dir to exactly one level of encoding. If decoding changes it, it was already
        // encoded and is decoded once, then encoded again; for example "/a b" and "%2Fa%20b" both
        // end as "%2Fa%20b", since Uri.encode also escapes the slash.
        if (!dir.equals(Uri.decode(dir))) {
            dir = Uri.decode(dir);
        }
        dir = Uri.encode(dir);
        String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        // TextUtils.isEmpty covers both null and empty values before trim; the file share id below
        // is passed on untrimmed.
        if (!TextUtils.isEmpty(uk)) {
            uk = uk.trim();
        }
        String shareid = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
        if (!TextUtils.isEmpty(shareid)) {
            shareid = shareid.trim();
        }
        String key = intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY");
        if (!TextUtils.isEmpty(key)) {
            key = key.trim();
        }
        String fileid = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_SHARE_ID");

        List<CloudFile> list = new ArrayList<CloudFile>();
        List<CloudFile> cloudFiles = null;

        try {
            cloudFiles = fetchShareFileList(account, uk, shareid, fileid, dir, key);
        } catch (RemoteException e) {
            Logger.debug("GetShareListSingleFileInfoJob", e.getMessage());
        } catch (IOException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
            return;
        }

        if (cloudFiles == null) {
            if (resultReceiver != null) {
                resultReceiver.send(2, Bundle.EMPTY);
            }
        } else {
            // Copying into the ArrayList created above means the cast in putParcelableArrayList
            // cannot fail, whatever List type the API returned.
            list.addAll(cloudFiles);
            if (resultReceiver != null) {
                Bundle result = new Bundle();
                result.putParcelableArrayList("com.baidu.netdisk.RESULT", (ArrayList<CloudFile>) list);
                resultReceiver.send(1, result);
            }
        }
    }

    /**
     * 获取单个分享文件列表的信息
     *
     * @param uk
     *            用户的百度 UK
     * @param shareid
     *            所要获取的文件夹的分享 id
     * @param fileid
     *            所要获取文件的file id
     * @param dir
     *            所要获取的文件夹
     * @param sign
     *            所要获取的文件夹的私钥
     */
    public List<CloudFile> fetchShareFileList(String account, String uk, String shareid, String fileid, String dir, String sign)
            throws RemoteException, IOException {
        List<CloudFile> lists = null;
        // sign receives the trimmed private key. Caught security, protocol and JSON exceptions
        // leave lists null, which doWork reports as code 2, while RemoteException and other
        // IOExceptions propagate.
        try {
            ShareFileApi iShare = new ShareFileApi(account);
            lists = iShare.listFolderByPath(uk, shareid, fileid, dir, sign);
        } catch (KeyManagementException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
        } catch (KeyStoreException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
        } catch (JSONException e) {
            Logger.info("GetShareListSingleFileInfoJob", "", e);
        }
        return lists;
    }
}
