/*
 * Plain holder for an event's share title, text, target URL and image URL; Event.parseCursor fills
 * it only for event types 3 to 6. Without SerializedName annotations, Gson matches these fields by
 * their own names.
 */
package com.baidu.netdisk.play.advertise.io.model;

@SuppressWarnings("serial")
public class Share {
    /**
     * 分享标题
     */
    public String title;

    /**
     * 分享文字
     */
    public String text;

    /**
     * 目标链接URL
     */
    public String target;

    /**
     * 显示图片URL
     */
    public String image;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Share [");
        builder.append(title != null ? "title=" + title + ", " : "");
        builder.append(text != null ? "text=" + text + ", " : "");
        builder.append(target != null ? "target=" + target + ", " : "");
        builder.append(image != null ? "image=" + image : "");
        builder.append("]");
        return builder.toString();
    }
}
