/*
 * Shows local photos as a timeline list whose rows are grids of thumbnails grouped under dated
 * cluster headers. swapCursor takes a cluster cursor, with an image count and year, month and day
 * per row, and an image cursor. It turns the cluster rows into TimelineClusterInfo entries and
 * DateKey sections, has TimelineAdapterHelper split them into TimelineItem rows of up to
 * mColumnNum images, and only then hands the image cursor to the base adapter. getView binds each
 * row by walking the image cursor from the row's offset, and the pinned-header methods map list
 * positions to sections through the helper's header positions. The image cursor is shared, so
 * getItem and row binding both move its position.
 */
package com.baidu.netdisk.play.localfile;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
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
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.localfile.base.model.TimelineClusterInfo;
import com.baidu.netdisk.play.localfile.base.model.TimelineItem;
import com.baidu.netdisk.play.localfile.base.ui.DateKey;
import com.baidu.netdisk.play.localfile.base.ui.LocalFileBaseCursorAdapter;
import com.baidu.netdisk.play.localfile.base.ui.OnTimelineItemCheckListener;
import com.baidu.netdisk.play.localfile.base.ui.TimelineAdapterHelper;
import com.baidu.netdisk.play.ui.widget.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description it is a adapter to show local photos displayed by timeline
 */
public class PhotoAdapter extends LocalFileBaseCursorAdapter implements PinnedHeaderAdapter {
    private static final String TAG = "PhotoAdapter";

    /**
     * Default number columns in each horizontal line in the grid view
     */
    private static final int DEFAULT_COLUMN_NUM = 3;
    
    /**
     * Read from the image_grid_padding_top dimension, but applied as the right padding of each
     * thumbnail cell in bindView.
     */
    private final int mPaddingTop;
    
    private LayoutInflater mInflater;
    
    /**
     * Number columns in each horizontal line in the grid view
     */
    private int mColumnNum = 3;
    
    /**
     * Each item in this list represent a timeline item
     */
    private List<TimelineItem> mTimelineItems;
    
    /**
     * The  count of  mTimelineItems
     */
    private int mItemCount;
    
    /**
     * List position whose data the pinned header last showed; -1 means none, which forces the next
     * configurePinnedHeader call to rebind.
     */
    private int mPinndedHeaderPosition = -1;
    
    TimelineAdapterHelper.OnTimelineCLusterClickListener mOnTimelineCLusterClickListener;
    
    TimelineAdapterHelper.OnTimelineItemClickListener mOnTimelineItemClickListener;
    
    OnTimelineItemCheckListener mOnTimelineItemCheckListener;
    
    /**
     * Compared by reference in swapCursor, so passing the same Pair object again does nothing.
     */
    private Pair<Cursor, Cursor> mCursorPair;
    
    /**
     * One entry per cluster cursor row, in cursor order; this is the input the helper splits into
     * rows.
     */
    private TimelineClusterInfo[] mClusterInfoArray;
    
    private TimelineAdapterHelper mHelper;
    
    /**
     * Parallel to mClusterInfoArray. In each DateKey, month holds the cluster's image count and
     * count holds the cursor position of its first image.
     */
    private List<DateKey> mSections;
    
    private boolean mIsSelectMode = true;
    
    private boolean mIsSelectAndPreviewMode;
    
    /**
     * Selected-image count per section index; sections that were never set read as 0.
     */
    private SparseIntArray mSectionSelectedCounts = new SparseIntArray();
    
    private boolean mIsClusterSelectMode;
    
    public PhotoAdapter(Context context) {
        super(context);
        
        mPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.image_grid_padding_top); 
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mTimelineItems = new LinkedList<TimelineItem>();
        
        mSections = new LinkedList<DateKey>();
        
        mHelper = new TimelineAdapterHelper();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.timeline_item, parent, false);
    }

    /**
     * Left empty because binding needs the row's TimelineItem, which the cursor alone cannot
     * supply; getView calls the private overload instead.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // do nothing
        // this operation move to getView(int position, View convertView, ViewGroup parent)
    }
    
    @Override
    public Object getItem(int position) {
        
        Cursor cursor = null;

        // Bounds are checked against the row list, not the cursor. The returned cursor is the
        // shared one, moved to the first image of the row, so callers must read it before anything
        // else moves it. Returns null when the data is invalid or the position is out of range.
        if (mDataValid && (getCursor() != null) && (position >= 0) && (position < mTimelineItems.size())) {
            TimelineItem item = mTimelineItems.get(position);
            int cursorPosition = item.offset;
            this.getCursor().moveToPosition(cursorPosition);
            cursor = getCursor();
        }
        
        return cursor;
    }
    
    @Override
    public long getItemId(int position) {
        
        long returnValue = 0;

        // The row's cursor offset serves as the ID, since rows have no ID of their own; an invalid
        // state or an out-of-range position gives 0.
        if (mDataValid && (getCursor() != null) && (position >= 0) && (position < mTimelineItems.size())) {
            TimelineItem item = mTimelineItems.get(position);
            returnValue = item.offset; 
        }
        
        return returnValue;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Runs before any binding, because binding walks the cursor and would read stale or closed
        // data.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        
        View v;
        if (convertView == null) {
            // A recycled row is reused as is; bindView then adds or removes thumbnail cells to
            // match the new row's length.
            v = newView(mContext, getCursor(), parent);
        } else {
            v = convertView;
        }
        
        if (position >= 0 && position < mTimelineItems.size()) {
            bindView(v, mContext, getCursor(), mTimelineItems.get(position), position);
        }

        return v;
    }
    
    private void bindView(View view, Context context, Cursor cursor, TimelineItem item, int position) {
        
        int cursorPosition = item.offset;
        
        // If the row's first cursor position cannot be reached, the view is returned without any
        // changes.
        if (cursor.moveToPosition(cursorPosition)) {
            View itemDivier = view.findViewById(R.id.item_divider);
            View itemTimelineHeaderDivider = view.findViewById(R.id.item_timeline_header_divider);
            // The dividers appear only on the first row of a cluster, which separates the clusters
            // visually.
            if (item.header) {
                itemDivier.setVisibility(View.VISIBLE);
                itemTimelineHeaderDivider.setVisibility(View.VISIBLE);
            } else {
                itemDivier.setVisibility(View.GONE);
                itemTimelineHeaderDivider.setVisibility(View.GONE);
            }
            
            setClusterDisplay(item, 
                    view.findViewById(R.id.cluster_layout),
                    position,
                    false);
            
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.images_layout);
            
            int columns = layout.getChildCount();
            
            // The child count is adjusted in both directions for recycled rows. For example, 3
            // cells in a row of length 1 removes cells 2 and 1 from the end, and 1 cell in a row
            // of length 3 inflates cells 1 and 2.
            if (columns > item.length) {
                for(int i = columns - 1; i > item.length - 1; --i) {
                    layout.removeViewAt(i);
                }
            } else if (columns < item.length) {
                View childImageItem = null;
                for (int i = columns; i < item.length; ++i) {
                    childImageItem = mInflater.inflate(R.layout.photo_gridview_item, null);
                    childImageItem.setPadding(0, 0, mPaddingTop, 0);
                    layout.addView(childImageItem, i);
                }
            }
            
            for (int i = 0; i < item.length; ++i) {
                
                // Each cell i shows the image at cursor position offset + i, so a row at offset 6
                // with length 3 shows images 6, 7 and 8.
                int currentPosition = item.offset + i;
                if (cursor.moveToPosition(currentPosition)) {
                    View v = layout.getChildAt(i);

                    // The file path comes from the MediaStore DATA column and also serves as the
                    // key for selection and click listeners.
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    setImageStatus(currentPosition, position, v, filePath, item);

                    ImageView imageView = (ImageView) v.findViewById(R.id.thumbnail);

                    // The path tag records what the recycled ImageView already shows, so the same
                    // path is not loaded again. An empty path shows the default image.
                    if (TextUtils.isEmpty(filePath)) {
                        imageView.setImageResource(R.drawable.default_image_bg);
                        imageView.setTag(null);
                    } else if (!filePath.equals(imageView.getTag())) {
                        ImageLoaderManager.getInstance().displayLocalImage(filePath, imageView,
                                R.drawable.default_image_bg, null);
                        imageView.setTag(filePath);
                    }
                }
            }
        }
    }

    /**
     * In select-and-preview mode the checkbox replaces the foreground overlay, and only then does
     * it get a click listener. The cell's selected state is taken from the selection held under
     * the file path.
     */
    private void setImageStatus(int currentPosition, int position, View v, String filePath, TimelineItem item) {
        View fgView = v.findViewById(R.id.forgound);
        View checkBox = v.findViewById(R.id.imageview_checkbox);

        if (mIsSelectAndPreviewMode) {
            fgView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            fgView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }

        v.setSelected(isSelected(filePath));

        // New listeners are created on each bind, because a recycled cell must report its current
        // cursor position, row and path.
        v.setOnClickListener(new PhotoItemClickListener(this, currentPosition, position, filePath));

        if (mIsSelectAndPreviewMode) {
            checkBox.setOnClickListener(new PhotoCheckClickListener(this, currentPosition, position, filePath));
        }

    }
    
    @Override
    public FileItem getSelectedFile(String path) {
        return new FileItem(path);
    }
    
    @Override
    public int getCount() {
        return mItemCount;
    }
    
    @Override
    public int getSelectableCount() {
        // Counts images in the image cursor, while getCount counts rows.
        return getCursor() == null ? 0 : getCursor().getCount();
    }
    
    /**
     * Swaps in a new cursor pair: first is the cluster cursor, second is the image cursor.
     */
    public void swapCursor(Pair<Cursor, Cursor> cursorPair) {
        // A null pair fails when its cursors are read, so callers must pass a non-null pair.
        if (cursorPair != mCursorPair) {
            this.mCursorPair = cursorPair;
            swapCursor(cursorPair.first, cursorPair.second);
        }
    }
    
    /**
     * The order matters: clusters and sections are rebuilt first, and the rows are built from them
     * before the base adapter takes the new image cursor, so any refresh it triggers already sees
     * the matching rows.
     */
    private void swapCursor(Cursor clusterCursor, Cursor newCursor) {

        // 按照分组游标, 设置每个集群的图片数量
        setImageCountGroupByCluster(clusterCursor);

        // 构建列表项数据
        mTimelineItems.clear();
        mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
        // If the helper returns null, the count becomes 0 and the list shows no rows.
        mItemCount = mTimelineItems == null ? 0 : mTimelineItems.size();
        
        super.swapCursor(newCursor);
    }

    /**
     * 
     * @param cursor 分组游标
     */
    private void setImageCountGroupByCluster(Cursor cursor) {
        // Rebuilds the cluster array and sections from scratch. Every cluster row is read by
        // column name, so the cursor must provide _count, year, month and day.
        if (mClusterInfoArray != null) {
            mClusterInfoArray = null;
        }
        mClusterInfoArray = new TimelineClusterInfo[cursor.getCount()];

        // Sections are cleared first, because each start position is computed from the last
        // section already in the list.
        mSections.clear();

        for (int i = 0; i < mClusterInfoArray.length; ++i) {
            cursor.moveToPosition(i);

            int count = cursor.getInt(cursor.getColumnIndex("_count"));
            String yearString = cursor.getString(cursor.getColumnIndex("year"));
            String monthString = cursor.getString(cursor.getColumnIndex("month"));
            String dayString = cursor.getString(cursor.getColumnIndex("day"));

            int year, month, day;

            // An empty or null date part becomes 0; non-numeric text makes Integer.parseInt throw.
            year = TextUtils.isEmpty(yearString) ? 0 : Integer.parseInt(yearString);
            month = TextUtils.isEmpty(monthString) ? 0 : Integer.parseInt(monthString);
            day = TextUtils.isEmpty(dayString) ? 0 : Integer.parseInt(dayString);

            TimelineClusterInfo info = new TimelineClusterInfo(year, month, day);
            info.count = count;

            mClusterInfoArray[i] = info;

            DateKey section = new DateKey();
            section.month = count;
            // Computed before the add, so it reads the previous section. For example, cluster
            // counts 3, 5 and 2 give start positions 0, 3 and 8.
            section.count = calculateSectionStartPositionInCursor();

            mSections.add(section);
        }
    }

    private int calculateSectionStartPositionInCursor() {

        // The start of the next section is the previous start plus the previous image count, held
        // in month; with no sections yet it is 0.
        return CollectionUtils.isEmpty(mSections) ? 0 : (mSections.get(mSections.size() - 1).count +
                mSections.get(mSections.size() - 1).month);

    }
    
    @Override
    public void setColumnNum(int columnNum) {
        // Rows are rebuilt only for a real change, from the existing cluster array, so the cursors
        // are not queried again.
        if (columnNum != mColumnNum) {
            this.mColumnNum = columnNum;

            mTimelineItems.clear();
            mTimelineItems = mHelper.buildItems(mClusterInfoArray, mColumnNum);
            mItemCount = mTimelineItems == null ? 0 : mTimelineItems.size();

            notifyDataSetChanged();
        }
    }
    
    @Override
    public int getPinnedHeaderState(int position) {
        int state;
        
        // Returns 0 for no header, 2 when the header is about to be pushed up by the next section,
        // and 1 otherwise. With header positions [0, 4, 9], position 3 is the last row before
        // position 4 and gives 2, while position 2 gives 1.
        if (position < 0) {
            state = 0;
        } else {
            int section = getSectionForPosition(position) + 1;
            int nextSectionPosition = getPositionForSection(section);

            // 2: pushed up by the next section, 1: visible
            if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                state = 2;
            } else {
                state = 1;
            }
            
        }
        
        return state;
    }
    
    @Override
    public void configurePinnedHeader(View view, int position) {
        // The last configured position is cached so that scrolling within one position does not
        // rebind the header; notifyDataSetChanged clears this cache.
        if (position != mPinndedHeaderPosition) {
            mPinndedHeaderPosition = position;
            
            if (CollectionUtils.isNotEmpty(mTimelineItems)) {
                // Precondition: the position must lie within mTimelineItems, because an
                // out-of-range position makes the list lookup throw.
                TimelineItem item = mTimelineItems.get(position);
                
                if (item.cluster != null) {
                    setClusterDisplay(item, 
                            view,
                            position,
                            true);
                }
            }         
        }
    }
    
    final void resetPinnedHeaderStatus() {
        mPinndedHeaderPosition = -1;
    }
    
    private void setClusterDisplay(TimelineItem item, View clusterViewHolder, int position, boolean pinned) {

        // The axis dot appears on header rows and on the pinned header, and it is highlighted only
        // for list position 0 or the pinned header.
        ImageView axisCenter = (ImageView)clusterViewHolder.findViewById(R.id.timeline_axis_center);
        
        if (item.header || pinned) {
            axisCenter.setVisibility(View.VISIBLE);

            if (position == 0 || pinned) {
                axisCenter.setImageResource(R.drawable.timeline_axis_center_selected);
            } else {
                axisCenter.setImageResource(R.drawable.timeline_axis_center_normal);
            }

        } else {
            axisCenter.setVisibility(View.GONE);
        }
        
        // All five cluster layouts are hidden first, so a recycled view keeps none from its last
        // use; the branches below show at most one.
        clusterViewHolder.findViewById(R.id.cluster_month_layout).setVisibility(View.GONE);
        clusterViewHolder.findViewById(R.id.cluster_year_layout).setVisibility(View.GONE);
        clusterViewHolder.findViewById(R.id.cluster_day_layout).setVisibility(View.GONE);
        clusterViewHolder.findViewById(R.id.cluster_no_date_layout).setVisibility(View.GONE);
        clusterViewHolder.findViewById(R.id.cluster_selection_layout).setVisibility(View.GONE);
        
        TimelineClusterInfo cluster = item.cluster;
        
        // The click listener is set on every row, including non-header rows whose cluster views
        // stay hidden.
        clusterViewHolder.setOnClickListener(new PhotoClusterClickListener(this, position, cluster));
        
        if (item.header || pinned) {//display normal template
            
            // Cluster select mode shows the formatted date with a selection flag, whose state
            // comes from isSectionSelected for this row's section.
            if (mIsClusterSelectMode) {
                clusterViewHolder.findViewById(R.id.cluster_selection_layout).setVisibility(View.VISIBLE);
                TextView selectionText = (TextView)clusterViewHolder.findViewById(R.id.cluster_selection_text);
                TextView conditionView = (TextView)clusterViewHolder.findViewById(R.id.cluster_selection_condition_view);
                
                conditionView.setText(TimelineAdapterHelper.formatDate(cluster.year, cluster.month, cluster.day));
                
                if (position == 0 || pinned) {
                    selectionText.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Small_Purple);
                    conditionView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Smaller_Purple);
                } else {
                    selectionText.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Small_Gray);
                    conditionView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Smaller_LightDarkPurple);
                }
                
                clusterViewHolder.findViewById(R.id.cluster_selection_flag_image).setSelected(isSectionSelected(position));
            } else {
            
                clusterViewHolder.findViewById(R.id.cluster_day_layout).setVisibility(View.VISIBLE);
                
                TextView dayView = (TextView)clusterViewHolder.findViewById(R.id.cluster_day_key_view);
                dayView.setText(String.valueOf(cluster.day));
                
                TextView conditionView = (TextView)clusterViewHolder.findViewById(R.id.cluster_day_condition_view);
                // Shows the year, a dot and the month as formatted by formatTwoDigits.
                conditionView.setText(cluster.year + "." + TimelineAdapterHelper.formatTwoDigits(cluster.month));
                
                TextView unitView = (TextView)clusterViewHolder.findViewById(R.id.cluster_day_key_unit_view);
                if (position == 0 || pinned) {
                    // Single-digit days use the Huge text style and two-digit days the Big style,
                    // in both color schemes.
                    if (cluster.day < 10) {
                        dayView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Huge_Purple);
                    } else {
                        dayView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Big_Purple);
                    }

                    conditionView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Smaller_Purple);
                    unitView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Small_Purple);
                } else {
                    if (cluster.day < 10) {
                        dayView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Huge_LightDarkPurple);
                    } else {
                        dayView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Big_LightDarkPurple);
                    }

                    conditionView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Smaller_LightDarkPurple);
                    unitView.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Small_LightDarkPurple);
                }
            }
        }
    
    }

    public int getSectionForPosition(int position) {

        // The helper's header positions are searched in binary, so they must be in ascending
        // order. If the position is not a header, the insertion point minus one is the section
        // that contains it. With [0, 4, 9], position 6 gives -3, then 3 - 1 - 1 = 1, and position
        // 4 gives 1 directly. Positions outside 0..getCount()-1 give -1.
        if (position >= 0 && position < getCount()) {
            int index = Arrays.binarySearch(mHelper.getSectionPositions().toArray(), position);
            if (index < 0) {
                index = -index - 1 - 1;
            }
            return index;
        } else {
            return -1;
        }
    }
    
    public int getPositionForSection(int section) {
        List<Integer> sectionPositions = mHelper.getSectionPositions();
        int position = -1;
        // Returns -1 for a section past the last one, which getPinnedHeaderState uses to spot the
        // final section.
        if (section >= 0 && section < sectionPositions.size()) {
            position = sectionPositions.get(section);
        }
        return position;
    }
    
    public List<Integer> getCursorPositionsInSection(int position) {
        List<Integer> cursorPosotions = new ArrayList<Integer>();
        int section = this.getSectionForPosition(position);
        int index = getPositionForSection(section);
        // Uses the header row of the position's section: its offset and the cluster's image count
        // give consecutive cursor positions, so offset 12 and count 5 yield 12 to 16.
        TimelineItem item = mTimelineItems.get(index);
        int startPostion = item.offset;
        int endPosition = item.offset + item.cluster.count;
        for (int i = startPostion; i < endPosition; i++) {
            cursorPosotions.add(i);
        }
        return cursorPosotions;
    }

    public DateKey getSection(int position) {
        DateKey section = null;
        
        int sectionIndex = getSectionForPosition(position);
        // A position outside 0..getCount()-1 gives section index -1, and the list lookup then
        // throws, so callers must pass a valid position.
        section = mSections.get(sectionIndex);
        
        return section;
    }
    
    public boolean isSectionSelected(int position) {
        boolean selected = false;
        
        DateKey key = getSection(position);
        if (key != null) {
            // A section counts as selected when its month field, which holds the image count,
            // equals its day field.
            selected = key.month == key.day;
        }
        
        return selected;
    }
    
    public void setOnTimelineCLusterClickListener(TimelineAdapterHelper.OnTimelineCLusterClickListener listener) {
        mOnTimelineCLusterClickListener = listener;
    }
    
    public void setOnTimelineItemClickListener(TimelineAdapterHelper.OnTimelineItemClickListener listener) {
        mOnTimelineItemClickListener = listener;
    }
    
    public void setOnTimelineItemCheckListener(OnTimelineItemCheckListener listener) {
        this.mOnTimelineItemCheckListener = listener;
    }
    
    /**
     * {@inheritDoc}
     * @see android.widget.CursorAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Clears the pinned-header cache after every data change, so the next
        // configurePinnedHeader rebinds even for the same position.
        this.resetPinnedHeaderStatus();
    }
    
    public void setSelectAndPreviewMode(boolean isSelectAndPreviewMode) {
        this.mIsSelectAndPreviewMode = isSelectAndPreviewMode;
    }

    /**
     * 获取媒体文件在ListView中的位置
     *
     * @param cursorPosition 媒体文件在 Cursor 中的位置
     * @return 媒体文件在 ListView 中的位置
     */
    public int getItemPosition(int cursorPosition) {

        int position = 0;

        // Linear scan over the rows for the one whose range offset..offset+length-1 contains the
        // cursor position. With rows of lengths 3 and 3 at offsets 0 and 3, cursor position 4
        // gives row 1. A position in no row returns the row count.
        for (TimelineItem item : mTimelineItems) {

            int start = item.offset;
            int end = item.offset + item.length - 1;

            if (start <= cursorPosition && cursorPosition <= end) {

                break;
            }

            position++;
        }

        return position;
    }

    public void setClusterSelectMode(boolean isClusterSelectMode) {
        this.mIsClusterSelectMode = isClusterSelectMode;
    }
    
    void setSectionSelectedCount(int section, int selectedCount) {
        mSectionSelectedCounts.put(section, selectedCount);
    }
    
    int getSectionSelectedCount(int section) {
        return mSectionSelectedCounts.get(section, 0);
    }
}
