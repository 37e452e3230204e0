/*
 * The screen side of the cover editor, as the presenter sees it. It exposes the crop view, the
 * error image and the host activity, and it receives loading, success and error signals.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.widget.ImageView;

import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.widget.NewCropImageView;

public interface IEditCoverView {

	BaseActivity getActivity();

	/**
	 * Turns the save button on or off; the presenter calls it from every image loading callback.
	 */
	void setImageSaveAble(boolean enable);

	NewCropImageView getNewCropImageView();

	ImageView getErrorView();

	void showLoading();

	void onSuccess();

	/**
	 * Receives a string resource id to show, not a server error code.
	 */
	void onError(int errorStringId);
}
