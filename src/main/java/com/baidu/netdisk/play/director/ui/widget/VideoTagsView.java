/*
 * Lays out string tags in wrapped rows: each row is a horizontal LinearLayout added to this
 * container, and a tag that does not fit the remaining width of its row starts a new row. Tags
 * come from a JSON string array or a plain array. In select mode each tag is inflated from the
 * selected layout with a click listener, and getSelectedTags collects the text of every selected
 * tag across all rows.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 视频标签控件ViewGroup，根据标签个数和起始位置分行显示布局，每行使用只有一个横向LinearLayout组成
 */
public class VideoTagsView extends LinearLayout {
    private static final String TAG = VideoTagsView.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mIsSelectMode = false;
    /**
     * Width used for wrapping; it is -1 until the first addAllTags, and once it is positive it is
     * reused by later calls instead of being measured again.
     */
    private int mContainerWidth = -1;

    public VideoTagsView(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public VideoTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 应用Json添加标签
     */
    public void addAllJsonTags(String tagsJson) {
        Logger.d(TAG, " DDBG addAllJsonTags json:" + tagsJson);
        Gson gson = new Gson();
        // Gson returns null for a null string, and addAllTags then hides the view.
        String[] allTags = gson.fromJson(tagsJson, new VideoTagsTypeToken(this).getType());

        addAllTags(allTags);
    }

    /**
     * 应用数组添加标签
     */
    public void addAllTags(String[] allTags) {
        // Old rows are cleared first, so each call replaces all tags; a null or empty array leaves
        // the view gone with no rows.
        this.removeAllViews();

        if (allTags == null || allTags.length < 1) {
            this.setVisibility(View.GONE);
            return;
        } else {
            this.setVisibility(View.VISIBLE);
        }

        ViewGroup lineView = getLineView();
        this.addView(lineView);

        // If the view has not been measured yet, for example before its first layout, the screen
        // width is used instead.
        if (mContainerWidth <= 0) {
            if (this.getMeasuredWidth() <= 0) {
                mContainerWidth = DisplayUtils.getScreenWidth();
            } else {
                mContainerWidth = this.getMeasuredWidth();
            }
        }

        // Example: a width of 720 with 20 padding on each side gives 680 per row.
        int containerWidth = mContainerWidth - this.getPaddingRight() - this.getPaddingLeft();
        int remainWidth = containerWidth;

        for (int i = 0; i < allTags.length; i ++) {
            View child = getTagView(allTags[i]);

            lineView.addView(child);
            // Zero specs mean UNSPECIFIED, so each tag reports its natural width.
            child.measure(0, 0);
            float itemWidth = child.getMeasuredWidth();
            Logger.d(TAG," DDBG item containerWidth:" + containerWidth + "  remainWidth:" + remainWidth
                    + "itemWidth:" + itemWidth + "  text:" + allTags[i]);

            // 当前行剩余宽度不足时换到新的一行
            if (remainWidth < itemWidth) {
                // Example: with 680 per row and tags 300, 300 and 200 wide, the remainder goes
                // 380, then 80, so the third tag starts a new row that is left with 480. A tag
                // wider than a whole row still goes into a row, and the negative remainder pushes
                // the next tag onto a new row.
                lineView.removeView(child);
                lineView = getLineView();
                this.addView(lineView);
                lineView.addView(child);
                remainWidth = containerWidth;
            }

            // The float width is truncated to an int when it is subtracted from the remainder.
            remainWidth = (int)(remainWidth - itemWidth);
        }
    }

    /**
     * 根据标签 获取LinearLayout横行中的一个item
     */
    private View getTagView(String tagText) {
        View child;
        // Only select-mode tags get a click listener; setIsSelectMode affects tags added after it
        // is called, not tags already shown.
        if (mIsSelectMode) {
            child = mInflater.inflate(R.layout.director_video_tags_item_selected, null);
            TextView text = (TextView) child.findViewById(R.id.video_tag_text);
            text.setText(tagText);
            child.setOnClickListener(new TagClickListener(this));
        } else {
            child = mInflater.inflate(R.layout.director_video_tags_item, null);
            TextView text = (TextView) child.findViewById(R.id.video_tag_text);
            text.setText(tagText);
        }

        return child;
    }

    /**
     * 获取空的横行View
     */
    private ViewGroup getLineView() {
        LinearLayout lineView = new LinearLayout(mContext);
        // LayoutParams here resolves to LinearLayout's, which matches this container's type.
        lineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lineView.setOrientation(LinearLayout.HORIZONTAL);
        return lineView;
    }

    public void setIsSelectMode(boolean isSelectMode) {
        mIsSelectMode = isSelectMode;
    }

    /**
     * 获取选中的标签值
     */
    public ArrayList<String> getSelectedTags() {
        // Walks two levels, rows and then the tags in each row, so the list follows row order and
        // then position within each row; with no tags the list is empty.
        ArrayList<String> tags = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i ++) {
            View children = this.getChildAt(i);
            if (children instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) children).getChildCount(); j ++) {
                    View tag = ((ViewGroup) children).getChildAt(j);
                    if (tag != null && tag.isSelected()) {
                        View textView = tag.findViewById(R.id.video_tag_text);
                        if (textView != null && textView instanceof TextView) {
                            String text = String.valueOf(((TextView) textView).getText());
                            tags.add(text);
                        }
                    }
                }
            }
        }

        return tags;
    }
}
