/*
 * Backs a timeline list of cloud images with a pinned group header. Two cursors arrive together
 * through swapCursor(Pair): a cluster cursor with one row per date group, and an image cursor. The
 * cluster rows become TimelineClusterInfo entries and DateKey sections. TimelineAdapterHelper then
 * turns them into list rows (TimelineItem), each pointing at a run of image-cursor rows by offset
 * and length. getView binds a row by walking the image cursor across that run to fill thumbnail
 * cells, and draws the group header in the style of the current cluster type. Pinned-header and
 * section lookups use the helper's sorted section start positions, and selection is kept per fsId
 * and per section.
 */
package com.baidu.netdisk.play.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.localfile.base.model.TimelineClusterInfo;
import com.baidu.netdisk.play.localfile.base.model.TimelineItem;
import com.baidu.netdisk.play.localfile.base.ui.DateKey;
import com.baidu.netdisk.play.localfile.base.ui.OnTimelineItemCheckListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper.OnDataChangedFinishListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper.OnTimelineCLusterClickListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper.OnTimelineItemClickListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper.OnTimelineItemLongClickListener;
import com.baidu.netdisk.play.ui.widget.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 保存着并展示时光轴数据的适配器
 */

public class CloudImageAdapter extends CursorAdapter implements PinnedHeaderAdapter {

    /**
     * Log tag used by getSelection.
     */
    private static final String TAG = "TimelineListAdapter";
    private final LayoutInflater mInflater;
    /**
     * List rows built by TimelineAdapterHelper.buildItems. A row's offset is the image-cursor
     * position of its first cell, and its length is how many cells it holds. It is rebuilt
     * whenever the cluster data or the column count changes.
     */
    private List<TimelineItem> mTimelineItems;
    /**
     * Number of image cells per row, passed to buildItems. It starts at 3 until setColumnNum
     * changes it.
     */
    private int mColumnNum = DEFAULT_COLUMN_NUM;
    /**
     * Cached size of mTimelineItems, returned by getCount. It is updated before the base cursor
     * swap so that observers see the new row count.
     */
    private int mItemCount;
    /**
     * One entry per cluster-cursor row, in cursor order, holding the group's year, month, day and
     * image count.
     */
    private TimelineClusterInfo[] mClusterInfoArray;
    private static final int DEFAULT_COLUMN_NUM = 3;
    /**
     * Cluster granularity: 0 by year, 1 by month, 2 by day. It selects the header layout and the
     * matching rule in getSelection.
     */
    private int mClusterType;
    /**
     * Last pair passed to swapCursor. It is compared by identity, so the same Pair object twice is
     * ignored.
     */
    private Pair<Cursor, Cursor> mCursorPair;
    /**
     * Row whose header is currently drawn in the pinned header view, or -1 to force the next
     * configurePinnedHeader call to redraw.
     */
    private int mPinndedHeaderPosition = -1;
    private TimelineAdapterHelper mHelper;
    private OnDataChangedFinishListener mOnDataChangedFinishListener;
    /**
     * The four listener fields are package-private, unlike the other state, so code in this
     * package can reach them.
     */
    OnTimelineItemClickListener mOnTimelineItemClickListener;
    OnTimelineItemLongClickListener mOnTimelineItemLongClickListener;
    OnTimelineCLusterClickListener mOnTimelineCLusterClickListener;
    OnTimelineItemCheckListener mOnTimelineItemCheckListener;
    private boolean mIsSelectMode;
    /**
     * fsIds of selected images. Keying by fsId makes a selection follow the image rather than a
     * list position, so it survives rebinds and re-sorting.
     */
    private HashSet<String> mSelectedImageFsIds = new HashSet<String>();
    /**
     * Selected-image count per section, keyed by the int the caller passes to
     * setSectionSelectedCount. isSectionSelected reads it with the section's date key.
     */
    private SparseIntArray mSectionSelectedCounts = new SparseIntArray();
    private boolean mIsSelectAndPreviewMode;
    /**
     * One DateKey per cluster, in the same order as mClusterInfoArray. It is indexed by the
     * section number returned from getSectionForPosition.
     */
    private List<DateKey> mSections;
    private boolean mIsClusterSelectMode;

    /**
     * Starts with no cursor and no rows; getCount is 0 until swapCursor(Pair) supplies both
     * cursors.
     */
    public CloudImageAdapter(Context context) {
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTimelineItems = new LinkedList<TimelineItem>();
        mSections = new LinkedList<DateKey>();
        // 默认按日聚类
        mClusterType = 2;
        // Holds the section start positions computed during buildItems, which the section lookups
        // below read.
        mHelper = new TimelineAdapterHelper();
    }

    /**
     * Inflates only the row shell. Its image cells are added or removed in the private bindView to
     * match each row's length.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.timeline_item, parent, false);
    }

    /**
     * Left empty because getView is overridden and binds through the five-argument overload, which
     * also needs the TimelineItem and the row position.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    /**
     * Returns the image cursor moved to the first cell of the row, that is the row's offset. It
     * returns null when the data is invalid, there is no cursor, or the position is outside the
     * row list. The returned cursor is shared, so a later move changes what the caller sees.
     */
    @Override
    public Object getItem(int position) {
        Cursor cursor = null;
        TimelineItem item;
        if (!mDataValid) {
            return cursor;
        }

        if (getCursor() == null) {
            return cursor;
        }
        if (position < 0 || position >= mTimelineItems.size()) {
            return cursor;
        }

        item = mTimelineItems.get(position);
        getCursor().moveToPosition(item.offset);
        cursor = getCursor();
        return cursor;
    }

    /**
     * Uses the row's image-cursor offset as the id. It returns 0 for invalid data, no cursor, or
     * an out-of-range position, which cannot be told apart from a real row starting at offset 0.
     */
    @Override
    public long getItemId(int position) {
        TimelineItem item;
        if (!mDataValid) {
            return 0;
        }

        if (getCursor() == null) {
            return 0;
        }
        if (position < 0 || position >= mTimelineItems.size()) {
            return 0;
        }

        item = mTimelineItems.get(position);
        return item.offset;
    }

    /**
     * Binds against mTimelineItems instead of the cursor position, because a list row spans
     * several cursor rows. A position outside the row list returns the view unbound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View view;
        if (convertView == null) {
            view = newView(mContext, getCursor(), parent);
        } else {
            view = convertView;
        }

        if (position >= 0 && position < mTimelineItems.size()) {
            bindView(view, mContext, getCursor(), mTimelineItems.get(position), position);
        }
        return view;
    }

    /**
     * Fills one row. It first checks that the row's offset exists in the cursor, then sets the
     * dividers and the group header, resizes the cell container to the row length, and binds each
     * cell from its own cursor row.
     */
    private void bindView(View header, Context context, Cursor cursor,
            TimelineItem timelineItem, int position) {
        if (!cursor.moveToPosition(timelineItem.offset)) {
            return;
        }
        View dividerParent = header.findViewById(R.id.item_divider);
        View dividerChild = header.findViewById(R.id.item_timeline_header_divider);
        // 处理组条和分割线
        if (timelineItem.header) {
            dividerParent.setVisibility(View.VISIBLE);
            dividerChild.setVisibility(View.VISIBLE);
        } else {
            dividerParent.setVisibility(View.GONE);
            dividerChild.setVisibility(View.GONE);
        }
        // 显示聚类信息
        setClusterDisplay(timelineItem, header.findViewById(R.id.cluster_layout), position, false);

        // generate the image views
        LinearLayout imagesLayout = (LinearLayout) header.findViewById(R.id.images_layout);
        // A recycled row may hold a different number of cells than needed. Example: 5 existing
        // cells and length 3 removes index 4 then 3; 1 cell and length 3 adds cells at indices 1
        // and 2.
        int childNumber = imagesLayout.getChildCount();
        int itemLength = timelineItem.length;
        if (childNumber > itemLength) {
            // 如果list中存在更多的项，则remove
            for (int i = childNumber - 1; i > itemLength - 1; i--) {
                imagesLayout.removeViewAt(i);
            }
        } else if (childNumber < itemLength) {
            // 如果list中不足itemLength项，则添加
            for (int i = childNumber; i < itemLength; i++) {
                View gridViewItem = mInflater.inflate(R.layout.photo_gridview_item, null);
                // Right padding of 4dp gives the spacing between neighbouring cells.
                gridViewItem.setPadding(0, 0, DisplayUtils.dip2px(4), 0);
                imagesLayout.addView(gridViewItem, i);
            }
        }
        // Cell i shows cursor row offset + i. A row missing from the cursor leaves that cell with
        // whatever it showed before.
        for (int i = 0; i < itemLength; i++) {
            int internalCurosrPosition = timelineItem.offset + i;
            if (!cursor.moveToPosition(internalCurosrPosition)) {
                continue;
            }
            View view = imagesLayout.getChildAt(i);
            // Cursor columns are read by index: column 1 gives the fsId used for selection,
            // columns 17 and 14 give the file path and extra dir handed to displayImage.
            String fsId = cursor.getString(1);
            setImageStatus(internalCurosrPosition, position, view, cursor, fsId);
            // 显示缩略图
            String filePath = cursor.getString(17);
            String extraDir = cursor.getString(14);
            displayImage(mContext, filePath, extraDir, view);
        }
    }

    /**
     * Sets a cell's mode, selection and busy indicator, and attaches new listeners carrying this
     * cell's cursor position, row position and fsId. Creating them on every bind means a recycled
     * view never keeps the positions of the cell it showed before.
     */
    private void setImageStatus(int internalCurosrPosition, int position, View view,
            Cursor cursor, String fsId) {
        // 选择和预览模式下显示checkbox，否则隐藏checkbox
        View foreground = view.findViewById(R.id.forgound);
        View checkbox = view.findViewById(R.id.imageview_checkbox);
        if (mIsSelectAndPreviewMode) {
            foreground.setVisibility(View.GONE);
            checkbox.setVisibility(View.VISIBLE);
        } else {
            foreground.setVisibility(View.VISIBLE);
            checkbox.setVisibility(View.GONE);
        }
        // 设置图片的选中状态
        view.setSelected(isImageSelected(fsId));
        ImageView builderImageView = (ImageView) view.findViewById(R.id.is_deleting);
        // The int in column 13 is passed to CloudFileProviderHelper.isStateRunning to decide
        // whether the is_deleting indicator is shown.
        if (CloudFileProviderHelper.isStateRunning(
                cursor.getInt(13))) {
            builderImageView.setVisibility(View.VISIBLE);
        } else {
            builderImageView.setVisibility(View.GONE);
        }

        view.setOnClickListener(
                new CloudImageItemClickListener(this, internalCurosrPosition, position, fsId));
        view.setOnLongClickListener(
                new CloudImageItemLongClickListener(this, internalCurosrPosition, position));
        // The checkbox only receives a click listener in select-and-preview mode, the only mode in
        // which it is visible.
        if (mIsSelectAndPreviewMode) {
            checkbox.setOnClickListener(
                    new CloudImageItemCheckListener(this, internalCurosrPosition, position, fsId));
        }
    }

    /**
     * 设置聚类信息的显示
     */
    private void setClusterDisplay(TimelineItem timelineItem, View clusterView, int position,
            boolean isPinnedHeader) {
        // 设置时间轴中心点显示
        ImageView timelineCenter = (ImageView) clusterView.findViewById(R.id.timeline_axis_center);
        if (timelineItem.header || isPinnedHeader) {
            timelineCenter.setVisibility(View.VISIBLE);
            if (position == 0 || isPinnedHeader) {
                timelineCenter.setImageResource(R.drawable.timeline_axis_center_selected);
            } else {
                timelineCenter.setImageResource(R.drawable.timeline_axis_center_normal);
            }
        } else {
            timelineCenter.setVisibility(View.GONE);
        }
        // 设置聚类信息
        clusterView.findViewById(R.id.cluster_month_layout).setVisibility(View.GONE);
        clusterView.findViewById(R.id.cluster_year_layout).setVisibility(View.GONE);
        clusterView.findViewById(R.id.cluster_day_layout).setVisibility(View.GONE);
        clusterView.findViewById(R.id.cluster_no_date_layout).setVisibility(View.GONE);
        clusterView.findViewById(R.id.cluster_selection_layout).setVisibility(View.GONE);

        TimelineClusterInfo clusterInfo = timelineItem.cluster;
        // The cluster click listener is attached on every bind, including rows that are not
        // headers and so show no group info.
        clusterView.setOnClickListener(
                new CloudImageClusterClickListener(this, position, clusterInfo));
        if (timelineItem.header || isPinnedHeader) {
            // In cluster select mode the header shows a selection flag plus the date as text,
            // instead of the large year, month or day layout.
            if (mIsClusterSelectMode) {
                // 聚类选中状态显示，显示聚类条件和日期
                clusterView.findViewById(R.id.cluster_selection_layout).setVisibility(View.VISIBLE);
                TextView selectionTextView =
                        (TextView) clusterView.findViewById(R.id.cluster_selection_text);
                TextView conditionView = (TextView) clusterView
                        .findViewById(R.id.cluster_selection_condition_view);
                // 显示日期
                String timeStr = null;
                // A cluster with day 0 has no date and shows the no-date string whatever the
                // cluster type. An unknown cluster type leaves the text null.
                if (clusterInfo.day == 0) {
                    timeStr = mContext.getString(R.string.timeline_cluster_no_date);
                } else {
                    switch (mClusterType) {
                        case 0: {
                            // 按年
                            timeStr = String.valueOf(clusterInfo.year);
                            break;
                        }
                        case 1: {
                            // 按月
                            timeStr = TimelineAdapterHelper
                                    .formatYearMonth(clusterInfo.year, clusterInfo.month);
                            break;
                        }
                        case 2: {
                            // 按日
                            timeStr = TimelineAdapterHelper
                                    .formatDate(clusterInfo.year, clusterInfo.month, clusterInfo.day);
                            break;
                        }
                        default:
                            break;
                    }
                }
                conditionView.setText(timeStr);
                // 设置样式
                if (position == 0 || isPinnedHeader) {
                    selectionTextView.setTextAppearance(
                            mContext, R.style.NetDisk_TextAppearance_Small_Purple);
                    conditionView.setTextAppearance(
                            mContext, R.style.NetDisk_TextAppearance_Smaller_Purple);
                } else {
                    selectionTextView.setTextAppearance(
                            mContext, R.style.NetDisk_TextAppearance_Small_LightDarkPurple);
                    conditionView.setTextAppearance(
                            mContext, R.style.NetDisk_TextAppearance_Smaller_LightDarkPurple);
                }
                View selectedFlag = clusterView.findViewById(R.id.cluster_selection_flag_image);
                // The flag is selected when every image of this row's section is counted as
                // selected; see isSectionSelected.
                selectedFlag.setSelected(isSectionSelected(position));
            } else {
                // 普通聚类信息显示，显示聚类日期，不显示数量
                switch (mClusterType) {
                    // Normal mode: a day value of 0 means the group has no date, and it is drawn
                    // with the no-date layout in all three cluster types.
                    case 0: {
                        // 按年
                        if (clusterInfo.day == 0) {
                            setClusterNoDateDisplay(clusterView, position, isPinnedHeader);
                        } else {
                            clusterView.findViewById(R.id.cluster_year_layout).setVisibility(
                                    View.VISIBLE);
                            TextView keyView = (TextView) clusterView
                                    .findViewById(R.id.cluster_year_key_view);
                            keyView.setText(String.valueOf(clusterInfo.year));
                            if ((position == 0) || isPinnedHeader) {
                                keyView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_AmazingLarge_Purple);
                            } else {
                                keyView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_AmazingLarge_LightDarkPurple);
                            }
                        }
                        break;
                    }
                    case 1: {
                        // 按月
                        if (clusterInfo.day == 0) {
                            setClusterNoDateDisplay(clusterView, position, isPinnedHeader);
                        } else {
                            clusterView.findViewById(R.id.cluster_month_layout).setVisibility(
                                    View.VISIBLE);
                            TextView keyView = (TextView) clusterView
                                    .findViewById(R.id.cluster_month_key_view);
                            keyView.setText(String.valueOf(clusterInfo.month));
                            TextView conditionView = (TextView) clusterView
                                    .findViewById(R.id.cluster_month_condition_view);
                            conditionView.setText(String.valueOf(clusterInfo.year));
                            TextView unitView = (TextView) clusterView
                                    .findViewById(R.id.cluster_month_key_unit_view);
                            // The big month number uses a smaller style once it has two digits.
                            // Example: month 9 uses Huge, month 10 uses Big.
                            if ((position == 0) || isPinnedHeader) {
                                // 变为两个数字时，缩小字体
                                if (clusterInfo.month < 10) {
                                    keyView.setTextAppearance(
                                            mContext, R.style.NetDisk_TextAppearance_Huge_Purple);
                                } else {
                                    keyView.setTextAppearance(
                                            mContext, R.style.NetDisk_TextAppearance_Big_Purple);
                                }
                                conditionView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Smaller_Purple);
                                unitView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Small_Purple);
                            } else {
                                if (clusterInfo.month < 10) {
                                    keyView.setTextAppearance(mContext,
                                            R.style.NetDisk_TextAppearance_Huge_LightDarkPurple);
                                } else {
                                    keyView.setTextAppearance(mContext,
                                            R.style.NetDisk_TextAppearance_Big_LightDarkPurple);
                                }
                                conditionView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Smaller_LightDarkPurple);
                                unitView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Small_LightDarkPurple);
                            }
                        }
                        break;
                    }
                    case 2: {
                        // 按日
                        if (clusterInfo.day == 0) {
                            setClusterNoDateDisplay(clusterView, position, isPinnedHeader);
                        } else {
                            clusterView.findViewById(R.id.cluster_day_layout).setVisibility(View.VISIBLE);
                            TextView keyView = (TextView) clusterView
                                    .findViewById(R.id.cluster_day_key_view);
                            keyView.setText(String.valueOf(clusterInfo.day));
                            TextView conditionView = (TextView) clusterView
                                    .findViewById(R.id.cluster_day_condition_view);
                            // The day layout shows the day as the key and "year.MM" as the
                            // condition text, with the month padded to two digits by
                            // formatTwoDigits.
                            conditionView.setText(clusterInfo.year + "." + TimelineAdapterHelper
                                    .formatTwoDigits(clusterInfo.month));
                            TextView unitView = (TextView) clusterView
                                    .findViewById(R.id.cluster_day_key_unit_view);
                            if ((position == 0) || isPinnedHeader) {
                                // 变为两个数字时，缩小字体
                                if (clusterInfo.day < 10) {
                                    keyView.setTextAppearance(
                                            mContext, R.style.NetDisk_TextAppearance_Huge_Purple);
                                } else {
                                    keyView.setTextAppearance(
                                            mContext, R.style.NetDisk_TextAppearance_Big_Purple);
                                }
                                conditionView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Smaller_Purple);
                                unitView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Small_Purple);
                            } else {
                                // 变为两个数字时，缩小字体
                                if (clusterInfo.day < 10) {
                                    keyView.setTextAppearance(mContext,
                                            R.style.NetDisk_TextAppearance_Huge_LightDarkPurple);
                                } else {
                                    keyView.setTextAppearance(mContext,
                                            R.style.NetDisk_TextAppearance_Big_LightDarkPurple);
                                }
                                conditionView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Smaller_LightDarkPurple);
                                unitView.setTextAppearance(mContext,
                                        R.style.NetDisk_TextAppearance_Small_LightDarkPurple);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 无日期的Cluster显示设置
     */
    private void setClusterNoDateDisplay(View clusterView, int position, boolean isPinnedHeader) {
        // Shows the no-date layout, which setClusterDisplay has just hidden together with the
        // others, in the selected or normal look. It follows the same row-0-or-pinned rule as the
        // dated headers.
        clusterView.findViewById(R.id.cluster_no_date_layout).setVisibility(View.VISIBLE);
        ImageView noDateImageView = (ImageView) clusterView.findViewById(R.id.cluster_no_date_image);
        TextView noDateTextView = (TextView) clusterView.findViewById(R.id.cluster_no_date_text);
        if ((position == 0) || isPinnedHeader) {
            noDateImageView.setImageResource(R.drawable.timeline_no_date_selected_icon);
            noDateTextView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Smaller_Purple);
        } else {
            noDateImageView.setImageResource(R.drawable.timeline_no_date_normal_icon);
            noDateTextView.setTextAppearance(mContext,
                    R.style.NetDisk_TextAppearance_Smaller_LightDarkPurple);
        }
    }

    /**
     * Loads one cell's thumbnail through ImageLoaderManager. The extraDir argument is not read
     * here.
     */
    private void displayImage(Context context, String filePath, String extraDir, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);

        // The view tag holds the last path loaded into this ImageView. The same path skips a
        // reload on rebind, and an empty path shows the default image and clears the tag.
        if (TextUtils.isEmpty(filePath)) {
            imageView.setImageResource(R.drawable.default_image_bg);
            imageView.setTag(null);
            return;
        }
        if (filePath.equals(imageView.getTag())) {
            return;
        }

        // default_image_bg is passed for each of the three drawable arguments, and
        // GRID_THUMBNAIL_SIZE is passed as the size type.
        ImageLoaderManager.getInstance().displayThumbnail(
                filePath, R.drawable.default_image_bg, R.drawable.default_image_bg,
                R.drawable.default_image_bg, true,
                ThumbnailSizeType.GRID_THUMBNAIL_SIZE, imageView, null);

        imageView.setTag(filePath);
    }

    /**
     * Counts list rows, not images. With several cells per row it is smaller than the image
     * cursor's count.
     */
    @Override
    public int getCount() {
        return mItemCount;
    }

    // pair中包含了两个cursor，只有第二个交给父类替换
    public void swapCursor(Pair<Cursor, Cursor> pairCursor) {
        // Identity check only: a new Pair holding the same cursors still rebuilds everything.
        // Pair.first must be the cluster cursor and Pair.second the image cursor.
        if (pairCursor == mCursorPair) {
            return;
        }
        mCursorPair = pairCursor;
        swapCursor(pairCursor.first, pairCursor.second);
    }

    /**
     * The order matters. Cluster info and rows are rebuilt before super.swapCursor, because the
     * base swap notifies observers, and they then call getCount and getView, which must already
     * see the new rows.
     */
    private void swapCursor(Cursor clusterCursor, Cursor imageCursor) {
        // get cluster info array
        setImageCountGroupByCluster(clusterCursor);

        // build item list
        if (mTimelineItems != null) {
            // Cleared before reassignment. buildItems returns the list that replaces it.
            mTimelineItems.clear();
        }
        // The null check below treats a null list from buildItems as zero rows.
        mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
        mItemCount = (mTimelineItems != null) ? mTimelineItems.size() : 0;

        super.swapCursor(imageCursor);
    }

    /**
     * 根据聚类cursor生成聚类信息数组及分组列表
     */
    private void setImageCountGroupByCluster(Cursor clusterCursor) {
        // 重新创建聚类数组
        if (mClusterInfoArray != null) {
            // 置空后，gc自动回收
            mClusterInfoArray = null;
        }
        // The array is sized from the cursor count, so an empty cluster cursor yields no clusters,
        // no sections and, after buildItems, no rows.
        mClusterInfoArray = new TimelineClusterInfo[clusterCursor.getCount()];
        // 保存sections
        mSections.clear();
        for (int i = 0; i < mClusterInfoArray.length; i++) {
            clusterCursor.moveToPosition(i);
            // Column 19 holds the group's image count, and columns 7, 8 and 9 its year, month and
            // day.
            int cluterItemNum = clusterCursor.getInt(19);
            int year = clusterCursor.getInt(7);
            int month = clusterCursor.getInt(8);
            int day = clusterCursor.getInt(9);
            TimelineClusterInfo clusterInfo = new TimelineClusterInfo(year, month, day);
            clusterInfo.count = cluterItemNum;
            mClusterInfoArray[i] = clusterInfo;
            // year保存组的日期key,month保存组元素的个数
            DateKey key = new DateKey();
            // DateKey.toDateKey combines year, month and day into one int, which isSectionSelected
            // later uses as the key into mSectionSelectedCounts.
            key.year = DateKey.toDateKey(year, month, day);
            key.month = cluterItemNum;
            mSections.add(key);
        }
    }

    /**
     * Clears the pinned-header cache first so that the next configurePinnedHeader redraws with the
     * new data. The listener is told only after the base class has notified the list.
     */
    @Override
    public void notifyDataSetChanged() {
        resetPinnedHeader();
        super.notifyDataSetChanged();
        if (mOnDataChangedFinishListener != null) {
            mOnDataChangedFinishListener.onDataChangedFinish();
        }
    }

    /**
     * 更换列数
     *
     * @param columnNum 新的列数
     */
    @Override
    public void setColumnNum(int columnNum) {
        // Same column count is a no-op. Otherwise the rows are rebuilt from the existing cluster
        // array, because the number and length of rows depend on the column count, and then the
        // list is notified.
        if (columnNum != mColumnNum) {
            mColumnNum = columnNum;
            if (mTimelineItems != null) {
                mTimelineItems.clear();
            }
            mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
            mItemCount = (mTimelineItems != null) ? mTimelineItems.size() : 0;
            notifyDataSetChanged();
        }
    }

    /**
     * PinnedHeader 的显示状态：0 不显示，1 显示，2 被推上
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // 当position<0得不到分组信息时，分组条不显示
        if (position < 0) {
            return 0;
        }

        // 获取当前显示的分组
        int section = getSectionForPosition(position);
        // 下一个分组的起始位置
        int nextSectionPosition = getPositionForSection(section + 1);
        // Example with section starts [0, 3, 7]: position 2 is in section 0 and the next section
        // starts at 3, so 2 == 3 - 1 returns 2. Position 8 is in the last section, the next start
        // is -1, and it returns 1.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            // 下一项是列表头
            return 2;
        }

        return 1;
    }

    /**
     * 配置PinnedHeader
     */
    @Override
    public void configurePinnedHeader(View header, int headerPosition) {
        // Redraws only when the pinned row changes. Otherwise the header view already shows the
        // right group, and -1 after a reset forces a redraw.
        if (headerPosition != mPinndedHeaderPosition) {
            mPinndedHeaderPosition = headerPosition;
            // 得到列表头的item
            if (CollectionUtils.isNotEmpty(mTimelineItems)) {
                // Rows without a cluster leave the header view as it was.
                TimelineItem item = mTimelineItems.get(headerPosition);
                if (item.cluster != null) {
                    setClusterDisplay(item, header, headerPosition, true);
                }
            }
        }
    }

    private void resetPinnedHeader() {
        mPinndedHeaderPosition = -1;
    }

    /**
     * Returns the first row of a section from the helper's start positions, or -1 for a section
     * outside the list. getPinnedHeaderState uses that -1 to detect the last section.
     */
    public int getPositionForSection(int section) {
        List<Integer> sectionPositions = mHelper.getSectionPositions();
        if (section < 0 || section >= sectionPositions.size()) {
            return -1;
        }

        return sectionPositions.get(section);
    }

    /**
     * 根据当前位置判断隶属于那个分组
     */
    public int getSectionForPosition(int position) {
        // Positions outside the row list return -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        Object[] sectionPositionsArray = mHelper.getSectionPositions().toArray();
        // The start positions are sorted ascending, so a binary search finds either an exact
        // section start or the insertion point after the containing section.
        int index = Arrays.binarySearch(sectionPositionsArray, position);

        // A miss returns -(insertion point) - 1, so the section is insertion point - 1. Example
        // with starts [0, 3, 7]: position 5 gives -3, and 3 - 1 - 1 = 1. Position 3 matches
        // exactly and gives 1.
        return index >= 0 ? index : -index - 1 - 1; // decode index
    }

    /**
     * 设置时光轴聚类类型
     */
    public void setClusterType(int clusterType) {
        // The pinned cache is reset so that the header is redrawn in the new style. The rows
        // themselves are not rebuilt here.
        mClusterType = clusterType;
        resetPinnedHeader();
    }

    public void setOnTimelineCLusterClickListener(OnTimelineCLusterClickListener onTimelineCLusterClickListener) {
        mOnTimelineCLusterClickListener = onTimelineCLusterClickListener;
    }

    public void setOnTimelineItemClickListener(OnTimelineItemClickListener listener) {
        mOnTimelineItemClickListener = listener;
    }

    public void setOnTimelineItemLongClickListener(OnTimelineItemLongClickListener listener) {
        mOnTimelineItemLongClickListener = listener;
    }

    public void setOnDataChangedFinishListener(OnDataChangedFinishListener onDataChangedFinishListener) {
        mOnDataChangedFinishListener = onDataChangedFinishListener;
    }

    public void setOnTimelineItemCheckListener(OnTimelineItemCheckListener onTimelineItemCheckListener) {
        mOnTimelineItemCheckListener = onTimelineItemCheckListener;
    }

    /**
     * 返回对应聚类信息的ListView的位置
     */
    public int getSelection(TimelineClusterInfo clusterInfo) {
        // Clicks on a group resolve here to the first matching row for scrolling.
        Logger.debug(TAG, "选中聚类的信息：" + clusterInfo.toString());
        int selection = 0;
        // Counts every row, with or without a cluster, until the first one whose cluster matches
        // at the current granularity. If none matches, the result equals the row count.
        for (TimelineItem item : mTimelineItems) {
            TimelineClusterInfo cluster = item.cluster;
            if (cluster != null) {
                boolean isSelected = false;
                int year = cluster.year;
                int month = cluster.month;
                int day = cluster.day;
                switch (mClusterType) {
                    case 0: {
                        // 按年
                        if (year == clusterInfo.year) {
                            isSelected = true;
                        }
                        break;
                    }
                    case 1: {
                        // 按月
                        if (year == clusterInfo.year && month == clusterInfo.month) {
                            isSelected = true;
                        }
                        break;
                    }
                    case 2: {
                        // 按日
                        if (year == clusterInfo.year && month == clusterInfo.month && day == clusterInfo.day) {
                            isSelected = true;
                        }
                        break;
                    }
                    default:
                        // An unknown cluster type throws, but only once a row with a cluster is
                        // reached.
                        throw new IllegalArgumentException("时光轴聚类类型错误：" + mClusterType);
                }
                if (isSelected) {
                    break;
                }
            }
            selection++;
        }
        return selection;
    }

    public void setSelectedMode(boolean selectMode) {
        mIsSelectMode = selectMode;
        // Leaving select mode clears the per-section counts. Selected fsIds are kept, and
        // removeSelectedImageFsId is the way to drop them.
        if (!selectMode) {
            mSectionSelectedCounts.clear();
        }
    }

    /**
     * Converts a row to its section number, then returns that section's DateKey, which holds the
     * date key and the group's image count.
     */
    public DateKey getSection(int position) {
        int index = getSectionForPosition(position);
        return mSections.get(index);
    }

    /**
     * 返回组是否被选中
     */
    public boolean isSectionSelected(int position) {
        DateKey key = getSection(position);
        if(key == null){
            return false;
        }
        // A section is selected when its recorded selected count equals its image count. Example:
        // a group of 5 images with 5 recorded under its date key returns true; 4 returns false.
        return key.month == mSectionSelectedCounts.get(key.year, 0);
    }

    /**
     * 获取组中所有的Cursor Position
     */
    public List<Integer> getCursorPositionsInSection(int position) {
        // Finds the first row of the row's section and returns the consecutive cursor positions
        // from its offset for the cluster's image count. Example: offset 10 and count 4 give [10,
        // 11, 12, 13].
        int section = getSectionForPosition(position);
        int itemPosition = getPositionForSection(section);
        TimelineItem item = mTimelineItems.get(itemPosition);
        // 返回组结束的id
        int end = item.offset + item.cluster.count;
        List<Integer> cursorPositions = new ArrayList<Integer>();
        for (int i = item.offset; i < end; i++) {
            cursorPositions.add(i);
        }
        return cursorPositions;
    }

    /**
     * 返回指定Cursor Position 所在的Item的Position
     */
    public int getItemPosition(int cursorPosition) {
        // Linear scan of the rows for the one whose range offset..offset+length-1 contains the
        // cursor position. Example: rows (0,3), (3,3), (6,2) and cursor position 7 return 2. A
        // position in no row returns the row count.
        int res = 0;
        for (TimelineItem item : mTimelineItems) {
            int begin = item.offset;
            int end = item.offset + item.length - 1;
            if (begin <= cursorPosition && cursorPosition <= end) {
                break;
            } else {
                res++;
            }
        }
        return res;
    }

    /**
     * 设置选择和预览模式
     */
    void setSelectAndPreviewMode(boolean selectAndPreivewMode) {
        // Read in setImageStatus, so it takes effect on cells as they are next bound.
        mIsSelectAndPreviewMode = selectAndPreivewMode;
    }

    /**
     * 设置分组选中模式
     */
    void setClusterSelectMode(boolean clusterSelectMode) {
        // Read in setClusterDisplay when headers are next drawn. The pinned header only redraws
        // after its position changes or the pinned cache is reset.
        mIsClusterSelectMode = clusterSelectMode;
    }

    /**
     * Stored as a set, so adding the same fsId twice counts once in getSelectedCount.
     */
    public void addSelectedImageFsId(String imageFsId) {
        mSelectedImageFsIds.add(imageFsId);
    }

    public void removeSelectedImageFsId(String imageFsId) {
        mSelectedImageFsIds.remove(imageFsId);
    }

    public boolean isImageSelected(String imageFsId) {
        return mSelectedImageFsIds.contains(imageFsId);
    }

    int getSelectedCount() {
        return mSelectedImageFsIds.size();
    }

    /**
     * Returns the live set, not a copy; changes by the caller alter the adapter's selection
     * directly.
     */
    public HashSet<String> getSelectedImageFsIds() {
        return mSelectedImageFsIds;
    }

    /**
     * The caller's int is the key. isSectionSelected looks it up with the section's DateKey date
     * key, so callers must pass that key for the two to agree.
     */
    void setSectionSelectedCount(int section, int selectedCount) {
        mSectionSelectedCounts.put(section, selectedCount);
    }

    /**
     * Sections never recorded read as 0.
     */
    int getSectionSelectedCount(int section) {
        return mSectionSelectedCounts.get(section, 0);
    }

}
