/*
 * Raw Creator behind DlnaFileModel.CREATOR. Each untyped method forwards to a typed helper: one
 * builds a model through the Parcel constructor, and the other allocates a typed array.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class DlnaFileModelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createDlnaFileModel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDlnaFileModelArray(size);
    }

    public DlnaFileModel[] newDlnaFileModelArray(int size) {
        return new DlnaFileModel[size];
    }

    public DlnaFileModel createDlnaFileModel(Parcel source) {
        return new DlnaFileModel(source);
    }
}
