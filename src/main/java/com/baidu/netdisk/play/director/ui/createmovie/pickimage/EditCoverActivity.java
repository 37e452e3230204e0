/*
 * Screen for choosing and cropping a video cover. It reads the video id from the launch intent,
 * and its presenter loads cover size and candidate images from the database. The screen then shows
 * the images in a horizontal strip above a crop view. Picking an image loads it into the crop
 * view, and the presenter's load callbacks lock or unlock zoom, move and the OK button. OK crops
 * the image and uploads it, with a blocking loading dialog shown until the presenter reports
 * success or failure.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.widget.HorizontalListView;
import com.baidu.netdisk.widget.NewCropImageView;

/**
 * 封面编辑器 <br/>
 * 支持使用已经上传的服务器图片，或使用本地图片作为封面
 */
public class EditCoverActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		IEditCoverView, ICommonTitleBarClickListener, NewCropImageView.OnViewReadyListener {

	private static final String TAG = "EditCoverActivity";
	// 图片墙
	private HorizontalListView mImageList;
	// 裁剪View
	private NewCropImageView mNewCropImageView;
	// 图片墙显示的图片列表
	private EditCoverAdapter mAdapter;
	// Loading Dialog
	private Dialog mLoadingDialog;
	// 图片加载不成功时显示的图片
	private ImageView mErrorShowImage;
	// 保存按钮当前是否可用（加载中为false）
	private boolean mImageSaveAble;

	/**
	 * Created first in initView; it also reads the intent and database, and later callbacks use
	 * it.
	 */
	EditCoverPresenter mEditCoverPresenter;

	/**
	 * 跳转封面编辑器
	 * @param activity 启动的activity
	 * @param videoId 需要编辑的作品ID
	 */
	public static void startActivity(Activity activity, long videoId) {
		Intent intent = new Intent(activity, EditCoverActivity.class);
		intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_ID", videoId);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.director_edit_cover_activity;
	}

	@Override
	protected void initView() {
		// The order is needed: loadVideoInfo sets the cover size that setupCropView uses and the
		// current cover that loadCover shows.
		mEditCoverPresenter = new EditCoverPresenter(this);
		// The title bar has to exist before loadCover, because the image loading callbacks call
		// setImageSaveAble, which updates the right button.
		initTitleBar();
		// If the intent or database lacks data, this calls finish but initView keeps running; with
		// no current cover, loadCover then does nothing.
		mEditCoverPresenter.loadVideoInfo();

		mAdapter = new EditCoverAdapter(this, this);
		mImageList = (HorizontalListView) findViewById(R.id.image_list);
		mImageList.setAdapter(mAdapter);
		mImageList.setOnItemClickListener(this);

		mNewCropImageView = (NewCropImageView) findViewById(R.id.crop_area);
		// The error image has to be found before loadCover, which sets its visibility through
		// getErrorView.
		mErrorShowImage = (ImageView) findViewById(R.id.edit_cover_image_error);
		mErrorShowImage.setVisibility(View.GONE);
		mEditCoverPresenter.setupCropView(mNewCropImageView);
		mNewCropImageView.setOnViewReadyListener(this);
		mEditCoverPresenter.loadCover(mNewCropImageView);
	}

	@Override
	public void onReady() {
		// Once the crop view is ready, zoom, move and save follow whether the selected cover has a
		// local path or a server URL, and stay locked while a cover is still loading.
		boolean enable = mImageSaveAble && mEditCoverPresenter.hasCover();
		mNewCropImageView.setZoomable(enable);
		mNewCropImageView.setMoveable(enable);
		mTitleBar.setRightButtonEnabled(enable);
	}

	/**
	 * 初始化titlebar，没有标题，左边"取消"按钮，右边"确定"
	 */
	private void initTitleBar() {
		mTitleBar = new TitleBar(EditCoverActivity.this);
		mTitleBar.setTitle("");
		mTitleBar.setLeftButtonText(R.string.cancel);
		mTitleBar.setRightButtonText(R.string.ok);
		mTitleBar.setRightButtonTagVisible(false);
		mTitleBar.setLeftBackButtonVisible(false);
		mTitleBar.setClickListener(this);
		// Saving stays disabled until a cover image has finished loading.
		mTitleBar.setRightButtonEnabled(false);
	}

	@Override
	public void onLeftButtonClicked() {
		finish();
	}

	@Override
	public void onRightButtonClicked() {
		// OK does nothing when the current cover has neither a local path nor a server URL.
		if (mEditCoverPresenter.hasCover()) {
			// 确定
			mEditCoverPresenter.saveCover();
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_edit_cover_ok");
		}
	}

	@Override
	public void showLoading() {
		// Dismisses any open dialog first, so a second call never leaves an earlier dialog
		// showing.
		dismissLoading();
		mLoadingDialog = LoadingDialog.build(this, getString(R.string.cover_setting_up));
		// Not cancelable, so the user cannot dismiss it while the crop and upload are still
		// running; only onSuccess or onError closes it.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	private void dismissLoading() {
		// The field is cleared only when the dialog was showing, so a dialog that was never shown
		// keeps its reference.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	public void onSuccess() {
		dismissLoading();
		ToastUtil.showToast(R.string.cover_set_success);
		finish();
		// Once the cover is set, this screen closes and the director main screen opens on tab
		// index 1.
		DirectorMainActivity.startActivityToMyVideoTab(this, 1);
	}

	@Override
	public void onError(int errorCode) {
		dismissLoading();
		// The code passed in is a string resource id, as the presenter sends
		// R.string.cover_set_failed.
		ToastUtil.showToast(errorCode);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Zoom, move and save first follow hasCover for the new item; loadCover's onLoadingStarted
		// callback then locks them again until the image has loaded.
		mEditCoverPresenter.setCurrentCover(mAdapter.getItem(position));
		mNewCropImageView.setZoomable(mEditCoverPresenter.hasCover());
		mNewCropImageView.setMoveable(mEditCoverPresenter.hasCover());
		setImageSaveAble(mEditCoverPresenter.hasCover());
		mEditCoverPresenter.loadCover(mNewCropImageView);
		// Redraws the strip so the items show the newly selected cover.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}

	@Override
	public void setImageSaveAble(boolean enable) {
		// 更新保存按钮的可点击状态
		mImageSaveAble = enable;
		// Stores the flag as well, because onReady combines it with hasCover when the crop view
		// becomes ready.
		mTitleBar.setRightButtonEnabled(enable);
	}

	@Override
	public NewCropImageView getNewCropImageView() {
		return mNewCropImageView;
	}

	@Override
	public ImageView getErrorView() {
		return mErrorShowImage;
	}

}
