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

/**
 * Fetches video duration metadata for the intent's EXTRA_PATH list and sends the whole list as
 * parcelables under RESULT with code 1.
 */
class GetPcsVideoDurationMetaJob extends BaseJob {
	private final String accountName;
	private final Context context;
	private final Intent intent;
	private final ResultReceiver resultReceiver;

	public GetPcsVideoDurationMetaJob(Context paramContext, Intent paramIntent,
			ResultReceiver paramResultReceiver, String paramString) {
		super("GetPcsVideoDurationMetaJob");
		this.context = paramContext;
		this.intent = paramIntent;
		this.resultReceiver = paramResultReceiver;
		this.accountName = paramString;
	}

	/**
	 * Returns null instead of throwing when key, key store or algorithm setup, HTTP protocol
	 * handling or JSON parsing fails; those causes are only logged. ClientProtocolException is a
	 * subclass of IOException but is caught here, so it becomes a null result rather than a
	 * network error in run. Only RemoteException and other IOExceptions reach the caller.
	 */
	public ArrayList<VideoDurationMetas> fetchVideoDurations(
			List<String> paramList, String paramString)
			throws RemoteException, IOException {
		ArrayList<VideoDurationMetas> localArrayList = null;
		try {
			CloudFileApi localCloudFileApi = new CloudFileApi(paramString);
			localArrayList = localCloudFileApi.getVideoDurationMetas(paramList);
		} catch (KeyManagementException localKeyManagementException) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					localKeyManagementException);
		} catch (UnrecoverableKeyException localUnrecoverableKeyException) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					localUnrecoverableKeyException);
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					localNoSuchAlgorithmException);
		} catch (KeyStoreException localKeyStoreException) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					localKeyStoreException);
		} catch (ClientProtocolException localClientProtocolException) {
			Logger.logException("GetPcsVideoDurationMetaJob", "",
					localClientProtocolException);
		} catch (JSONException localJSONException) {
			Logger.logException("GetPcsVideoDurationMetaJob", "", localJSONException);
		}
		return localArrayList;
	}

	@Override
	protected void doWork() {
		// A missing path extra sends code 2 with an empty bundle, without any request.
		if (!this.intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
			if (this.resultReceiver != null) {
				this.resultReceiver.send(2, Bundle.EMPTY);
			}
		} else {
			ArrayList<String> localArrayList = this.intent
					.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
			try {
				ArrayList<VideoDurationMetas> localArrayList1 = fetchVideoDurations(
						localArrayList, this.accountName);
				if (this.resultReceiver != null) {
					// Null means one of the logged failures in fetchVideoDurations; the receiver
					// only sees code 2, with no detail.
					if (localArrayList1 != null) {
						Logger.log("GetPcsVideoDurationMetaJob",
								"getPcsVideoResolutionMeta:"
										+ localArrayList1.toString());
						Bundle localBundle = new Bundle();
						localBundle.putParcelableArrayList("com.baidu.netdisk.RESULT",
								localArrayList1);
						this.resultReceiver.send(1, localBundle);
					} else {
						this.resultReceiver.send(2, Bundle.EMPTY);
					}
				}
			} catch (RemoteException localRemoteException) {
				// Remote and network failures keep distinct result paths through ServiceHelper.
				Logger.logError("GetPcsVideoDurationMetaJob", "", localRemoteException);
				ServiceHelper.sendRemoteError(localRemoteException,
						this.resultReceiver);
			} catch (IOException localIOException) {
				Logger.logError("GetPcsVideoDurationMetaJob", "", localIOException);
				ServiceHelper.sendNetworkError(localIOException, this.resultReceiver);
			}
		}
	}
}
