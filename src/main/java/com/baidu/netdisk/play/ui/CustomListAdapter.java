/*
 * Adapts a list of ListItem to rows inflated from one layout. Each row shows a text, an optional
 * icon and a check box that is ticked only for the row at the selected index. When round corners
 * are enabled, the first, last or only row gets a rounded background, and every other row is reset
 * to a copy of a remembered default background, because recycled views may still carry a rounded
 * one.
 */
package com.baidu.netdisk.play.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.play.R;

import java.util.List;

/**
 * 自定义ListAdapter
 */
public class CustomListAdapter extends BaseAdapter {

	/**
	 * -1 means no row is checked, since positions start at 0.
	 */
	private int mSelectedIndex = -1;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ListItem> mItems;
	private int mLayout;
	private boolean mTopRoundCorner;
	private boolean mBottomRoundCorner;
	/**
	 * Taken from the first inflated row that has a background, then cloned with newDrawable for
	 * each plain row so each view gets its own Drawable.
	 */
	private Drawable.ConstantState mDefaultBackground;

	/**
	 * 构建自定义的适配器,默认支持Checkbox类型列表项,同时可以显示列表项中的图标.
	 * 
	 * @param context
	 *            上下文对象
	 * @param layout
	 *            列表中每个项的布局
	 * @param item
	 *            需要显示的内容列表项集合
	 */
	public CustomListAdapter(Context context, int layout, List<ListItem> item) {
		mContext = context;
		mLayout = layout;
		mItems = item;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 设置Checkbox哪项为选中
	 */
	public void setSelectedPosition(int position) {
		mSelectedIndex = position;
	}

	public int getSelectedPosition() {
		return mSelectedIndex;
	}

	/**
	 * 用于标识是否需要为分组中的第一个条目或者最后一个条目设置圆角
	 * 
	 * @param top
	 *            第一个条目是否要设置圆角
	 * @param bottom
	 *            最后一个条目是否要设置圆角
	 */
	public void setRoundCorner(boolean top, boolean bottom) {
		mTopRoundCorner = top;
		mBottomRoundCorner = bottom;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (mItems != null && mItems.size() > 0) ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mItems != null && mItems.size() > 0) ? mItems.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Unlike getItem, this needs a non-null list and a position in range.
		return mItems.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 初始化适配器中的每个项
		if (convertView == null) {
			view = mInflater.inflate(mLayout, parent, false);
			// Only freshly inflated rows are sampled, since a recycled view may already hold a
			// rounded background.
			if (mDefaultBackground == null && view.getBackground() != null) {
				mDefaultBackground = view.getBackground().getConstantState();
			}
		} else {
			// 复用
			view = convertView;
		}
		int size = getCount() - 1;
		// Example with both flags set and three rows: position 0 gets the top shape, 2 the bottom
		// shape and 1 the default; a single row gets the fully rounded shape. With one row and
		// only the top flag set, the second branch gives it the top shape.
		if (mTopRoundCorner && mBottomRoundCorner && getCount() == 1) {
			view.setBackgroundResource(R.drawable.round_corner_list_item_background);
		} else if (position == 0 && mTopRoundCorner) {
			view.setBackgroundResource(R.drawable.top_round_corner_list_item_background);
		} else if (position == size && mBottomRoundCorner) {
			view.setBackgroundResource(R.drawable.bottom_round_corner_list_item_background);
		} else {
			// Plain rows are always reset here, because a recycled view may still carry a rounded
			// shape from another position.
			view.setBackgroundDrawable(mDefaultBackground != null ? mDefaultBackground.newDrawable() : null);
		}
		// 获取行Item对象
		ListItem item = mItems.get(position);
		// 复选框
		CheckBox sortCkbox = (CheckBox) view.findViewById(R.id.sort_checkbox);
		// Set both ways because a recycled check box keeps its previous state.
		if (position == mSelectedIndex) {
			sortCkbox.setChecked(true);
		} else {
			sortCkbox.setChecked(false);
		}

		((TextView) view.findViewById(R.id.list_text)).setText((String) item
				.getText());

		// 设置复选框是否可见
		if (item.isCheckable()) {
			view.findViewById(R.id.sort_checkbox).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.sort_checkbox).setVisibility(View.GONE);
		}

		// 显示图标
		if (item.getImageResId() != -1) {
			view.findViewById(R.id.list_image).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.list_image))
					.setImageResource(item.getImageResId());
		} else {
			view.findViewById(R.id.list_image).setVisibility(View.GONE);
		}

		return view;
	}

}
