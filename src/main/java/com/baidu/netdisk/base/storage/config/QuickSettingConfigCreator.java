/*
 * Rebuilds QuickSettingConfig objects from a Parcel through its Parcel constructor and allocates
 * typed arrays for the Parcelable framework.
 */
package com.baidu.netdisk.base.storage.config;

import android.os.Parcel;
import android.os.Parcelable;

final class QuickSettingConfigCreator implements Parcelable.Creator<QuickSettingConfig>{

	@Override
	public QuickSettingConfig createFromParcel(Parcel source) {
	     return new QuickSettingConfig(source);
	}

	@Override
	public QuickSettingConfig[] newArray(int size) {
		return new QuickSettingConfig[size];
	}

}
