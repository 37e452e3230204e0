/*
 * Requires every video source to be Parcelable but adds no methods.
 */
package com.baidu.netdisk.preview.video.source;

import android.os.Parcelable;

public interface IVideoSource extends Parcelable {

}
