/*
 * Presenter for the cover editor. It reads the video id from the launch intent and loads the cover
 * size and candidate images from the account's database, choosing the first image. It loads the
 * chosen image into the crop view and, as the image loader's listener, turns zoom, move and save
 * on or off through the view. On save it crops the image and sends the bytes with the cover size
 * to the server, and a result receiver reports success or failure back to the view.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoImage;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.widget.NewCropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class EditCoverPresenter implements NewCropImageView.OnImageCropFinishListener, ImageLoadingListener {

	IEditCoverView editView;
	/**
	 * Stays -1 until loadVideoInfo reads a valid id from the intent.
	 */
	private long videoId = -1;
	// 图片墙里显示的图片列表
	private List<VideoImage> coverList;
	// 封面的宽
	private int coverWidth;
	// 封面的高
	private int coverHeight;
	// 当前选中的封面
	private VideoImage currentCover;
	// 设置封面时的结果接收器
	private SetCoverReceiver setCoverReceiver;

	public EditCoverPresenter(IEditCoverView editView) {
		this.editView = editView;
	}

	private BaseActivity getBaseActivity() {
		return editView.getActivity();
	}

	private Intent getActivityIntent() {
		return getBaseActivity().getIntent();
	}

	private void finishActivity() {
		getBaseActivity().finish();
	}

	public int getCoverCount() {
		// Returns 0 before loadVideoInfo has filled the list, or when no list was loaded.
		return coverList == null ? 0 : coverList.size();
	}

	public void setupCropView(NewCropImageView cropImageView) {
		// coverWidth and coverHeight are still 0 here unless loadVideoInfo found a stored cover
		// size, so it must run first.
		cropImageView.setImageWidthAndHeight(coverWidth, coverHeight, 30);
	}

	void loadVideoInfo() {
		// finish only requests closing, so the method returns right after it when the extra is
		// missing.
		if (!getActivityIntent().hasExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_ID")) {
			finishActivity();
			return;
		}

		// The -1 default cannot be returned here because hasExtra has passed, but a negative id
		// that was stored is still rejected below.
		videoId = getActivityIntent().getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_ID", -1);
		if (videoId < 0) {
			finishActivity();
			return;
		}
		// 获取封面的尺寸
		Pair<Integer, Integer> coverSize = new DirectorDbHelper2(AccountUtils.getInstance().getBduss())
																						.getCoverSize(videoId);
		// With no stored size, width and height stay 0, and those zeros are later sent in the
		// cover upload.
		if (coverSize != null) {
			coverWidth = coverSize.first;
			coverHeight = coverSize.second;
		}
		// 获取图片列表，默认选第一张
		coverList = new DirectorDbHelper2(AccountUtils.getInstance().getBduss()).getVideoImageList(videoId);
		// A video with no images has nothing to choose, so the screen is closed.
		if (coverList == null || coverList.isEmpty()) {
			finishActivity();
			return;
		}
		currentCover = coverList.get(0);
	}

	void setCurrentCover(VideoImage image) {
		currentCover = image;
	}

	boolean hasCover() {
		// A local path counts even if its file is gone, so callers also check the save flag that
		// loadCover clears for a missing file.
		return currentCover != null && (!TextUtils.isEmpty(currentCover.localPath)
				|| !TextUtils.isEmpty(currentCover.serverUrl));
	}

	/**
	 * A local path wins over a server URL. If the local file is gone, the error image is shown,
	 * the view is cleared and zoom, move and save are turned off, with no fallback to the URL.
	 * This presenter receives the load callbacks.
	 */
	void loadCover(ImageView imageView) {
		// Does nothing with no view or no current cover, which happens after loadVideoInfo
		// finished the activity early.
		if (imageView != null && currentCover != null) {
			if (!TextUtils.isEmpty(currentCover.localPath)) {
				File imageFile = new File(currentCover.localPath);
				if (imageFile.exists()) {
					editView.getErrorView().setVisibility(View.GONE);
					ImageLoaderManager.getInstance().displayLocalImage(currentCover.localPath, imageView, 0, this);
				} else {
					editView.getErrorView().setVisibility(View.VISIBLE);
					editView.getErrorView().setImageResource(R.drawable.edit_cover_error);
					// Resource id 0 clears the crop view's drawable, so no earlier image remains
					// behind the error image.
					imageView.setImageResource(0);
					editView.getNewCropImageView().setZoomable(false);
					editView.getNewCropImageView().setMoveable(false);
					editView.setImageSaveAble(false);
				}
			} else if (!TextUtils.isEmpty(currentCover.serverUrl)) {
				editView.getErrorView().setVisibility(View.GONE);
				ImageLoaderManager.getInstance().displayThumbnail(currentCover.serverUrl,
						0, 0, 0, true, ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE, imageView, this);
			} else {
				editView.getErrorView().setVisibility(View.VISIBLE);
				editView.getErrorView().setImageResource(R.drawable.edit_cover_error);
				imageView.setImageResource(0);
			}
		}
	}

	/**
	 * Loads one thumbnail for the image strip, with a local file first and a server thumbnail
	 * second. A missing file or an item with neither path nor URL gets the not-exist icon. No
	 * listener is passed, so these loads never change the crop view or save state.
	 */
	void loadImageItem(ImageView imageView, VideoImage item) {
		if (imageView != null) {
			if (!TextUtils.isEmpty(item.localPath)) {
				File imageFile = new File(item.localPath);
				if (imageFile.exists()) {
					ImageLoaderManager.getInstance().displayLocalImage(item.localPath, imageView,
						R.drawable.icon_list_large_image_no_shadow, null);
				} else {
					imageView.setImageResource(R.drawable.director_pick_image_edit_images_not_exist_icon);
				}
			} else if (!TextUtils.isEmpty(item.serverUrl)) {
				ImageLoaderManager.getInstance().displayThumbnail(item.serverUrl,
					R.drawable.icon_list_large_image_no_shadow, 0, 0, true,
					ThumbnailSizeType.GRID_THUMBNAIL_SIZE, imageView, null);
			} else {
				imageView.setImageResource(R.drawable.director_pick_image_edit_images_not_exist_icon);
			}
		}
	}

	public List<VideoImage> getCoverList() {
		return coverList;
	}

	/**
	 * The loading dialog goes up before the crop starts; the cropped bytes then come back through
	 * onImageCropped.
	 */
	public void saveCover() {
		editView.showLoading();
		editView.getNewCropImageView().saveImage(this);
	}

	public boolean isCurrentCover(VideoImage image) {
		// Uses equals against the current cover, and returns false for a null image.
		return image != null && image.equals(currentCover);
	}

	/**
	 * 裁剪完成回调，请求设置封面
	 */
	@Override
	public void onImageCropped(byte[] cropImageBytes) {
		// A null or empty crop result is reported as a failure and never reaches the server.
		if (cropImageBytes == null || cropImageBytes.length <= 0) {
			// cropped failed
			editView.onError(R.string.cover_set_failed);
		} else {
			// A new receiver is made for each save, and the field keeps a reference to the latest
			// one while its request is running.
			setCoverReceiver = new SetCoverReceiver(this);
			DirectorRequester.setCover(getBaseActivity().getContext(),
					setCoverReceiver, videoId, coverWidth, coverHeight,
					cropImageBytes.length, cropImageBytes);
		}
	}

	@Override
	public void onLoadingStarted(String s, View view) {
		// While loading, the default image covers the crop area and the crop view is cleared.
		// Zoom, move and save stay off until onLoadingComplete.
		editView.getErrorView().setVisibility(View.VISIBLE);
		editView.getErrorView().setImageResource(R.drawable.edit_cover_default);
		editView.getNewCropImageView().clear();
		editView.getNewCropImageView().setZoomable(false);
		editView.getNewCropImageView().setMoveable(false);
		editView.setImageSaveAble(false);
	}

	@Override
	public void onLoadingFailed(String s, View view, FailReason failReason) {
		// A failed load keeps everything locked as in onLoadingStarted, but shows the error image
		// instead of the default.
		editView.getErrorView().setVisibility(View.VISIBLE);
		editView.getErrorView().setImageResource(R.drawable.edit_cover_error);
		editView.getNewCropImageView().clear();
		editView.getNewCropImageView().setZoomable(false);
		editView.getNewCropImageView().setMoveable(false);
		editView.setImageSaveAble(false);
	}

	@Override
	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		// Only a completed load turns zoom, move and save back on.
		editView.getErrorView().setVisibility(View.GONE);
		editView.getNewCropImageView().setZoomable(true);
		editView.getNewCropImageView().setMoveable(true);
		editView.setImageSaveAble(true);
	}

	/**
	 * A cancelled load changes nothing, so the locked state from onLoadingStarted remains.
	 */
	@Override
	public void onLoadingCancelled(String s, View view) {

	}

	/**
	 * Reports the set-cover request result to the presenter's view: code 1 is success, and any
	 * other code is reported as a failure.
	 */
	static class SetCoverReceiver extends ResultReceiver {

		final EditCoverPresenter presenter;

		public SetCoverReceiver(EditCoverPresenter presenter) {
			// A Handler built with no looper binds to the looper of the thread that creates it,
			// which is the one onImageCropped runs on.
			super(new Handler());
			this.presenter = presenter;
		}

		@Override
		protected void onReceiveResult(final int resultCode, final Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			if (resultCode == 1) {
				// The view is checked for null before each call.
				if (presenter.editView != null) {
					presenter.editView.onSuccess();
				}
			} else {
				if (presenter.editView != null) {
					presenter.editView.onError(R.string.cover_set_failed);
				}
			}
		}
	}
}
