/*
 * Turns a theme choice into a saved draft that is uploading or being created. selectTheme checks
 * the network first; when that check needs confirmation, ThemeSelectDialogListener resumes the
 * flow. An info that is not valid then goes through a draft-count check, which either opens the
 * limit dialog or loads the draft; a valid info skips that check. DraftLoadTask reads the stored
 * images and calls saveDraftImages, which either rebuilds the draft's upload tasks in one batch or
 * starts video creation directly. Each database step opens its own DirectorDbHelper2 built from
 * getBduss().
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.util.ImageUtil;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.ImageSelectionState;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.ui.createmovie.CreateMovieReceiverFactory;
import com.baidu.netdisk.play.director.ui.settings.WifiPlayChecker;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频制作-选择主题
 */
public class PickThemePresenter{

	/**
	 * DraftListForwardListener also reads this field directly.
	 */
	IPickThemeView view;

	public PickThemePresenter(IPickThemeView view) {
		this.view = view;
	}

	public void selectTheme(VideoDetailInfo videoInfo) {
		checkNetworkThenSelect(videoInfo);
	}

	/**
	 * Returns early when the network check fails or is still waiting. The listener built here
	 * carries videoInfo, so a later confirmation can continue at checkDraftCountAndCreate.
	 */
	void checkNetworkThenSelect(VideoDetailInfo videoInfo) {
		DialogCtrListener netListener = new ThemeSelectDialogListener(this, videoInfo);
		if (isNetworkOkAndConfirmed(netListener)) {
			checkDraftCountAndCreate(videoInfo);
		}
	}

	/**
	 * 检测网络，必要的话提醒流量超出
	 * @param listener 用户确认事件监听器
	 */
	private boolean isNetworkOkAndConfirmed(DialogCtrListener listener) {
		// Without a connection the flow ends with a toast, and the listener is never handed on.
		// With a connection, a false result from WifiPlayChecker.checkNetwork also stops here, and
		// only the listener it was given can continue the flow.
		NetworkChecker networkChecker = new NetworkChecker(NetDiskPlayApplication.getInstance());
		if (!networkChecker.isNetworkAvailable()){
			ToastUtil.showToast(R.string.network_exception_message);
			return false;
		} else {
			WifiPlayChecker wifiPlayChecker = new WifiPlayChecker();
			if (!wifiPlayChecker.checkNetwork(listener)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 总草稿数不能大于最大值
	 */
	final void checkDraftCountAndCreate(VideoDetailInfo videoDetailInfo) {

		// A valid info goes straight to loading. Otherwise DraftCountChecker compares the pending
		// count with the limit and then calls showDraftLimitDialog or loadDraftAndForward.
		if (videoDetailInfo.isValid()) {
			loadDraftAndForward(videoDetailInfo);
		} else {
			DraftCountChecker draftChecker = new DraftCountChecker(this, videoDetailInfo);
			draftChecker.execute(new Void[0]);
		}
	}

	/**
	 * 加载草稿数据，并延迟保存到数据库
	 * @param videoDetailInfo 草稿基本信息
	 */
	final void loadDraftAndForward(VideoDetailInfo videoDetailInfo) {
		// The view is forwarded right after the task starts, without waiting for it to finish, so
		// the draft list can appear before the save completes.
		DraftLoadTask imgLoader = new DraftLoadTask(this, videoDetailInfo);
		imgLoader.execute(new Void[0]);
		view.forwardToDraftListView();
	}

	final void showDraftLimitDialog() {
		CommonDialogManager dlgManager = new CommonDialogManager();
		dlgManager.createDialog(view.getActivity(), R.string.director_create_video_draft_count_out_of_bound_dialog_title,
				R.string.director_create_video_draft_count_out_of_bound_dialog_content,
				R.string.director_create_video_draft_count_out_of_bound_dialog_button_right,
				R.string.director_create_video_draft_count_out_of_bound_dialog_button_left);
		// Confirming goes through DraftListForwardListener to the same draft-list screen;
		// cancelling does nothing.
		dlgManager.setListener(new DraftListForwardListener(this));
	}

	/**
	 * 保存这个草稿数据到数据库，并上传
	 * @param imageSelection 配置包含本地图片和服务器图片
	 * @param videoId 草稿id，小于等于0表示新草稿，其他则是更新草稿
	 */
	final void saveDraftImages(ImageSelectionState imageSelection, long videoId) {
		// Image counts are logged only for new drafts, and a null list counts as 0. For example, 3
		// cloud fsids and no local paths log 3 and 0.
		if (videoId <= 0 ) {
			NetdiskStatisticsLogForMutilFields.getInstance().logWithFields(imageSelection.fsids == null ? 0 : imageSelection.fsids.size(),
					"create_video_cloud_image_count", new String[0]);
			NetdiskStatisticsLogForMutilFields.getInstance().logWithFields(imageSelection.imagePaths == null ? 0: imageSelection.imagePaths.size(),
					"create_video_local_image_count", new String[0]);
		}
		DirectorDbHelper2 dbHelper2 = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
		VideoDetailInfo videoDetail = dbHelper2.getVideoDetail(videoId);
		// Music is passed on only when videoMusicId equals 2147483646. Any other value leaves
		// localMusic null, so no music file is uploaded.
		String localMusic = null;
		if (videoDetail.videoMusicId == 2147483646) {
			localMusic = videoDetail.localMusicPath;
		}
		// Only the local image paths go on to saveDraft; the fsids were used above just for the
		// count.
		saveDraft(imageSelection.imagePaths, localMusic, videoId);
	}

	/**
	 * 将选择曲米的图片或背景音乐保存到草稿,启动上传过程
	 * @param localImg 待保存的图片
	 * @param localMusic 待保存的背景音乐
	 * @param videoId 草稿id，小于等于0表示新草稿，其他则是更新草稿
	 */
	private void saveDraft(ArrayList<String> localImg, String localMusic, long videoId) {
		DirectorDbHelper2 dbHelper2 = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());

		// With nothing local to upload, the draft gets status 1 and creation starts at once. An id
		// above 0 gets a retry request, and any other id gets a fresh create.
		if (CollectionUtils.isEmpty(localImg) && TextUtils.isEmpty(localMusic)) {
			if (videoId > 0) {
				dbHelper2.updateStatus(NetDiskPlayApplication.getInstance().getContentResolver(), videoId, 1);
				DirectorRequester.retryCreateVideo(NetDiskPlayApplication.getInstance(),
						CreateMovieReceiverFactory.createReceiver(), videoId, AccountUtils.getInstance().getNickName(), false);
			} else {
				dbHelper2.updateStatus(NetDiskPlayApplication.getInstance().getContentResolver(), videoId, 1);
				DirectorRequester.createVideo(NetDiskPlayApplication.getInstance(),
						CreateMovieReceiverFactory.createReceiver(), videoId, AccountUtils.getInstance().getNickName());
			}
		} else {
			// Status 2000 is used when local images exist and 2100 when only local music exists.
			// The list URI is notified so observers see the new status before the batch is
			// applied.
			if (!CollectionUtils.isEmpty(localImg)) {
				dbHelper2.updateStatus(NetDiskPlayApplication.getInstance().getContentResolver(), videoId, 2000);
				BaseApplication.getInstance().getContentResolver().notifyChange(
						VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss()), null, false);
			} else {
				dbHelper2.updateStatus(NetDiskPlayApplication.getInstance().getContentResolver(), videoId, 2100);
				BaseApplication.getInstance().getContentResolver().notifyChange(
						VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss()), null, false);
			}
			// The delete of the draft's old tasks goes first in the batch, so the upload inserts
			// added below replace those tasks rather than add to them.
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			// 清空任务列表
			operations.add(dbHelper2.buildDeleteVideoTasks(videoId));
			// 图片
			ArrayList<File> files = new ArrayList<>();
			// 配乐
			ArrayList<File> music = new ArrayList<>();
			if (!CollectionUtils.isEmpty(localImg)) {
				// Null paths are skipped. When the returned path differs from the source, a
				// compress-path update is added to the batch. The file queued for upload is always
				// the returned path.
				for (String path : localImg) {
					if (path != null) {
						String imgName = copyImageToCache(path);
						if (!path.equals(imgName)) {
							operations.add(dbHelper2.buildUpdateCompressPath(videoId, path, imgName));
						}
						files.add(new File(imgName));
					}
				}
			}

			if (TextUtils.isEmpty(localMusic)) {
			} else {
				music.add(new File(localMusic));
			}
			// 上传任务
			operations.addAll(dbHelper2.buildUploadInserts(files, music, videoId));

			// The counts come from the lists actually built. For example, 3 images and one music
			// file give a total of 4, a type 0 count of 3 and a type 1 count of 1.
			operations.add(dbHelper2.buildUpdateTotalUploadCount(videoId, files.size() + music.size()));
			operations.add(dbHelper2.buildUpdateTypeUploadCount(videoId, files.size(), 0));
			operations.add(dbHelper2.buildUpdateTypeUploadCount(videoId, music.size(), 1));

			// All operations built above are applied together in one call.
			dbHelper2.applyOperations(NetDiskPlayApplication.getInstance(), operations);
		}
		// This notify runs on both branches, after the batch or after the create request.
		BaseApplication.getInstance().getContentResolver().notifyChange(
				VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss()), null, false);
	}

	/**
	 * 复制图片到缓存目录
	 */
	private String copyImageToCache(String path) {
		// Creates the video directory when it is missing, then compresses the image into it under
		// a name taken from the current time in milliseconds. The caller compares the returned
		// path with the source to decide whether to record a compressed path.
		String videoDir = DirectorFileStorage.getVideoDir();
		if (!PathUtils.exists(videoDir)) {
			new File(videoDir).mkdirs();
		}
		String dstPath = ImageUtil.compressImageFile(path, 1550, videoDir
				+ File.separator + System.currentTimeMillis() + "");

		return dstPath;
	}

}
