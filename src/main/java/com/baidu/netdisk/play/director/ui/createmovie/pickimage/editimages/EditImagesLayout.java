/*
 * Shows the images picked so far in two forms: a horizontally scrolling strip of item views and an
 * expandable grid backed by EditImagesAdapter. Both receive each new item at index 0, so the
 * newest comes first. mKeyImageMap holds the items and mImageKeysMap their strip views; both are
 * keyed by ImageItem key and kept in step by addImage, addImages and removeImage. Adding to an
 * empty layout slides it in, removing the last image slides it out, and OnVisibleChangedListener
 * is told of each change. The tools layout switches to the grid only when the items fill more than
 * one row, and edit mode turns taps into removals instead of previews.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * 视频创建时选图，编辑页的图片库View类
 */
public class EditImagesLayout extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, IEditImagesView {
    private static final String TAG = "EditImagesLayout";

    /**
     * Passed to the preview launcher as the request code when an image is previewed from this
     * layout.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1003;

    /**
     * 编辑Layout
     */
    private View mEditLayout;

    /**
     * 图片库HorizontalScrollView
     */
    private HorizontalScrollView mGalleryHorizontalScrollView;

    /**
     * 图片容器Layout
     */
    private LinearLayout mImagesContainerLayout;

    /**
     * 图片网格GridView
     */
    private GridView mImagesGridView;

    /**
     * 模式切换ImageView
     */
    private final ImageView mModeSwitcherImageView;

    /**
     * tools Layout
     */
    private final View mToolsLayout;

    /**
     * 已选中数量 TextView
     */
    private final TextView mSelectedCountTextView;

    /**
     * 最大数量 TextView
     */
    private final TextView mMaxCountTextView;

    /**
     * Edit按钮
     */
    private Button mEditButton;

    /**
     * 浮层Layout
     */
    private final View mFloatingLayout;

    /**
     * 间隔尺寸dp
     */
    private final static int GRID_VIEW_HORIZONTAL_SPACING = 6;

    /**
     * 图片键和 View 的映射
     */
    private HashMap<String, View> mImageKeysMap = new HashMap<String, View>();

    /**
     * 图片键和 Image 的映射
     */
    LinkedHashMap<String, ImageItem> mKeyImageMap = new LinkedHashMap<String, ImageItem>();

    /**
     * 编辑模式
     */
    private boolean mIsEditMode;

    /**
     * 图片库是否展开
     */
    private boolean mIsLayoutOpened;

    /**
     * 图片库Adapter
     */
    private EditImagesAdapter mImagesAdapter;

    /**
     * 删除图片动作的监听器 实际是传递图片删除动作
     */
    private OnImageRemovedListener mOnImageRemovedListener;

    /**
     * Package-visible so that the show animation listeners can report visibility. It may be null.
     */
    OnVisibleChangedListener mOnVisibleChangedListener;

    /**
     * Presenter
     */
    private ImagePresenter mPresenter;

    /**
     * Stays null until setActivity is called; previewImage passes it to the preview launcher.
     */
    private Activity mActivity;

    /**
     * Keys of images shown as missing. addNotExistImage fills it, removal clears a key, and
     * hasNotExistImage reads it.
     */
    private HashSet<String> mNotExistImages = new HashSet<>();

    /**
     * 构造函数
     * @param context 上下文Context
     * @param attrs 属性Attributes
     */
    public EditImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.director_pick_image_edit_images_layout, this);
        mEditLayout = rootView.findViewById(R.id.layout_edit);
        mGalleryHorizontalScrollView =
                (HorizontalScrollView) rootView.findViewById(R.id.horizontalscrollview_gallery);
        mImagesContainerLayout = (LinearLayout) rootView.findViewById(R.id.layout_images_container);

        mImagesGridView = (GridView) rootView.findViewById(R.id.gridview_images);
        // The same dp value is also the right margin of each strip item, so getGridViewRowCount
        // treats a column as this spacing plus one item width.
        mImagesGridView.setHorizontalSpacing(DisplayUtils.dpToPx(GRID_VIEW_HORIZONTAL_SPACING));

        mImagesAdapter = new EditImagesAdapter(context);
        mImagesGridView.setAdapter(mImagesAdapter);
        mImagesGridView.setOnItemClickListener(this);

        mModeSwitcherImageView = (ImageView) rootView.findViewById(R.id.imageview_mode_switcher);

        mToolsLayout = rootView.findViewById(R.id.layout_tools);
        // The tools layout is the grid open/close toggle, handled in onClick.
        mToolsLayout.setOnClickListener(this);

        mSelectedCountTextView = (TextView) rootView.findViewById(R.id.textview_selected_count);
        mMaxCountTextView = (TextView) rootView.findViewById(R.id.textview_max_count);

        mEditButton = (Button) rootView.findViewById(R.id.button_edit);
        mEditButton.setOnClickListener(this);

        mFloatingLayout = rootView.findViewById(R.id.layout_floating);
        mFloatingLayout.setVisibility(GONE);

        mPresenter = new ImagePresenter(this);
        // With no images yet the row count is 0, so the layout starts with the strip showing and
        // the grid and floating layer hidden.
        setLayoutOpened(false);
    }

    /**
     * 单图添加一个图片项到图片库
     * @param item 图片项
     */
    public void addImage(ImageItem item) {
        // Only the first image, when the view map is empty, makes the layout visible and slides it
        // in; later additions skip the animation.
        if (mImageKeysMap.size() == 0) {
            setVisibility(View.VISIBLE);
            // 动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_bottom);
            animation.setAnimationListener(new ShowAnimationListener(this));
            startAnimation(animation);
        }

        // 更新数据
        mKeyImageMap.put(item.getKey(), item);

        // 更新视图
        View rootView = buildImageItemView(item);

        // 指定图片地址
        ImageView thumbnailImageView = (ImageView) rootView.findViewById(R.id.thumbnail);
        // The presenter was built with this layout as its callback, so a missing local file or an
        // empty server path is recorded in mNotExistImages.
        mPresenter.loadThumbnail(thumbnailImageView, item);

        // 更新数据
        mImageKeysMap.put(item.getKey(), rootView);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(GRID_VIEW_HORIZONTAL_SPACING), 0);
        // The strip and the adapter both insert at index 0, keeping the same newest-first order
        // that previewImage rebuilds from mKeyImageMap.
        mImagesContainerLayout.addView(rootView, 0, layoutParams);
        mImagesAdapter.addImage(item, 0);

        mImagesAdapter.notifyDataSetChanged();

        // 更新已选中数量
        updateSelectedCountText();

        // 更新模式切换状态
        updateModeSwitcherStatus();
    }

    /**
     * Each strip view gets its own click listener bound to its item. The grid instead resolves
     * items by position in onItemClick.
     */
    private View buildImageItemView(final ImageItem item) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.director_pick_image_edit_images_item, null);
        rootView.setOnClickListener(new ImageItemClickListener(this, item));

        ImageView thumbnailImageView = (ImageView) rootView.findViewById(R.id.thumbnail);
        thumbnailImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return rootView;
    }

    /**
     * 批量添加图片到图片库
     * @param items
     */
    public void addImages(ArrayList<ImageItem> items) {
        // As in addImage, only an empty layout is shown and animated, here with the batch
        // listener.
        if (mImageKeysMap.size() == 0) {
            setVisibility(View.VISIBLE);
            // 动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_bottom);
            animation.setAnimationListener(new BatchShowAnimationListener(this));
            startAnimation(animation);
        }

        // Collects the thumbnail views of cloud items, so their server paths are looked up in one
        // query instead of one task per item.
        HashMap<String, ImageView> cloudImageViewMap = new HashMap<String, ImageView>();

        for (ImageItem item : items) {
            String key = item.getKey();
            // 更新数据
            mKeyImageMap.put(key, item);

            // 生成视图
            View rootView = buildImageItemView(item);

            // 指定图片地址
            ImageView thumbnailImageView = (ImageView) rootView.findViewById(R.id.thumbnail);
            // Local items load at once; cloud items wait for CloudPathLoader.
            if (item.isLocal()) {
                mPresenter.loadThumbnail(thumbnailImageView, item);
            } else {
                cloudImageViewMap.put(key, thumbnailImageView);
            }

            // 更新数据
            mImageKeysMap.put(key, rootView);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(GRID_VIEW_HORIZONTAL_SPACING), 0);
            mImagesContainerLayout.addView(rootView, 0, layoutParams);
            mImagesAdapter.addImage(item, 0);
        }

        // Skipped when every item is local, so CloudPathLoader never gets an empty map.
        if (cloudImageViewMap.size() > 0) {
            displayCloudImages(cloudImageViewMap);
        }

        // The mode switcher update below is posted to a Handler instead of run directly.
        // getGridViewRowCount reads measured item widths, which the views just added do not have
        // yet.
        mImagesAdapter.notifyDataSetChanged();

        // 更新已选中数量
        updateSelectedCountText();

        // 更新模式切换状态
        new Handler().post(new ModeSwitcherUpdateTask(this));
    }

    private void displayCloudImages(HashMap<String, ImageView> cloudImageViewMap) {
        CloudPathLoader cloudPathLoader = new CloudPathLoader(this, cloudImageViewMap);
        cloudPathLoader.execute(new Void[0]);
    }


    /**
     * Shared by strip clicks through ImageItemClickListener and grid clicks through onItemClick.
     * In edit mode the item is removed before the listener is told, so the listener already sees
     * the layout without it.
     */
    final void onImageClick(ImageItem item) {
        if (mIsEditMode) {
            removeImage(item);
            if (null != mOnImageRemovedListener) {
                mOnImageRemovedListener.onRemoved(item);
            }
        } else {
            previewImage(item.getKey());
        }
    }

    /**
     * 预览图片
     * @param key key
     */
    private void previewImage(String key) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("preview_image_in_edit_layout");

        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        // mKeyImageMap keeps insertion order, oldest first. Inserting each item at 0 reverses it
        // to the newest-first order shown on screen, and i counts down to give the matching index.
        // Example: keys A, B and C added in that order give the list [C, B, A], and tapping A sets
        // previewPosition to 2 on the first pass.
        int i = mKeyImageMap.size() - 1;
        int previewPosition = 0;
        for (String itemKey : mKeyImageMap.keySet()) {
            imageItems.add(0, mKeyImageMap.get(itemKey));
            if (key.equals(itemKey)) {
                previewPosition = i;
            }
            i--;
        }

        ImagePreviewLauncher.getInstance().startEditPicker(mActivity, previewPosition, imageItems, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * 移除一个图片项
     */
    public void removeImage(ImageItem item) {
        String key = item.getKey();
        // 更新数据
        mKeyImageMap.remove(key);
        // A removed image no longer counts as missing.
        mNotExistImages.remove(key);

        // 更新视图
        View view = mImageKeysMap.remove(key);
        mImagesContainerLayout.removeView(view);

        // Emptying the layout closes edit mode and tells the listener it is hidden before the
        // slide-out starts, not when the animation ends as on show.
        if (mImageKeysMap.size() == 0) {
            mFloatingLayout.setVisibility(GONE);
            setLayoutEditMode(false);
            if (null != mOnVisibleChangedListener) {
                mOnVisibleChangedListener.onChanged(false);
            }

            // 动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_bottom);
            animation.setAnimationListener(new HideAnimationListener(this));
            startAnimation(animation);
        }

        // The adapter is updated after the strip, so both lack the item before the count and the
        // switcher are refreshed.
        mImagesAdapter.removeImage(item);
        mImagesAdapter.notifyDataSetChanged();

        // 更新已选中数量
        updateSelectedCountText();

        // 更新模式切换状态
        updateModeSwitcherStatus();
    }

    /**
     * 更新已选中中数量
     */
    private void updateSelectedCountText() {
        // Takes the count from the strip's children, which hold one view per key.
        int count = mImagesContainerLayout.getChildCount();
        // Shows a limit of 30 for a VIP account and 12 otherwise; this method only displays it.
        int maxCount = AccountUtils.getInstance().isVip() ? 30 : 12;
        mSelectedCountTextView.setText(String.valueOf(count));
        mMaxCountTextView.setText(String.valueOf(maxCount));
    }

    /**
     * 更新模式切换状态
     */
    final void updateModeSwitcherStatus() {
        // Switching is enabled only with more than one row. With zero or one row the icon is reset
        // to its open form, matching setLayoutOpened, which keeps the strip in that case.
        int rowCount = getGridViewRowCount();
        mToolsLayout.setEnabled(rowCount > 1);
        mModeSwitcherImageView.setEnabled(rowCount > 1);
        if (rowCount <= 1) {
            mModeSwitcherImageView.setImageResource(R.drawable.director_pick_image_edit_images_mode_switcher_open_icon);
        }
    }

    /**
     * 图片库是否打开
     * @param isLayoutOpened 是否打开
     */
    private void setLayoutOpened(boolean isLayoutOpened) {
        // A request to open is ignored when the items fit in one row, so the grid is shown only
        // when it has more than one row.
        if (getGridViewRowCount() <= 1) {
            isLayoutOpened = false;
        }
        
        mIsLayoutOpened = isLayoutOpened;
        
        // Opening swaps the strip for the grid and shows the floating layer; closing does the
        // reverse.
        if (mIsLayoutOpened) {
            mModeSwitcherImageView
                    .setImageResource(R.drawable.director_pick_image_edit_images_mode_switcher_close_icon);
            
            mGalleryHorizontalScrollView.setVisibility(View.GONE);
            mImagesGridView.setVisibility(View.VISIBLE);
            mFloatingLayout.setVisibility(View.VISIBLE);
        } else {
            mModeSwitcherImageView
                    .setImageResource(R.drawable.director_pick_image_edit_images_mode_switcher_open_icon);

            mGalleryHorizontalScrollView.setVisibility(View.VISIBLE);
            mImagesGridView.setVisibility(View.GONE);
            mFloatingLayout.setVisibility(View.GONE);
        }
    }

    private int getGridViewRowCount() {
        int rowCount = 0;
        int childCount = mImageKeysMap.size();
        // Returns 0 with no images or before layout. Each column is the spacing plus the width of
        // an item: the first shown grid child, or else the last strip child. Example: width
        // 1080px, spacing 18px, item 200px gives 1080 / 218 = 4 columns; 10 images give 2 + 1 = 3 rows.
        if (childCount > 0 && getWidth() > 0) {
            View itemView = mGalleryHorizontalScrollView.getVisibility() == View.VISIBLE
                    ? null : mImagesGridView.getChildAt(0);
            if (itemView == null) {
                itemView = mImagesContainerLayout.getChildAt(childCount - 1);
            }
            int columnCount = getWidth()
                    / (DisplayUtils.dpToPx(GRID_VIEW_HORIZONTAL_SPACING)
                    + itemView.getMeasuredWidth());
            rowCount = (childCount / columnCount) + ((childCount % columnCount == 0) ? 0 : 1);
        }

        return rowCount;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.layout_tools: {
                // Closing through the tools also leaves edit mode, since entering edit mode opens
                // the grid.
                setLayoutOpened(!mIsLayoutOpened);
                if (!mIsLayoutOpened) {
                    setLayoutEditMode(false);
                }
                break;
            }
            
            case R.id.button_edit: {
                // Edit toggles on its own; entering it asks setLayoutOpened to open the grid.
                setLayoutEditMode(!mIsEditMode);
                break;
            }
            
            default: {
                break;
            }
		}
	}

    /**
     * 编辑模式switch
     * @param isEditMode 是否编辑模式
     */
    private void setLayoutEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        if (mIsEditMode) {
        	// setLayoutOpened may keep the strip when there is only one row. The floating layer is
        	// set after it, so in edit mode it is shown either way.
        	setLayoutOpened(true);
        	
            mEditButton.setText(R.string.director_pick_image_edit_images_edit_done);
            mFloatingLayout.setVisibility(View.VISIBLE);
        } else {
        	setLayoutOpened(false);
            mEditButton.setText(R.string.director_pick_image_edit_images_edit);
            mFloatingLayout.setVisibility(View.GONE);
        }
        
        // Delete icons are switched both on the strip views here and on the grid through the
        // adapter, so the two agree.
        setGalleyEditMode(isEditMode);
        
        mImagesAdapter.setEditMode(isEditMode);
        mImagesAdapter.notifyDataSetChanged();
    }

    /**
     * 设置图片库的编辑按钮的显示状态
     * @param isEditMode edit mode
     */
    private void setGalleyEditMode(boolean isEditMode) {
        int viewCount = mImagesContainerLayout.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = mImagesContainerLayout.getChildAt(i);
            ImageView deleteImageView = (ImageView) view.findViewById(R.id.imageview_delete);
            deleteImageView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into the adapter list, which has the same order as the
        // strip.
        ImageItem item = mImagesAdapter.getItem(position);
        onImageClick(item);
    }

    /**
     * 设置删除图片动作的监听器
     * @param onImageRemovedListener 监听器
     */
    public void setOnImageRemovedListener(OnImageRemovedListener onImageRemovedListener) {
        mOnImageRemovedListener = onImageRemovedListener;
    }

    public void setOnVisibleChangedListener(OnVisibleChangedListener vListener) {
        this.mOnVisibleChangedListener = vListener;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public View getEditLayout() {
        return mEditLayout;
    }

    @Override
    public void addNotExistImage(String imageKey) {
        // Called from the presenter, ServerPathLoader and CloudPathLoader. The set keeps a
        // duplicate key only once.
        mNotExistImages.add(imageKey);
    }

    public void removeNotExistImage(String imageKey) {
        mNotExistImages.remove(imageKey);
    }

    public boolean hasNotExistImage() {
        return mNotExistImages.size() > 0;
    }

    /**
     * Reloads every strip thumbnail through the presenter. Local paths the view already shows are
     * skipped by the presenter's tag check, but each cloud item starts a new ServerPathLoader
     * query. The grid is not refreshed here.
     */
    public void notifyDataSetChanged() {

        if (mImageKeysMap != null && mImageKeysMap.size() > 0) {
            for (String key : mImageKeysMap.keySet()) {
                ImageItem item = mKeyImageMap.get(key);
                View view = mImageKeysMap.get(key);
                ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                mPresenter.loadThumbnail(thumbnail, item);
            }
        }
    }

}
