/*
 * Keeps a locally stored share text in step with a versioned server config. doWork reads the
 * stored version and asks the server for the current one through fetchVersion. When the server
 * gives a nonzero version, it downloads the content through fetchWeiboShare and stores the version
 * and content in AnonymousConfigStorage. The receiver gets 1 on success or when there is nothing
 * to fetch, 2 when either response is missing or unsuccessful, and ServiceHelper errors for remote
 * or network exceptions.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.CfgInvokeVersionResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeWeiboShareResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetWeiboShareContentJob extends BaseDirectorJob {

	public GetWeiboShareContentJob(String jobName, Context context,
			Intent intent, ResultReceiver resultReceiver, String accessToken) {
		super(jobName, context, intent, resultReceiver, accessToken);
	}

	@Override
	protected void doWork() {
		// The stored version is sent to the server as the client's current version; it is only
		// rewritten after new content has been saved.
		int oldVersion = AnonymousConfigStorage.getInstance().getInt(
				"KEY_WEIBOSHARE_CONTENT_VERSION");
		try {
			CfgInvokeVersionResponse cfgInvokeVersionResponse = fetchVersion(accessToken, oldVersion);
			boolean result = true;
			if (cfgInvokeVersionResponse != null
					&& cfgInvokeVersionResponse.cfgObject != null) {
				int newVersion = cfgInvokeVersionResponse.cfgObject.weiboshareContentVersion;
				// Example: with 3 stored and 5 reported by the server, the content for version 5
				// is fetched and both keys are updated to 5 and its text. If the server reports 0,
				// nothing is fetched, storage is unchanged and code 1 is still sent. The fetch
				// also runs when the server repeats the stored version.
				if (newVersion != 0) {
					CfgInvokeWeiboShareResponse cfgInvokeWeiboIdResponse = fetchWeiboShare(
							accessToken, newVersion);
					if (cfgInvokeWeiboIdResponse != null
							&& cfgInvokeWeiboIdResponse.isResponseSuccess()) {
						String weiboid = cfgInvokeWeiboIdResponse.cfgObject.weiboShare.content;
						// Version and content are written together and committed once, so this job
						// does not advance the saved version without its content.
						AnonymousConfigStorage.getInstance().putInt(
								"KEY_WEIBOSHARE_CONTENT_VERSION", newVersion);
						AnonymousConfigStorage.getInstance().putString(
								"KEY_WEIBOSHARE_CONTENT",
								weiboid);
						AnonymousConfigStorage.getInstance().commit();
					} else {
						result = false;
					}
				}
			} else {
				result = false;
			}
			if (resultReceiver != null) {
				if (result) {
					resultReceiver.send(1, Bundle.EMPTY);
				} else {
					resultReceiver.send(2, Bundle.EMPTY);
				}
			}
		} catch (RemoteException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
			ServiceHelper.sendRemoteError(e, resultReceiver);
		} catch (IOException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
			ServiceHelper.sendNetworkError(e, resultReceiver);
		}
	}

	/**
	 * Returns null when the reply is not valid JSON or key/TLS setup throws. Remote and I/O errors
	 * propagate to doWork, which maps them to receiver errors.
	 */
	private CfgInvokeVersionResponse fetchVersion(String accessToken, int oldVersionStr)
			throws RemoteException, IOException {
		// The list holds the single director_weiboshare pair, carrying the old version as a
		// decimal string; for example, 3 becomes "3".
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		params.add(new BasicNameValuePair("director_weiboshare", String.valueOf(oldVersionStr)));
		try {
			return new DirectorApi(accessToken).checkVersionConfig(params);
		} catch (JSONException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (KeyManagementException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (KeyStoreException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Like fetchVersion, returns null on JSON or key/TLS setup failures. doWork treats null the
	 * same as a response whose isResponseSuccess is false, and reports 2.
	 */
	private CfgInvokeWeiboShareResponse fetchWeiboShare(String accessToken, int newVersionStr)
			throws RemoteException, IOException {
		try {
			return new DirectorApi(accessToken).getWeiboShareContent(newVersionStr);
		} catch (JSONException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (KeyManagementException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		} catch (KeyStoreException e) {
			Logger.logError("GetWeiboShareContentJob", e.getMessage(), e);
		}
		return null;
	}

}
