/*
 * Models one advertisement in two ways. Gson fills the annotated fields from the server's JSON,
 * and createFormCursor rebuilds an instance from a row of the advertises table. A row carries no
 * events, flash image or supported versions, so those fields stay null on the cursor path.
 * fetchImageData downloads the image URL into a transient Drawable, and getImageData returns it,
 * so the fetch has to run first on the same instance.
 */
package com.baidu.netdisk.play.advertise.io.model;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.baidu.netdisk.play.advertise.FlashScreenAdvertise;
import com.baidu.netdisk.play.advertise.ui.IAdvertiseShowable;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class Advertise implements ICursorCreator<Advertise>, NoProguard, IAdvertiseShowable {

    /**
     * Shared creator instance. createFormCursor builds and returns a new object on each call and
     * never fills this one.
     */
    public static final Advertise FACTORY = new Advertise();

    /**
     * 广告id
     */
    public String id;

    /**
     * 广告类型
     */
    public int type;

    /**
     * 广告有效期
     */
    public Period period;

    /**
     * 对应client版本号
     */
    @SerializedName("support_versions")
    public ArrayList<String> supportVersions;

    /**
     * 显示页面ID
     */
    @SerializedName("show_page_id_list")
    public ArrayList<Integer> showPageIdList;

    /**
     * 广告文字
     */
    public String text;

    /**
     * 显示图片URL
     */
    public String image;

    /**
     * 广告事件
     */
    public ArrayList<Event> events;

    /**
     * 返回键是否生效
     */
    @SerializedName("is_back_key_enable")
    public boolean isBackKeyEnable;

    /**
     * 是否是二次广告
     */
    @SerializedName("is_subadvertise")
    public boolean isSubadvertise;

    /**
     * 闪屏广告的图片信息
     */
    @SerializedName("flash_image")
    public FlashImage flashImage;

    /**
     * Transient, so Gson and Java serialization skip it. In this class only fetchImageData sets
     * it.
     */
    protected transient Drawable mImageData;

    /**
     * A page's id is its index in this array, so inserting or reordering names changes the id
     * returned for every name after that point.
     */
    private static final String[] SHOW_PAGE_CLASS_NAMES = { "FeedListActivity", "ReplaceHotResouseActivity",
            "TransferListTabActivity", "TransferListTabActivity2", "MyNetdiskActivity", "ToolBox", "Navigate" };

    /**
     * Linear search that returns the first matching index. For example, MyNetdiskActivity gives 4,
     * while an unknown or null name gives -1.
     */
    public static int convertClassNameToId(String className) {
        int ret = -1;
        for (int i = 0; i < SHOW_PAGE_CLASS_NAMES.length; i++) {
            if (SHOW_PAGE_CLASS_NAMES[i].equals(className)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Blocks on the network until the stream is decoded. A malformed or null image URL fails in
     * the URL constructor with a MalformedURLException, which is an IOException.
     */
    public void fetchImageData() throws IOException {
        try {
            InputStream in = new URL(image).openStream();
            try {
                // The second argument is only a source name; the decoder reads the format from the
                // stream itself.
                mImageData = Drawable.createFromStream(in, "image.jpg");
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch (SecurityException e) {
            // Callers then only need to handle IOException, but the original exception is not
            // attached as the cause.
            throw new IOException("SecurityException");
        }
    }

    /**
     * Column indexes follow AdvertiseContract.Advertises.Query.PROJECTION: 1 advertise_id, 2 type,
     * 3 begin_time, 4 end_time, 5 text, 6 image, 8 show_page_id_list, 9 is_back_key_enable, 10
     * is_subadvertise. Rows of type 2 become a FlashScreenAdvertise.
     */
    @Override
    public Advertise createFormCursor(Cursor cursor) {
        Advertise advertise = null;
        // Read before any field is set, because its value decides which class gets instantiated.
        int type = cursor.getInt(2);
        if (type == 2) {
            advertise = new FlashScreenAdvertise();
        } else {
            advertise = new Advertise();
        }
        advertise.id = cursor.getString(1);
        advertise.type = type;
        // Column 8 is a comma-separated list, so "0,4" becomes [0, 4]. Pieces containing non-digit
        // characters, such as "-1" or "a", are skipped. An empty or null column leaves
        // showPageIdList null.
        String ids = cursor.getString(8);
        if (!TextUtils.isEmpty(ids)) {
            String[] array = ids.split(",");
            advertise.showPageIdList = new ArrayList<Integer>(array.length);
            for (String id : array) {
                if (TextUtils.isDigitsOnly(id)) {
                    advertise.showPageIdList.add(Integer.parseInt(id));
                }
            }
        }
        long begin = cursor.getLong(3);
        long end = cursor.getLong(4);
        // A period is built only when both times are positive; if either is 0 or below, period
        // stays null.
        if (begin > 0 && end > 0) {
            advertise.period = new Period();
            advertise.period.begin = begin;
            advertise.period.end = end;
        }

        advertise.text = cursor.getString(5);
        advertise.image = cursor.getString(6);
        // Any non-zero integer counts as true.
        advertise.isBackKeyEnable = cursor.getInt(9) == 0 ? false : true;
        advertise.isSubadvertise = cursor.getInt(10) == 0 ? false : true;

        return advertise;
    }

    @Override
    public String toString() {
        // Null object fields are left out rather than printed as null. The type and both flags are
        // always printed.
        StringBuilder builder = new StringBuilder();
        builder.append("Advertise [");
        builder.append(id != null ? "id=" + id + ", " : "");
        builder.append("type=");
        builder.append(type);
        builder.append(", ");
        builder.append(period != null ? "period=" + period + ", " : "");
        builder.append(supportVersions != null ? "supportVersions=" + supportVersions + ", " : "");
        builder.append(showPageIdList != null ? "showPageIdList=" + showPageIdList + ", " : "");
        builder.append(text != null ? "text=" + text + ", " : "");
        builder.append(image != null ? "image=" + image + ", " : "");
        builder.append(events != null ? "events=" + events + ", " : "");
        builder.append("isBackKeyEnable=");
        builder.append(isBackKeyEnable);
        builder.append(", isSubadvertise=");
        builder.append(isSubadvertise);
        builder.append(flashImage != null ? ", flashImage=" + flashImage : "");
        builder.append("]");
        return builder.toString();
    }

    public Drawable getImageData() {
        // Null until fetchImageData has succeeded on this same instance.
        return mImageData;
    }

    /**
     * Does nothing in this class; both arguments are ignored.
     */
    public void show(Activity activity, View rootView) {
    }
}
