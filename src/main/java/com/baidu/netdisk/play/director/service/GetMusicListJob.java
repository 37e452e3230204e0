/*
 * Refreshes the music list when the server reports a new version. When a new list is available, it
 * wipes the local music files, rewrites the music table, and replaces the transfer tasks with one
 * per track. doWork runs the steps in order: requestMusicListVersion, requestMusicList, file
 * deletion, DirectorDbHelper2.saveMusics, then a batch of ContentProviderOperations applied
 * through applyOperations. It stores the new version in AnonymousConfigStorage only when every
 * step succeeds. The receiver gets code 1 or 2 from the success flag, and RemoteException and
 * IOException from any step go to the DirectorRequester error helpers.
 */
package com.baidu.netdisk.play.director.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.CfgInvokeMusicResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeVersionResponse;
import com.baidu.netdisk.play.director.network.model.DirectorMusic;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.TransferTaskWriter;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetMusicListJob extends BaseDirectorJob {

    private static final String TAG = "GetMusicListJob";

    public GetMusicListJob(String accessToken, Context context, Intent intent, ResultReceiver resultReceiver, String action) {
        super(accessToken, context, intent, resultReceiver, action);
    }

    @Override
    protected void doWork() {
        int version = AnonymousConfigStorage.getInstance().getInt("MUSIC_LIST_VERSION");

        boolean success = true;
        try {
            CfgInvokeVersionResponse versionResponse = requestMusicListVersion(accessToken, version);
            if (versionResponse != null && versionResponse.cfgObject != null) {
                int newVersion = versionResponse.cfgObject.musicListVersion;
                // With version 0 nothing is fetched, deleted or written; success stays true and
                // code 1 is sent.
                if (newVersion == 0)//版本号为0，认为不需要处理了，直接默认成功
                {

                } else {
                    //请求数据
                    CfgInvokeMusicResponse musicResponse = requestMusicList(accessToken, newVersion);
                    if (musicResponse != null && musicResponse.isResponseSuccess()) {
                        // success1 ANDs the result of every delete, so a single failed delete
                        // makes it false even if all the others succeed.
                        boolean success1 = true;
                        //先删除本地的音乐文件
                        File musicDir = new File(DirectorFileStorage.getMusicDir());
                        if (musicDir.exists()) {
                            File[] temp = musicDir.listFiles();
                            for (File file : temp) {
                                if (file.exists()) {
                                    success1 &= file.delete();
                                }
                            }
                        }

                        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(accessToken);
                        // The && short-circuits: if any delete failed, saveMusics is never called
                        // and result is false.
                        boolean result = success1 && dbHelper.saveMusics(musicResponse.cfgObject.music.list, true);

                        TransferTaskWriter writer = new TransferTaskWriter(accessToken);
                        ArrayList<ContentProviderOperation> dbOperations = new ArrayList<ContentProviderOperation>();
                        // The delete operation is placed first in the batch so that it is applied
                        // before every insert that follows it.
                        dbOperations.add(writer.buildDeleteOperation());

                        for (DirectorMusic music : musicResponse.cfgObject.music.list) {
                            String url = music.url;
                            // The stored URL stays encoded, while the local path is derived from
                            // its decoded form. decode can throw UnsupportedEncodingException, a
                            // subclass of IOException, which lands in the IOException catch and
                            // reports a network error.
                            String localPath = PathUtils.getLocalPath(URLDecoder.decode(url, "utf-8"));
                            dbOperations.add(writer.buildInsertOperation(url, localPath, -1));
                        }

                        // The batch is built even when result is false, but applyOperations runs
                        // only if the files were removed and the music rows were written. The
                        // version is saved only when the batch also succeeds.
                        if (result && dbHelper.applyOperations(context, dbOperations)) {
                            //更新版本号
                            AnonymousConfigStorage.getInstance().putInt("MUSIC_LIST_VERSION", newVersion);
                            AnonymousConfigStorage.getInstance().commit();
                        } else {
                            // By this point the local files may already be deleted while the old
                            // version remains stored, so the next run fetches the same list again.
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                }

            } else {
                success = false;
            }

            // Sends 1 on success and 2 when the version check or any step fails. Exceptions go
            // through sendRemoteError or sendNetworkError and send neither code.
            if (resultReceiver != null) {
                if (success) {
                    resultReceiver.send(1, Bundle.EMPTY);
                } else {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
            }

        } catch (RemoteException e) {
            Logger.d(TAG, e.getMessage(), e);
            DirectorRequester.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.d(TAG, e.getMessage(), e);
            DirectorRequester.sendNetworkError(e, resultReceiver);
        }

    }

    private CfgInvokeVersionResponse requestMusicListVersion(String accessToken, int version)
            throws RemoteException, IOException {
        ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>(1);
        // This one pair is the only parameter, and it carries the version this client last
        // applied.
        paramList.add(new BasicNameValuePair("director_music", String.valueOf(version)));
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.checkVersionConfig(paramList);
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
        }
        // A null from here makes doWork send code 2, the same as a reply without a cfgObject.
        return null;
    }

    /**
     * Returns null on the same setup and parse errors, which doWork treats as failure.
     */
    private CfgInvokeMusicResponse requestMusicList(String accessToken, int version)
            throws RemoteException, IOException {
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.fetchMusicConfig(version);
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
        }
        return null;
    }
}
