package com.baidu.netdisk.play.ui;

/**
 * One row of CustomListAdapter. An imageResId of -1 hides the icon, and itemId is what getItemId
 * returns.
 */
public class ListItem {

	/**
	 * 列表项的唯一标识ID
	 */
	private long itemId;

	/**
	 * 图片ID,若为-1则表示不显示图片
	 */
	private int imageResId;

	/**
	 * 显示的文本内容
	 */
	private String text;

	/**
	 * 当前项是否可选中,为true则显示选择框，否则不显示
	 */
	private boolean checkable;

	/**
	 * 
	 * @param id
	 *            列表项的唯一标识ID
	 * @param image
	 *            图片ID
	 * @param text
	 *            显示的文本内容
	 * @param cb
	 *            当前项是否可选中
	 */
	public ListItem(long id, int image, String text, boolean cb) {
		itemId = id;
		imageResId = image;
		this.text = text;
		checkable = cb;
	}

	public long getItemId() {
		return itemId;
	}

	public int getImageResId() {
		return imageResId;
	}

	public String getText() {
		return text;
	}

	public boolean isCheckable() {
		return checkable;
	}
}
