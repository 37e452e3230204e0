/*
 * Pushes the user's nickname and thumbnail URL to the server. Once that call succeeds, it copies a
 * non-empty nickname into AccountUtils and replies 1. Remote errors and network errors, including
 * setup failures that updateSelfInfo rewraps, go to the receiver through ServiceHelper.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class GetSelfInfoJob extends BaseDirectorJob {

	public GetSelfInfoJob(String jobName, Context context, Intent intent,
			ResultReceiver resultReceiver, String accessToken) {
		super(jobName, context, intent, resultReceiver, accessToken);
	}

	@Override
	protected void doWork() {
		String nickName = intent
				.getStringExtra("com.baidu.netdisk.play.director.extra.NICK_NAME");
		// The thumbnail URL is read from the DIRECTOR_NAME extra. Either value is null if its
		// extra is absent, and it is passed to the API as is.
		String thumbUrl = intent
				.getStringExtra("com.baidu.netdisk.play.director.extra.DIRECTOR_NAME");
		try {
			updateSelfInfo(accessToken, nickName, thumbUrl);
			// The local nickname changes only after the server update returned without throwing,
			// so a failed request leaves the stored nickname untouched. An empty or null nickname
			// is never written locally.
			if (!TextUtils.isEmpty(nickName)) {
				AccountUtils.getInstance().updateNickName(context, nickName);
			}
			if (resultReceiver != null) {
				resultReceiver.send(1, Bundle.EMPTY);
			}
		} catch (RemoteException e) {
			// The receiver is notified before logging; in both error branches the local nickname
			// is untouched and code 1 is not sent.
			ServiceHelper.sendRemoteError(e, resultReceiver);
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
		} catch (IOException e) {
			ServiceHelper.sendNetworkError(e, resultReceiver);
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
		}

	}

	/**
	 * JSON and key/TLS setup failures are logged and rethrown as IOException, so doWork keeps the
	 * local nickname and reports a network error.
	 */
	void updateSelfInfo(String accessToken, String nickName, String thumbUrl)
			throws RemoteException, IOException {
		try {
			new DirectorApi(accessToken).updateSelfInfo(nickName, thumbUrl);
		} catch (KeyManagementException e) {
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
			throw new IOException(e.getMessage());
		} catch (UnrecoverableKeyException e) {
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
			throw new IOException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
			throw new IOException(e.getMessage());
		} catch (KeyStoreException e) {
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
			throw new IOException(e.getMessage());
		} catch (JSONException e) {
			Logger.logError("GetSelfInfoJob", e.getMessage(), e);
			throw new IOException(e.getMessage());
		}
	}
}
