/*
 * Holds only static final int constants and no methods: arrays of attribute ids, each followed by
 * index constants giving a zero-based position in the array whose name is their prefix. A value is
 * found by pairing an array with one of its own index constants, so an array and its indices must
 * change together. In every group, each index lies inside its array and each array position has
 * exactly one constant. Entries in each array ascend numerically, and no value appears in more
 * than one array.
 */
package com.baidu.netdisk.play;

/** Styleable attribute arrays and their indices. */
public final class PlayStyleables {
    /**
     * Eleven entries, so valid indices run from 0 to 10. The constants below use each of them
     * once, so inserting an entry mid-array would shift every later index.
     */
    public static final int[] AbsListView = {
        0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
        0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
        0x7f01000a, 0x7f01000b, 0x7f01000c
    };
    /**
     * The index constants are listed by name, not by value, so their numbers jump around; index 6
     * here picks the seventh entry of the array.
     */
    public static final int AbsListView_cacheColorHint = 6;
    public static final int AbsListView_choiceMode = 9;
    public static final int AbsListView_drawSelectorOnTop = 1;
    /**
     * 10 is the highest index and picks the last of the eleven entries; any larger value would
     * fall outside the array.
     */
    public static final int AbsListView_fastScrollAlwaysVisible = 10;
    public static final int AbsListView_fastScrollEnabled = 7;
    public static final int AbsListView_listSelector = 0;
    public static final int AbsListView_scrollingCache = 3;
    public static final int AbsListView_smoothScrollbar = 8;
    public static final int AbsListView_stackFromBottom = 2;
    public static final int AbsListView_textFilterEnabled = 4;
    public static final int AbsListView_transcriptMode = 5;
    /**
     * Two entries, one for each constant that follows.
     */
    public static final int[] ButtonGroup = {
        0x7f01000d, 0x7f01000e
    };
    /**
     * Unlike most groups, these two are not in name order: buttonNumber takes position 0 and
     * buttonLength position 1, matching the array rather than the alphabet.
     */
    public static final int ButtonGroup_buttonNumber = 0;
    public static final int ButtonGroup_buttonLength = 1;
    /**
     * Five entries. In listing order the constants below take indices 4, 3, 2, 1, 0, so
     * CircleProgressBar_max at 0 reads the first entry.
     */
    public static final int[] CircleProgressBar = {
        0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
    };
    public static final int CircleProgressBar_Inside_Interval = 4;
    public static final int CircleProgressBar_Paint_Color = 3;
    public static final int CircleProgressBar_Paint_Width = 2;
    public static final int CircleProgressBar_fill = 1;
    public static final int CircleProgressBar_max = 0;
    /**
     * Twenty entries, laid out as five rows of four, so indices run from 0 to 19 and each is used
     * by exactly one constant below.
     */
    public static final int[] CommonSettingsItemView = {
        0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
        0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
        0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
        0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
        0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027
    };
    /**
     * Index 16 reads the seventeenth entry; positions follow the array, not the alphabetical order
     * of the constant names.
     */
    public static final int CommonSettingsItemView_canbe_anonymous = 16;
    public static final int CommonSettingsItemView_entry_class = 5;
    public static final int CommonSettingsItemView_item_icon = 0;
    public static final int CommonSettingsItemView_item_info = 2;
    public static final int CommonSettingsItemView_item_status_icon = 4;
    public static final int CommonSettingsItemView_item_status_icon_anim = 14;
    public static final int CommonSettingsItemView_item_status_text = 3;
    public static final int CommonSettingsItemView_item_status_text_style = 15;
    public static final int CommonSettingsItemView_item_title = 1;
    public static final int CommonSettingsItemView_key_checkbox = 8;
    public static final int CommonSettingsItemView_key_checkbox_default_value = 9;
    /**
     * 19 is the last valid index of this twenty-entry array.
     */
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
     * Seven entries; the indices 0 to 6 below are each used once, with empty_image at 0 and
     * button_height at 6.
     */
    public static final int[] EmptyView = {
        0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
        0x7f01002c, 0x7f01002d, 0x7f01002e
    };
    public static final int EmptyView_button_background = 2;
    public static final int EmptyView_button_height = 6;
    public static final int EmptyView_button_text = 4;
    public static final int EmptyView_button_text_color = 3;
    public static final int EmptyView_button_width = 5;
    public static final int EmptyView_empty_image = 0;
    public static final int EmptyView_empty_text = 1;
    /**
     * A single entry, so its only valid index is 0.
     */
    public static final int[] FolderPathLayout = {
        0x7f01002f
    };
    public static final int FolderPathLayout_firstItemText = 0;
    /**
     * Five entries, read with indices 0 to 4.
     */
    public static final int[] ListView = {
        0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
        0x7f010034
    };
    public static final int ListView_dividerHeight = 0;
    public static final int ListView_footerDividersEnabled = 2;
    public static final int ListView_headerDividersEnabled = 1;
    public static final int ListView_overScrollFooter = 4;
    public static final int ListView_overScrollHeader = 3;
    /**
     * Twelve entries in three rows of four, so indices run from 0 to 11.
     */
    public static final int[] Netdisk_Theme = {
        0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
        0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
        0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040
    };
    public static final int Netdisk_Theme_clearButtonStyle = 6;
    public static final int Netdisk_Theme_contentAreaTopImage = 7;
    public static final int Netdisk_Theme_editTextStyle = 9;
    public static final int Netdisk_Theme_functionBarItemBlueStyle = 4;
    public static final int Netdisk_Theme_functionBarItemGreenStyle = 3;
    public static final int Netdisk_Theme_functionBarItemStyle = 2;
    public static final int Netdisk_Theme_functionBarStyle = 1;
    /**
     * 11 is the last index of the twelve-entry Netdisk_Theme array.
     */
    public static final int Netdisk_Theme_indicatorStylePlay = 11;
    public static final int Netdisk_Theme_listButtonStyle = 5;
    public static final int Netdisk_Theme_searchEditTextStyle = 10;
    public static final int Netdisk_Theme_windowTitleBackground = 0;
    public static final int Netdisk_Theme_windowTitleButton = 8;
    /**
     * Six entries; in listing order the constants take 1, 0, 2, 3, 4, 5, so border_width at 0
     * reads the first entry.
     */
    public static final int[] NetdiskImageView = {
        0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
        0x7f010045, 0x7f010046
    };
    public static final int NetdiskImageView_border_color = 1;
    public static final int NetdiskImageView_border_width = 0;
    public static final int NetdiskImageView_corner_radius = 2;
    public static final int NetdiskImageView_for_received = 3;
    public static final int NetdiskImageView_normal_color = 4;
    public static final int NetdiskImageView_pressed_color = 5;
    /**
     * Three entries, indexed 2, 1 and 0 by the constants in listing order.
     */
    public static final int[] PagerIndexView = {
        0x7f010047, 0x7f010048, 0x7f010049
    };
    public static final int PagerIndexView_indexMargin = 2;
    public static final int PagerIndexView_indexNormal = 1;
    public static final int PagerIndexView_indexSelected = 0;
    /**
     * Five entries, read with indices 0 to 4.
     */
    public static final int[] PagerTabStrip = {
        0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
        0x7f01004e
    };
    public static final int PagerTabStrip_indicator_color = 3;
    public static final int PagerTabStrip_indicator_height = 2;
    public static final int PagerTabStrip_tab_divider = 4;
    public static final int PagerTabStrip_tab_padding = 1;
    public static final int PagerTabStrip_tab_textAppearance = 0;
    /**
     * A single entry, read with index 0.
     */
    public static final int[] PopupMenu = {
        0x7f01004f
    };
    public static final int PopupMenu_itemMargin = 0;
    /**
     * Eight entries; unlike most arrays here, the values do not rise by exactly one from entry to
     * entry, so the index constants count positions in the array, not numeric gaps between values.
     */
    public static final int[] ProgressBar = {
        0x0101011f, 0x01010120, 0x01010136, 0x01010137,
        0x01010138, 0x0101013c, 0x0101013f, 0x01010140
    };
    /**
     * Index 2 reads the third of the eight entries; maxWidth at 0 and maxHeight at 1 take the
     * first two.
     */
    public static final int ProgressBar_android_max = 2;
    public static final int ProgressBar_android_maxHeight = 1;
    public static final int ProgressBar_android_maxWidth = 0;
    public static final int ProgressBar_android_minHeight = 7;
    public static final int ProgressBar_android_minWidth = 6;
    public static final int ProgressBar_android_progress = 3;
    public static final int ProgressBar_android_progressDrawable = 5;
    public static final int ProgressBar_android_secondaryProgress = 4;
    /**
     * Five entries, read with indices 0 to 4.
     */
    public static final int[] PullToRefresh = {
        0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
        0x7f010054
    };
    public static final int PullToRefresh_adapterViewBackground = 0;
    public static final int PullToRefresh_hasSearchView = 3;
    public static final int PullToRefresh_headerBackground = 1;
    public static final int PullToRefresh_headerTextColor = 2;
    public static final int PullToRefresh_mode = 4;
    /**
     * Three entries, read with indices 0 to 2.
     */
    public static final int[] RotateProgress = {
        0x7f010055, 0x7f010056, 0x7f010057
    };
    public static final int RotateProgress_height = 1;
    public static final int RotateProgress_progress_width = 2;
    public static final int RotateProgress_width = 0;
    /**
     * Two entries, read with indices 0 and 1.
     */
    public static final int[] SeekBar = {
        0x01010142, 0x01010143
    };
    public static final int SeekBar_android_thumb = 0;
    public static final int SeekBar_android_thumbOffset = 1;
    /**
     * A single entry, read with index 0.
     */
    public static final int[] Theme = {
        0x01010033
    };
    public static final int Theme_android_disabledAlpha = 0;
    /**
     * Two entries, read with indices 0 and 1.
     */
    public static final int[] TimelineImagesLayout = {
        0x7f010058, 0x7f010059
    };
    public static final int TimelineImagesLayout_columnWidth = 0;
    public static final int TimelineImagesLayout_sideWidth = 1;
    /**
     * The largest array: sixteen rows of four plus a row of three gives 67 entries, so indices run
     * from 0 to 66.
     */
    public static final int[] View = {
        0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
        0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
        0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065,
        0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
        0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
        0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
        0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075,
        0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
        0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
        0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081,
        0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085,
        0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
        0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d,
        0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091,
        0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
        0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099,
        0x7f01009a, 0x7f01009b, 0x7f01009c
    };
    /**
     * 66 is the last valid index; any index added to this group must stay below the array length
     * of 67.
     */
    public static final int View_accessibilityFocusable = 66;
    public static final int View_alpha = 50;
    public static final int View_clickable = 36;
    public static final int View_contentDescription = 47;
    public static final int View_drawingCacheQuality = 40;
    public static final int View_duplicateParentState = 42;
    public static final int View_fadeScrollbars = 18;
    public static final int View_fadingEdge = 28;
    public static final int View_fadingEdgeLength = 30;
    public static final int View_filterTouchesWhenObscured = 39;
    public static final int View_fitsSystemWindows = 14;
    public static final int View_focusable = 11;
    public static final int View_focusableInTouchMode = 12;
    public static final int View_hapticFeedbackEnabled = 46;
    /**
     * Index 0 reads the first of the 67 entries.
     */
    public static final int View_id = 0;
    public static final int View_importantForAccessibility = 65;
    public static final int View_isScrollContainer = 17;
    public static final int View_keepScreenOn = 41;
    public static final int View_layerType = 61;
    public static final int View_layoutDirection = 62;
    public static final int View_longClickable = 37;
    public static final int View_minHeight = 43;
    public static final int View_minWidth = 44;
    public static final int View_nextFocusDown = 34;
    public static final int View_nextFocusForward = 35;
    public static final int View_nextFocusLeft = 31;
    public static final int View_nextFocusRight = 32;
    public static final int View_nextFocusUp = 33;
    public static final int View_onClick = 48;
    public static final int View_overScrollMode = 49;
    public static final int View_padding = 4;
    public static final int View_paddingBottom = 8;
    public static final int View_paddingEnd = 10;
    public static final int View_paddingLeft = 5;
    public static final int View_paddingRight = 7;
    public static final int View_paddingStart = 9;
    public static final int View_paddingTop = 6;
    public static final int View_requiresFadingEdge = 29;
    public static final int View_rotation = 55;
    public static final int View_rotationX = 56;
    public static final int View_rotationY = 57;
    public static final int View_saveEnabled = 38;
    public static final int View_scaleX = 58;
    public static final int View_scaleY = 59;
    public static final int View_scrollX = 2;
    public static final int View_scrollY = 3;
    public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
    public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
    public static final int View_scrollbarDefaultDelayBeforeFade = 20;
    public static final int View_scrollbarFadeDuration = 19;
    public static final int View_scrollbarSize = 21;
    public static final int View_scrollbarStyle = 16;
    public static final int View_scrollbarThumbHorizontal = 22;
    public static final int View_scrollbarThumbVertical = 23;
    public static final int View_scrollbarTrackHorizontal = 24;
    public static final int View_scrollbarTrackVertical = 25;
    public static final int View_scrollbars = 15;
    public static final int View_soundEffectsEnabled = 45;
    public static final int View_tag = 1;
    public static final int View_textAlignment = 64;
    public static final int View_textDirection = 63;
    public static final int View_transformPivotX = 53;
    public static final int View_transformPivotY = 54;
    public static final int View_translationX = 51;
    public static final int View_translationY = 52;
    public static final int View_verticalScrollbarPosition = 60;
    public static final int View_visibility = 13;
    /**
     * Ten entries, read with indices 0 to 9.
     */
    public static final int[] ViewGroup = {
        0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0,
        0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4,
        0x7f0100a5, 0x7f0100a6
    };
    public static final int ViewGroup_addStatesFromChildren = 7;
    public static final int ViewGroup_alwaysDrawnWithCache = 6;
    public static final int ViewGroup_animateLayoutChanges = 0;
    public static final int ViewGroup_animationCache = 4;
    public static final int ViewGroup_clipChildren = 1;
    public static final int ViewGroup_clipToPadding = 2;
    public static final int ViewGroup_descendantFocusability = 8;
    public static final int ViewGroup_layoutAnimation = 3;
    public static final int ViewGroup_persistentDrawingCache = 5;
    public static final int ViewGroup_splitMotionEvents = 9;
    /**
     * Four entries; columnNumber at 0 and landscapeColumnNumber at 1 come before the two padding
     * indices.
     */
    public static final int[] WallterFallListView = {
        0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa
    };
    public static final int WallterFallListView_columnNumber = 0;
    public static final int WallterFallListView_columnPaddingLeft = 2;
    public static final int WallterFallListView_columnPaddingRight = 3;
    public static final int WallterFallListView_landscapeColumnNumber = 1;
    /**
     * Six entries; the first value is far lower than the other five, which keeps the array in
     * ascending order with that value at position 0.
     */
    public static final int[] WheelView = {
        0x010100d4, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
        0x7f0100ae, 0x7f0100af
    };
    /**
     * Index 0 reads that lowest first entry, and indices 1 to 5 read the remaining five in order.
     */
    public static final int WheelView_android_background = 0;
    public static final int WheelView_centerDrawable = 1;
    public static final int WheelView_centerDrawable_paddingBottom = 5;
    public static final int WheelView_centerDrawable_paddingLeft = 2;
    public static final int WheelView_centerDrawable_paddingRight = 3;
    public static final int WheelView_centerDrawable_paddingTop = 4;
}
