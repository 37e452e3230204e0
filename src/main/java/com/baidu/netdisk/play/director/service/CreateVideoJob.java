/*
 * Sends a locally drafted video to the server for creation or re-creation, and records the
 * outcome. doWork loads the draft's details and filtered image fsids from DirectorDbHelper2 and
 * calls createVideo or createVideoRetry. It then writes a status to the video row, notifies
 * observers of the account's videos URI and replies 1 or 2 to the receiver, showing a video
 * notification on failure. Remote and network exceptions take their own paths, which set the
 * status, possibly adopt a server-side video id, and forward the error through ServiceHelper.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.model.ImageSelectionState;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.CreateVideoRemoteException;
import com.baidu.netdisk.play.director.network.model.CreateVideoResponse;
import com.baidu.netdisk.play.director.network.model.ErrorCode;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.util.NotificationUtil;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class CreateVideoJob extends BaseDirectorJob {

	public CreateVideoJob(String jobName, Context context, Intent intent,
			ResultReceiver resultReceiver, String accessToken) {
		super(jobName, context, intent, resultReceiver, accessToken);
	}

	@Override
	protected void doWork() {
		String nickName = intent.getStringExtra("com.baidu.netdisk.play.director.extra.NICK_NAME");
		long videoId = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
		// isNewCreate defaults to true, so an Intent without that extra takes the createVideo
		// path; isRetry is only passed along on the re-create path.
		boolean isNewCreate = intent.getBooleanExtra("com.baidu.netdisk.play.director.extra.EXTRA_IS_NEW_CREATE",true);
		boolean isRetry = intent.getBooleanExtra("com.baidu.netdisk.play.director.extra.IS_RETRY", false);
		try {
			DirectorDbHelper2 directorDbHelper2 = new DirectorDbHelper2(accessToken);
			VideoDetailInfo videoDetailInfo = directorDbHelper2.getVideoDetail(videoId);
			long[] local_musicids = null;
			// map the placeholder music ids to the values sent to the server
			if (videoDetailInfo.videoMusicId == Integer.MAX_VALUE) {
				videoDetailInfo.videoMusicId = 0;
			} else if (videoDetailInfo.videoMusicId == Integer.MAX_VALUE - 1) {
				videoDetailInfo.videoMusicId = 1;
				if (videoDetailInfo.localMusicFsid > 0) {
					local_musicids = new long[] { videoDetailInfo.localMusicFsid };
				}
			}
			ImageSelectionState imageSelectionState = directorDbHelper2.getVideoImagesFiltered(videoId, true);
			// The fsid collection is copied into a primitive array, in its iteration order, for
			// the API call.
			long[] fsids = new long[imageSelectionState.fsids.size()];
			int i = 0;
			for (long id : imageSelectionState.fsids) {
				fsids[i++] = id;
			}
			boolean result = true;
			CreateVideoResponse response = null;
			if (isNewCreate) {
				response = createVideo(accessToken, fsids, local_musicids, videoDetailInfo.videoThemeId, videoDetailInfo.videoMusicId, nickName);
				result = (response != null);
				if (result) {
					// The local row is renamed from the draft id to the server's id. videoId is
					// then switched to the server id whatever updateVideoId returned, so the
					// status write below uses the server id.
					result = new DirectorDbHelper2(accessToken).updateVideoId(videoId,
							response.videoId);
					videoId = response.videoId;
				}
			} else {
				response = createVideoRetry(accessToken, fsids, local_musicids, videoDetailInfo.videoThemeId, videoDetailInfo.videoMusicId, nickName,
						videoId, isRetry);
				result = (response != null);

			}
			// Status 3000 plus a notification marks failure; status 1 marks success. Each write
			// uses a fresh DirectorDbHelper2 on the same token.
			if (!result) {
				new DirectorDbHelper2(accessToken).updateStatus(
						context.getContentResolver(), videoId, 3000);
				NotificationUtil.showVideoNotification(NetDiskPlayApplication.getInstance(), true,
						videoId);
			} else {
				new DirectorDbHelper2(accessToken).updateStatus(
						context.getContentResolver(), videoId, 1);
			}

			// Observers of the current account's videos URI are told to reload, so they see the
			// new status.
			BaseApplication.getInstance()
					.getContentResolver()
					.notifyChange(VideoUri.getVideosUri(AccountUtils.getInstance().getBduss()),
							null, false);
			if (resultReceiver != null) {
				if (result) {
					resultReceiver.send(1, Bundle.EMPTY);
				} else {
					resultReceiver.send(2, Bundle.EMPTY);
				}
			}
		} catch (RemoteException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
			long videoIdTmp = videoId;
			// When the server reports a positive video id that differs from the local one, the
			// local row is renamed to it first. All following status and notification calls then
			// use that id.
			if (e instanceof CreateVideoRemoteException
					&& ((CreateVideoRemoteException) e).videoId>0 && videoId!=((CreateVideoRemoteException) e).videoId) {
				videoIdTmp = ((CreateVideoRemoteException) e).videoId;
				new DirectorDbHelper2(accessToken).updateVideoId(videoId,
						videoIdTmp);
			}
			// Example: a CLOUD_NO_SPACE error code stores status 6, and every other remote error
			// stores 3000.
			if (e.getErrorCode()==ErrorCode.CLOUD_NO_SPACE) {
				new DirectorDbHelper2(accessToken).updateStatus(
						context.getContentResolver(), videoIdTmp, 6);
			}else {
				new DirectorDbHelper2(accessToken).updateStatus(
						context.getContentResolver(), videoIdTmp, 3000);
			}
			BaseApplication.getInstance()
					.getContentResolver()
					.notifyChange(VideoUri.getVideosUri(AccountUtils.getInstance().getBduss()),
							null, false);
			NotificationUtil.showVideoNotification(NetDiskPlayApplication.getInstance(), true,
					videoIdTmp);
			ServiceHelper.sendRemoteError(e, resultReceiver);
		} catch (IOException e) {
			// Network failures never rename the row: the status becomes 3000 under the current
			// videoId, and the error goes to the receiver via sendNetworkError.
			Logger.logError("CreateVideoJob", e.getMessage(), e);
			new DirectorDbHelper2(accessToken).updateStatus(
					context.getContentResolver(), videoId, 3000);
			BaseApplication.getInstance()
					.getContentResolver()
					.notifyChange(VideoUri.getVideosUri(AccountUtils.getInstance().getBduss()),
							null, false);
			NotificationUtil.showVideoNotification(NetDiskPlayApplication.getInstance(), true,
					videoId);
			ServiceHelper.sendNetworkError(e, resultReceiver);
		}
	}

	/**
	 * Returns null on JSON or key/TLS setup failures, which doWork treats as a failed result:
	 * status 3000 and code 2.
	 */
	private CreateVideoResponse createVideo(String accessToken,
			long[] fsids, long[] local_musicids, long videoThemeId,
			long videoMusicId, String nickName) throws RemoteException, IOException {
		try {
			return new DirectorApi(accessToken).createVideo(fsids, local_musicids,
					videoThemeId, videoMusicId, nickName);
		} catch (KeyManagementException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (KeyStoreException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (JSONException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same null-on-setup-failure contract as createVideo, but it calls recreateVideo with the
	 * existing videoId and the isRetry flag. On this path doWork keeps the current videoId and
	 * never calls updateVideoId.
	 */
	private CreateVideoResponse createVideoRetry(String accessToken,
			long[] fsids, long[] local_musicids, long videoThemeId,
			long videoMusicId, String nickName, long videoId, boolean isRetry)
			throws RemoteException, IOException {
		try {
			return new DirectorApi(accessToken).recreateVideo(fsids, local_musicids,
					videoThemeId, videoMusicId, nickName, videoId, isRetry);
		} catch (KeyManagementException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (KeyStoreException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		} catch (JSONException e) {
			Logger.logError("CreateVideoJob", e.getMessage(), e);
		}
		return null;
	}

}
