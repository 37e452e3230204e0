/*
 * Groups two public int constants in a final class, read statically.
 */
package com.baidu.netdisk.widget;

public final class DrawableIds {
    public static final int crop_rect = 2130837647;
    public static final int wheel_view_center_drawable = 2130838120;
}
