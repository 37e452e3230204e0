/*
 * Uploads a cover image for a video from Intent extras, and reports code 1 when the server accepts
 * it. doWork reads the id, dimensions, size and raw bytes and passes them to uploadCover with a
 * fixed jpg extension. Remote and network exceptions are mapped to ServiceHelper errors.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.SetCoverResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class SetCoverJob extends BaseDirectorJob {

	public SetCoverJob(String jobName, Context context, Intent intent,
			ResultReceiver resultReceiver, String accessToken) {
		super(jobName, context, intent, resultReceiver, accessToken);
	}

	@Override
	protected void doWork() {
		// Missing extras fall back to 0 for the numbers and null for the image bytes. Only a zero
		// videoId stops the job; zero sizes or null data are still sent to the API.
		long videoId = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
		int width = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_COVER_WIDTH", 0);
		int height = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_COVER_HEIGHT", 0);
		long fsize = intent.getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_FILE_SIZE", 0);
		byte[] data = intent.getByteArrayExtra("com.baidu.netdisk.play.director.extra.EXTRA_IMAGE_DATA");
		// With a zero videoId the method returns without contacting the server or calling the
		// receiver.
		if (videoId == 0 || videoId == 0) {
			return;
		}
		try {
			SetCoverResponse response = uploadCover(accessToken, videoId, width, height,
					fsize, "jpg", data);
			// A null response, caused by a setup failure in uploadCover, or a nonzero errorCode
			// sends nothing to the receiver, so the caller gets no callback in those cases.
			if (resultReceiver != null && response != null
					&& response.errorCode == 0) {
				Bundle bundle = new Bundle();
				resultReceiver.send(1, bundle);
			}
		} catch (RemoteException e) {
			// Errors are reported to the receiver before being logged.
			ServiceHelper.sendRemoteError(e, resultReceiver);
			Logger.logError("SetCoverJob", e.getMessage(), e);
		} catch (IOException e) {
			ServiceHelper.sendNetworkError(e, resultReceiver);
			Logger.logError("SetCoverJob", e.getMessage(), e);
		}
	}

	/**
	 * Returns null on JSON or key/TLS setup failures. Remote and I/O errors are thrown to doWork.
	 */
	private SetCoverResponse uploadCover(String accessToken, long videoId, int width, int height,
			long fileSize, String ext, byte[] data) throws RemoteException, IOException {

		try {
			return new DirectorApi(accessToken).setCover(videoId, width, height,
					fileSize, ext, data);
		} catch (KeyManagementException e) {
			Logger.logError("SetCoverJob", e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			Logger.logError("SetCoverJob", e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("SetCoverJob", e.getMessage(), e);
		} catch (KeyStoreException e) {
			Logger.logError("SetCoverJob", e.getMessage(), e);
		} catch (JSONException e) {
			Logger.logError("SetCoverJob", e.getMessage(), e);
		}

		return null;
	}
}
