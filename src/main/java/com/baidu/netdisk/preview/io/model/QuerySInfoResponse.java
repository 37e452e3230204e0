/*
 * Parsed result of a torrent query, filled by Gson from the JSON and carried between components as
 * a Parcelable.
 */
package com.baidu.netdisk.preview.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.io.model.filesystem.TorrentInfo;
import com.google.gson.annotations.SerializedName;

public class QuerySInfoResponse extends RestResponse implements Parcelable {
	@SerializedName("torrent_info")
	public TorrentInfo torrentInfo;
	
	public int total;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only torrentInfo and total go into the parcel, in this order, and the Parcel constructor
		// must read them back the same way; the inherited request and error fields are not
		// written.
		dest.writeParcelable(torrentInfo, PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeInt(total);
	}

	public static final Parcelable.Creator<QuerySInfoResponse> CREATOR = new Parcelable.Creator<QuerySInfoResponse>() {

		@Override
		public QuerySInfoResponse[] newArray(int size) {

			return new QuerySInfoResponse[size];
		}

		@Override
		public QuerySInfoResponse createFromParcel(Parcel source) {

			return new QuerySInfoResponse(source);
		}

	};

	public QuerySInfoResponse(Parcel dest) {
		torrentInfo = dest.readParcelable(TorrentInfo.class.getClassLoader());
		total = dest.readInt();
	}
	
	/**
	 * Gson can use this no-argument constructor when it builds the object from JSON.
	 */
	public QuerySInfoResponse(){
		
	}
}
