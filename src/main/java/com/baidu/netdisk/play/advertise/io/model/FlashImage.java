/*
 * Holds the URL and size of one splash-screen image at three densities. Gson fills it from the
 * flash_image object inside an Advertise, or parseCursor fills it from a flash_images row. The
 * provider stores those rows per advertise id and returns them through the FlashImages URI, whose
 * projection order parseCursor depends on.
 */
package com.baidu.netdisk.play.advertise.io.model;

import android.database.Cursor;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class FlashImage implements ICursorCreator {

    /**
     * Shared creator instance; each parseCursor call returns a new FlashImage.
     */
    public static final FlashImage FACTORY = new FlashImage();

    /**
     * xhdpi 对应url
     */
    @SerializedName("image_xhdpi_url")
    public String imageXhdpiUrl;

    /**
     * hdpi 对应url
     */
    @SerializedName("image_hdpi_url")
    public String imageHdpiUrl;

    /**
     * mdpi 对应url
     */
    @SerializedName("image_mdpi_url")
    public String imageMdpiUrl;

    /**
     * xhdpi 图片大小
     */
    @SerializedName("image_xhdpi_size")
    public long imageXhdpiSize;

    /**
     * hdpi 图片大小
     */
    @SerializedName("image_hdpi_size")
    public long imageHdpiSize;

    /**
     * mdpi 图片大小
     */
    @SerializedName("image_mdpi_size")
    public long imageMdpiSize;

    @Override
    public Object createFormCursor(Cursor cursor) {
        // Returns the concrete FlashImage as Object to satisfy the raw ICursorCreator interface.
        return parseCursor(cursor);
    }

    /**
     * Indexes follow AdvertiseContract.FlashImages.Query.PROJECTION. Columns 2 to 4 are the xhdpi,
     * hdpi and mdpi URLs, and 5 to 7 are their sizes in the same order. Columns 0 and 1 (_id,
     * advertise_id) are not read.
     */
    public FlashImage parseCursor(Cursor cursor) {
        // Each column feeds exactly one field, so a change to the projection order puts URLs and
        // sizes into the wrong fields.
        FlashImage flashImage = new FlashImage();
        flashImage.imageXhdpiUrl = cursor.getString(2);
        flashImage.imageHdpiUrl = cursor.getString(3);
        flashImage.imageMdpiUrl = cursor.getString(4);
        flashImage.imageXhdpiSize = cursor.getLong(5);
        flashImage.imageHdpiSize = cursor.getLong(6);
        flashImage.imageMdpiSize = cursor.getLong(7);

        return flashImage;
    }

    @Override
    public String toString() {
        // Sizes are always printed, while a null URL prints as the bare word null.
        StringBuilder builder = new StringBuilder();
        builder.append("FlashImage [");
        builder.append(imageXhdpiUrl != null ? "imageXhdpiUrl=" + imageXhdpiUrl + ", " : "null");
        builder.append(imageHdpiUrl != null ? "imageHdpiUrl=" + imageHdpiUrl + ", " : "null");
        builder.append(imageMdpiUrl != null ? "imageMdpiUrl=" + imageMdpiUrl + ", " : "null");
        builder.append("imageXhdpiSize=");
        builder.append(imageXhdpiSize);
        builder.append(", ");
        builder.append("imageHdpiSize=");
        builder.append(imageHdpiSize);
        builder.append(", ");
        builder.append("imageMdpiSize=");
        builder.append(imageMdpiSize);
        builder.append("]");
        return builder.toString();
    }
    
}
