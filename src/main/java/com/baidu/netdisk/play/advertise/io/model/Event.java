/*
 * Models one action attached to an advertisement, filled either by Gson from JSON or by
 * parseCursor from an events row. On the cursor path the Share is built only for types 3 to 6.
 * nextAdvertise gets just its id there, so every other field of that nested advertisement stays at
 * its default.
 */
package com.baidu.netdisk.play.advertise.io.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class Event implements ICursorCreator {

    /**
     * Shared creator instance. parseCursor always returns a fresh Event and leaves this one
     * unchanged.
     */
    public static final Event FACTORY = new Event();

    /**
     * 广告事件id
     */
    public String id;

    /**
     * 类型
     */
    public int type;

    /**
     * 事件描述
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

    /**
     * type值为3到6时的分享信息
     */
    public Share share;

    /**
     * Column 12 on the cursor path. It has no SerializedName, so Gson matches it by the key
     * position.
     */
    public int position;

    /**
     * 二次广告
     */
    @SerializedName("next_advertise")
    public Advertise nextAdvertise;

    @Override
    public Object createFormCursor(Cursor cursor) {
        // Returns the concrete Event as Object to satisfy the raw ICursorCreator interface.
        return parseCursor(cursor);
    }

    /**
     * Column indexes follow AdvertiseContract.Events.Query.PROJECTION: 1 event_id, 2 type, 3 text,
     * 4 target, 6 next_advertise_id, 7 to 10 share columns, 12 position.
     */
    public Event parseCursor(Cursor cursor) {
        int type = cursor.getInt(2);

        Event event = new Event();
        event.type = type;
        event.id = cursor.getString(1);
        event.text = cursor.getString(3);
        event.target = cursor.getString(4);
        event.position = cursor.getInt(12);

        // For any other type, share stays null even if the share columns hold values. Columns 5
        // (image) and 11 (advertise_id) are never read, so image stays null on this path.
        if (type >= 3 && type <= 6) {
            event.share = new Share();
            event.share.title = cursor.getString(7);
            event.share.image = cursor.getString(10);
            event.share.target = cursor.getString(9);
            event.share.text = cursor.getString(8);
        }
        String nextAdvertiseId = cursor.getString(6);
        // A null or empty id leaves nextAdvertise null.
        if (!TextUtils.isEmpty(nextAdvertiseId)) {
            event.nextAdvertise = new Advertise();
            event.nextAdvertise.id = nextAdvertiseId;
        }

        return event;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Event [");
        builder.append(id != null ? "id=" + id + ", " : "");
        builder.append("type=");
        builder.append(type);
        builder.append(", ");
        builder.append(text != null ? "text=" + text + ", " : "");
        builder.append(target != null ? "target=" + target + ", " : "");
        builder.append(image != null ? "image=" + image + ", " : "");
        builder.append(share != null ? "share=" + share + ", " : "");
        builder.append("position=");
        builder.append(position);
        builder.append(", ");
        builder.append(nextAdvertise != null ? "nextAdvertise=" + nextAdvertise : "");
        builder.append("]");
        return builder.toString();
    }
}
