/*
 * Fetches video duration metadata for the paths in the intent's EXTRA_PATH extra and sends the
 * list back through the optional ResultReceiver. doWork reads the paths. fetchVideoDurations
 * builds a CloudFileApi for the account and calls getVideoDurationMetas. The outcome becomes code
 * 1 with a parcelable list under RESULT, or code 2 with an empty bundle. fetchVideoDurations turns
 * key-store, key-management, protocol and JSON failures into a logged null, while RemoteException
 * and IOException propagate to doWork, which forwards them through ServiceHelper.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class GetPcsVideoDurationMetaJob extends BaseJob {
	private final String accountName;
	private final Context context;
	private final Intent intent;
	private final ResultReceiver resultReceiver;

	public GetPcsVideoDurationMetaJob(Context context, Intent intent,
			ResultReceiver resultReceiver, String accountName) {
		super("GetPcsVideoDurationMetaJob");
		this.context = context;
		this.intent = intent;
		this.resultReceiver = resultReceiver;
		this.accountName = accountName;
	}

	/**
	 * Returns null, not an exception, when one of the six caught exception types is thrown, so
	 * callers must treat null as failure. A new CloudFileApi is created on each call, bound to the
	 * given account name.
	 */
	public ArrayList<VideoDurationMetas> fetchVideoDurations(
			List<String> paths, String accountName)
			throws RemoteException, IOException {
		ArrayList<VideoDurationMetas> durations = null;
		try {
			CloudFileApi api = new CloudFileApi(accountName);
			durations = api.getVideoDurationMetas(paths);
		} catch (KeyManagementException e) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					e);
		} catch (UnrecoverableKeyException e) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					e);
		} catch (KeyStoreException e) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					e);
		} catch (ClientProtocolException e) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					e);
		} catch (JSONException e) {
			Logger.logException("GetPcsVideoDurationMetaJob", "", e);
		}
		return durations;
	}

	@Override
	protected void doWork() {
		// Without EXTRA_PATH there is nothing to query, so the job replies with code 2 and makes
		// no network call.
		if (!this.intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
			if (this.resultReceiver != null) {
				this.resultReceiver.send(2, Bundle.EMPTY);
			}
		} else {
			ArrayList<String> paths = this.intent
					.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
			try {
				ArrayList<VideoDurationMetas> durations = fetchVideoDurations(
						paths, this.accountName);
				if (this.resultReceiver != null) {
					// A null list means fetchVideoDurations caught and logged one of its
					// exceptions, or the API itself returned null; both cases map to code 2.
					if (durations != null) {
						Logger.log("GetPcsVideoDurationMetaJob",
								"getPcsVideoResolutionMeta:"
										+ durations.toString());
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("com.baidu.netdisk.RESULT",
								durations);
						this.resultReceiver.send(1, bundle);
					} else {
						this.resultReceiver.send(2, Bundle.EMPTY);
					}
				}
			} catch (RemoteException e) {
				Logger.logError("GetPcsVideoDurationMetaJob", "", e);
				ServiceHelper.sendRemoteError(e,
						this.resultReceiver);
			} catch (IOException e) {
				Logger.logError("GetPcsVideoDurationMetaJob", "", e);
				ServiceHelper.sendNetworkError(e, this.resultReceiver);
			}
		}
	}
}
