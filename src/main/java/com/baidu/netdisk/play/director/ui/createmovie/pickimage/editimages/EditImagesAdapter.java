/*
 * Supplies the expanded grid's item views from an in-memory list of ImageItem objects that
 * EditImagesLayout keeps in the same order as its strip. addImage, removeImage and setEditMode
 * only change the list or the flag. The caller then calls notifyDataSetChanged, as the layout does
 * after each of them.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.netdisk.play.R;

import java.util.ArrayList;

/**
 * 视频创建时选图，编辑页的图片库的Adapter类
 */
public class EditImagesAdapter extends BaseAdapter {

    private final static String TAG = "EditImagesAdapter";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 图片项列表
     */
    private ArrayList<ImageItem> mImages = new ArrayList<ImageItem>();

    /**
     * Presenter
     */
    private ImagePresenter mPresenter;

    /**
     * 编辑模式
     */
    private boolean mIsEditMode;

    /**
     * 构造函数
     * @param context 上下文
     */
    public EditImagesAdapter(Context context) {
        mContext = context;
        // Built without a callback, so a missing image found while binding a grid cell is not
        // reported to the layout.
        mPresenter = new ImagePresenter();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns the same id. The layout's item click handler uses the position,
        // not the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given; otherwise a new one is inflated without a
        // parent.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.director_pick_image_edit_images_item, null);
        }

        ImageView thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnail);
        mPresenter.loadThumbnail(thumbnailImageView, mImages.get(position));
        ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.imageview_delete);
        // The delete icon follows the edit flag, so a flag change shows only after the next
        // rebind.
        deleteImageView.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * 增加一个图片项
     * @param imageItem
     * @param position
     */
    public void addImage(ImageItem imageItem, int position) {
        // The layout always inserts at 0, which keeps the newest image first.
        mImages.add(position, imageItem);
    }

    /**
     * 删除一个图片项
     * @param imageItem
     */
    public void removeImage(ImageItem imageItem) {
        // Removes the first equal element; nothing changes when the item is absent.
        mImages.remove(imageItem);
    }

    /**
     * 编辑模式
     * @param isEditMode edit mode
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }
}
