/*
 * Mutable holder for the current image selection: a modified flag, parallel lists of paths and
 * fsids, and a separate list of edit items; the path and fsid lists are meant to stay
 * index-aligned, which callers have to maintain.
 */
package com.baidu.netdisk.play.director.model;

import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.ImageItem;

import java.util.ArrayList;

public class ImageSelectionState {

    /** 用户针对图片的操作（添加、删除）行为 */
    public boolean modified;
    /** 选中的图片地址（无论是服务器还是本地）*/
    public ArrayList<String> imagePaths = new ArrayList<String>();
    /** 选中的图片fsid（与上面的imagePaths一一对应）*/
    public ArrayList<Long> fsids = new ArrayList<Long>();
    public ArrayList<ImageItem> editImages = new ArrayList<ImageItem>();
}
