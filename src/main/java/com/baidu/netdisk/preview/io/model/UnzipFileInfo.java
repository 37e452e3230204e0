/*
 * One archive entry from the unzip call, filled by Gson from matching field names and carried in
 * bundles as a Parcelable.
 */
package com.baidu.netdisk.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 
* @Description: 云解压文件信息
*/
public class UnzipFileInfo implements Parcelable {
	public String file_name;
	/**
	 * UnzipJob treats 1 as a directory and any other value as a file.
	 */
	public int isdir;
	public long size;
	
	private static final String TAG = "UnzipFileInfo";
	
	public UnzipFileInfo() {
		
	}
	
	/**
	 * Reads the name, the directory flag and the size in the order writeToParcel writes them;
	 * changing either side alone shifts every later field.
	 */
	public UnzipFileInfo(Parcel dest) {
		
		file_name = dest.readString();
		isdir = dest.readInt();
		size = dest.readLong();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(file_name);
		dest.writeInt(isdir);
		dest.writeLong(size);
		
	}
	
	public static final Parcelable.Creator<UnzipFileInfo> CREATOR =
			new Parcelable.Creator<UnzipFileInfo>() {
	    
	    	@Override
		    public UnzipFileInfo[] newArray(int size) {
	    		
		        return new UnzipFileInfo[size];
		    }
		    
		    @Override
		    public UnzipFileInfo createFromParcel(Parcel source) {
		    	
		        return new UnzipFileInfo(source);
		    }
	    
	};

	@Override
	public String toString() {
		return "{'file_name':"+file_name+", 'isdir':"+isdir+", 'size':"+size+"}";
	}

}
