/*
 * Supplies the image pager with one page per preview bean in its list. Each page inflates a
 * zoomable image with a spinner; placeholder beans show only the spinner, and the rest are loaded
 * through the shared image loader with options chosen in the constructor and an
 * ImageLoadingCallback that reports back through onImageLoadComplte to the activity.
 * getItemPosition always returns POSITION_NONE, so notifyDataSetChanged rebuilds every page after
 * setItemList swaps the list.
 */
package com.baidu.netdisk.play.ui.preview;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Describe: 多图浏览滑动适配器<BR>
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface OnImageLoadListener {
        void onImageLoadComplete(int index);
    }

    private static final String TAG = "ImagePagerAdatper";
    private final LayoutInflater mInflater;
    /**
     * Picked once from the view flipper id and shared by all pages.
     */
    private DisplayImageOptions mOptions;
    // 图片实体列表
    protected List<ImagePreviewBean> mItemList;
    // 保存Activity
    protected ImagePagerActivity mActivity;

    public ImagePagerAdapter(ImagePagerActivity activity, List<ImagePreviewBean> itemList, int viewFlipperId) {
        mActivity = activity;
        mItemList = itemList;
        mInflater = mActivity.getLayoutInflater();
        // 模式1000和1002时额外使用磁盘缓存
        if (1000 != viewFlipperId
                && 1002 != viewFlipperId) {
            // Any id other than 1000 and 1002 gets memory caching only.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.pic_preview_bg_failure)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        } else {
            mOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.pic_preview_bg_failure)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    public List<ImagePreviewBean> getItemList() {
        return mItemList;
    }

    /**
     * Called by ImageLoadingCallback on both success and failure, passing the page position to the
     * activity.
     */
    protected void onImageLoadComplte(int position) {
        mActivity.onImageLoadComplete(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes the pager destroy and re-instantiate all pages on
        // notifyDataSetChanged, which is how a swapped list from ItemListUpdateRunnable shows up.
        return POSITION_NONE;
    }

    /**
     * Only replaces the reference and does not notify, so callers follow it with
     * notifyDataSetChanged.
     */
    public void setItemList(List<ImagePreviewBean> itemList) {
        this.mItemList = itemList;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object instantiateItem(View view, final int position) {

        // Inflated without a parent; it is attached to the pager further down.
        View imageLayout = mInflater.inflate(R.layout.item_pager_image, null);
        ZoomImageView imageView = (ZoomImageView) imageLayout.findViewById(R.id.image);
        imageView.setInViewPager(true);
        imageView.setZoomable(true);
        // Taps on the image go to the activity, which acts as the click listener.
        imageView.setOnClickListener(mActivity);

        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.image_loading);
        // With a null list the page is built and returned but never added to the pager.
        if (mItemList != null) {
            ImagePreviewBean itemBean = mItemList.get(position);
            Logger.debug(TAG, "bean url" + itemBean.getPreviewUrl());
            Logger.info(TAG, "instantiateItem position:" + position);
            // A placeholder bean has no image to load, so only the spinner is shown.
            if (itemBean.isPlaceholder()) {
                spinner.setVisibility(View.VISIBLE);
            } else {
                displayImage(position, imageView, spinner, itemBean);
            }
            ((ViewPager) view).addView(imageLayout, 0);
        }

        return imageLayout;
    }

    /**
     * Protected so subclasses can load a page differently; this version loads the bean's preview
     * URL.
     */
    protected void displayImage(int position, ZoomImageView imageView, final ProgressBar spinner, ImagePreviewBean itemBean) {
        ImageLoaderManager.getInstance().displayImageWithOptions(
                itemBean.getPreviewUrl(), imageView, mOptions, new ImageLoadingCallback(this, spinner, imageView, position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated layout itself, so comparing the view with it identifies
        // the page.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, matching the empty restoreState.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
