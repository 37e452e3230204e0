package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.ImageItem;

import java.util.ArrayList;

/**
 * 选图页面
 */
public interface IPickImageView {

	/**
	 *
	 * @param selectedImageIds 已经选中的图片id列表
	 * @param selectedImagePaths 已经选中的图片路径列表
	 * @param excludeImages 已添加的图片
	 */
	void setSelectedImages(
			ArrayList<Long> selectedImageIds, ArrayList<String> selectedImagePaths,
			ArrayList<ImageItem> excludeImages);
}
