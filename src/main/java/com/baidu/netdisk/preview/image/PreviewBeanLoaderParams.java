/*
 * Carries the content query, start row, image type and window sizes for a loader, and can be
 * passed between components as a Parcelable. writeToParcel and readFromParcel handle the fields in
 * the same order, and that order must stay matched when a field is added.
 */
package com.baidu.netdisk.preview.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PreviewBeanLoaderParams implements Parcelable {
    /**
     * The platform finds this creator by the field name when it unparcels the object.
     */
    public static final Parcelable.Creator<PreviewBeanLoaderParams> CREATOR = new PreviewBeanLoaderParamsCreator();

    public Uri uri;

    public String[] projection;

    public String sortOrder;

    public int imageType;

    public int startPosition;

    public String selection;

    public String[] selectionArgs;

    /**
     * The window sizes stay 0 unless setWindow is called; no constructor sets them.
     */
    public int forwardWindow;

    public int backwardWindow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeStringArray(projection);
        dest.writeString(sortOrder);
        dest.writeInt(imageType);
        dest.writeInt(startPosition);
        dest.writeString(selection);
        dest.writeStringArray(selectionArgs);
        dest.writeInt(forwardWindow);
        dest.writeInt(backwardWindow);
    }

    public void readFromParcel(Parcel source) {
        // readParcelable needs a class loader that can load Uri's creator, so Uri's own loader is
        // used.
        uri = source.readParcelable(Uri.class.getClassLoader());
        projection = source.createStringArray();
        sortOrder = source.readString();
        imageType = source.readInt();
        startPosition = source.readInt();
        selection = source.readString();
        selectionArgs = source.createStringArray();

        forwardWindow = source.readInt();
        backwardWindow = source.readInt();
    }

    public PreviewBeanLoaderParams(Parcel source) {
        readFromParcel(source);
    }

    public PreviewBeanLoaderParams(Uri uri, String[] projection, String sortOrder, int startPosition, int imageType) {
        // Passes a null selection and null selection arguments, so the query matches all rows the
        // uri returns.
        this(uri, projection, null, null, sortOrder, startPosition, imageType);
    }

    public PreviewBeanLoaderParams(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, int startPosition, int imageType) {
        super();
        this.uri = uri;
        this.projection = projection;
        this.sortOrder = sortOrder;
        this.startPosition = startPosition;
        this.imageType = imageType;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public void setWindow(int forwardWindow, int backwardWindow) {
        this.forwardWindow = forwardWindow;
        this.backwardWindow = backwardWindow;
    }

}
