/*
 * Pairs each public int array with index constants that share its name as a prefix, and each index
 * selects one position in that array. Checked case by case, the indices of each group cover 0 to
 * the array length minus one with no gaps or repeats. Adding or removing an array entry therefore
 * means adding or shifting index constants to keep them in step.
 */
package com.baidu.netdisk.widget;

public final class StyleableIds {
    /**
     * Twenty entries, addressed by the twenty CommonSettingsItemView_ indices below, 0 through 19.
     */
    public static final int[] CommonSettingsItemView = new int[]{2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
            2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
    /**
     * These indices are listed by name, not by value. For example, canbe_anonymous, which is 16,
     * reads the seventeenth entry of CommonSettingsItemView.
     */
    public static final int CommonSettingsItemView_canbe_anonymous = 16;
    public  static final int CommonSettingsItemView_entry_class = 5;
    public static final int CommonSettingsItemView_item_icon = 0;
    public static final int CommonSettingsItemView_item_info = 2;
    public static final int CommonSettingsItemView_item_status_icon = 4;
    public static final int CommonSettingsItemView_item_status_icon_anim = 14;
    public static final int CommonSettingsItemView_item_status_text = 3;
    public static final int CommonSettingsItemView_item_status_text_style = 15;
    public static final int CommonSettingsItemView_item_title = 1;
    public static final int CommonSettingsItemView_key_checkbox = 8;
    public static final int CommonSettingsItemView_key_checkbox_default_value = 9;
    public static final int CommonSettingsItemView_key_checkbox_statistics = 19;
    public static final int CommonSettingsItemView_key_click_mtj_statistics = 17;
    public static final int CommonSettingsItemView_key_click_statistics = 18;
    public static final int CommonSettingsItemView_key_tag_new = 11;
    public static final int CommonSettingsItemView_min_height = 10;
    public static final int CommonSettingsItemView_outer_click_event = 13;
    public static final int CommonSettingsItemView_show_checkbox = 7;
    public static final int CommonSettingsItemView_show_guide_arrow = 6;
    public static final int CommonSettingsItemView_tag_new_icon = 12;
    /**
     * Three entries: indexSelected 0, indexNormal 1 and indexMargin 2 pick the first, second and
     * third.
     */
    public static final int[] PagerIndexView = new int[]{2130772039, 2130772040, 2130772041};
    public static final  int PagerIndexView_indexMargin = 2;
    public static final int PagerIndexView_indexNormal = 1;
    public static final int PagerIndexView_indexSelected = 0;
    /**
     * Five entries addressed by indices 0 to 4: tab_textAppearance 0 reads the first and
     * tab_divider 4 reads the last.
     */
    public static final int[] PagerTabStrip = new int[]{2130772042, 2130772043, 2130772044, 2130772045, 2130772046};
    public static final int PagerTabStrip_indicator_color = 3;
    public static final int PagerTabStrip_indicator_height = 2;
    public static final int PagerTabStrip_tab_divider = 4;
    public static final int PagerTabStrip_tab_padding = 1;
    public static final int PagerTabStrip_tab_textAppearance = 0;
    /**
     * Two entries: columnWidth reads position 0 and sideWidth reads position 1.
     */
    public static final  int[] TimelineImagesLayout = new int[]{2130772056, 2130772057};
    public static final int TimelineImagesLayout_columnWidth = 0;
    public static final int TimelineImagesLayout_sideWidth = 1;
    /**
     * Six entries: WheelView_android_background 0 reads the first and centerDrawable_paddingBottom
     * 5 reads the last.
     */
    public static final int[] WheelView = new int[]{16842964, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143};
    public static final int WheelView_android_background = 0;
    public static final int WheelView_centerDrawable = 1;
    public static final int WheelView_centerDrawable_paddingBottom = 5;
    public static final int WheelView_centerDrawable_paddingLeft = 2;
    public static final int WheelView_centerDrawable_paddingRight = 3;
    public static final int WheelView_centerDrawable_paddingTop = 4;

}
