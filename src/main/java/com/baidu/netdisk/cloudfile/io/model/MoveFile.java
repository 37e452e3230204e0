/*
 * Describes one file to move by its source path, its new name and the ondup policy for an existing
 * target, and carries it through Android Parcels. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * 要移动的文件信息
 *
 */
public class MoveFile extends BaseNetworkTask implements Parcelable {
	/** etc : _share/a.png */
	public String path;
	/** etc : b.png */
	public String name;

	/**
	 * ondup 说明目标文件已存在时的处理方式
	 * 
	 * etc : overwrite
	 */
	public String ondup;

	public MoveFile(String path, String name, String ondup) {
		this.path = path;
		this.name = name;
		this.ondup = ondup;
	}

	/**
	 * Reads path, then name, then ondup, the order writeToParcel writes them. Changing the order
	 * on only one side would put each string into the wrong field.
	 */
	public MoveFile(Parcel in) {
		this.path = in.readString();
		this.name = in.readString();
		this.ondup = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.ondup);

	}

	/**
	 * Lets Android rebuild MoveFile objects and arrays from a Parcel. newArray only allocates the
	 * array, so every slot starts as null.
	 */
	public static final Parcelable.Creator<MoveFile> CREATOR = new Parcelable.Creator<MoveFile>() {

		@Override
		public MoveFile[] newArray(int size) {
			return new MoveFile[size];
		}

		@Override
		public MoveFile createFromParcel(Parcel source) {
			return new MoveFile(source);
		}
	};
	

}
