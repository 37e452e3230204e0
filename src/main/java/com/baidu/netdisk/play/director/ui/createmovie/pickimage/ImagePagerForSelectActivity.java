/*
 * Image preview pager that lets the user select images. A map of selected keys comes from the
 * launch intent, and a footer fragment built from that map shows the selection control. On each
 * page the current image's key is computed, a cloud file id or else the local path. The footer is
 * then told that key and whether the map already contains it. Tapping the loading view toggles the
 * title bar and the footer bar together, and back returns a cancelled result.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.preview.ImagePagerActivity;
import com.baidu.netdisk.preview.image.FileImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;

import java.util.HashMap;

/**
 * 支持选择的图片预览
 */
public class ImagePagerForSelectActivity extends ImagePagerActivity {

	private static final String TAG = "ImagePagerForSelectActivity";

	public static final String ACTION_SELECT = "com.baidu.netdisk.action.SELECT";

	/* 所有已选图片，映射表以HashMap<String, Boolean>来表示 */
	public static final String EXTRA_SELECTED_IMAGE_KEYS = "com.baidu.netdisk.extra.EXTRA_SELECTED_IMAGE_KEYS";
	public static final String EXTRA_POSITION = "com.baidu.netdisk.extra.POSITION";
	public static final String EXTRA_KEY = "com.baidu.netdisk.extra.KEY";
	public static final String EXTRA_IS_LOCAL = "com.baidu.netdisk.extra.IS_LOCAL";

	// 已选中的图片映射表：<key,HashMap<String, Boolean>
	private HashMap<String, Boolean> mSelectedImageKeys;
	// 已选中的图片底部操作fragment
	private ImagePreviewSelectOperationFragment mSelectedOperationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/* intent传递过来的是HashMap，所以这里需要这样接收 */
		mSelectedImageKeys = (HashMap<String, Boolean>) getIntent().getSerializableExtra(EXTRA_SELECTED_IMAGE_KEYS);
		// The map is read before super.onCreate, so it is already set when any of the base class's
		// setup runs, including the footer fragment.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected FileImagePreviewBeanLoader createPreviewBeanLoader(final PreviewBeanLoaderParams originParamas) {
		return super.createPreviewBeanLoader(originParamas);
	}

	@Override
	protected void init(Context context, int imagePosition) {
		super.init(context, imagePosition);
		// The selected state is set once for the first image here; onPageSelected updates it on
		// each later page change.
		setSelectedStatus();
	}

	/**
	 * 添加底部选择操作fragment
	 */
	@Override
	protected void initFooterFragment() {
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The footer gets the same map object this activity checks, which may be null if the
		// intent had no such extra.
		mSelectedOperationFragment = ImagePreviewSelectOperationFragment.newInstance(mSelectedImageKeys);
		transaction.add(R.id.layout_select, mSelectedOperationFragment);
		transaction.commit();
	}

	@Override
	protected void onLoadingViewClick() {
		changeFloatView();
	}

	@Override
	protected void changeFloatView() {
		// The footer bar is shown or hidden to match the title bar, so the two always toggle
		// together.
		if (mTitleLayout.isShown()) {
			mTitleLayout.setVisibility(View.GONE);
			mSelectedOperationFragment.setBottomBarVisible(false);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			mSelectedOperationFragment.setBottomBarVisible(true);
		}
	}

	@Override
	protected void updateCurrentFile() {

	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		setSelectedStatus();
	}

	/**
	 * 更新图片所依赖的key(网盘图片为fileid,本地图片为文件全路径)
	 * 更新选中状态
	 */
	private void setSelectedStatus() {
		// With no cloud file the id is 0, and a 0 id marks the image as local. For example, cloud
		// file id 12345 gives key "12345", while a local image uses its full file path as the key.
		final long fileId = (null != getCurrentBean().getCloudFile()) ? getCurrentBean().getCloudFile().getFileId() : 0;
		final boolean isLocal = 0 == fileId;
		final String key = isLocal ? getCurrentBean().getFilePath() : String.valueOf(fileId);

		mSelectedOperationFragment.setCurrentItemKey(key, isLocal);
		// Only the key's presence counts; its Boolean value is not checked. A null map means
		// nothing is selected.
		mSelectedOperationFragment.setSelected(null != mSelectedImageKeys && mSelectedImageKeys.containsKey(key));
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so back always
		// returns RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
