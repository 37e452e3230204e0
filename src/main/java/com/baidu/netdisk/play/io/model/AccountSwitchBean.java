/*
 * Holds account switch values that Gson reads from JSON keyed by the strings "1" through "1024",
 * and carries them between Android components as a Parcelable. getAccountSet maps a switch type
 * code to one of these fields. The Parcel constructor and writeToParcel move all ten ints in one
 * fixed order, so a field added to one must be added to the other at the same position.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountSwitchBean implements Parcelable{
	
	private static final String TAG = "AccountSwitchBean";

	/**
	 * Each JSON key is a power of two. The three keys 256, 512 and 1024 also serve as the codes in
	 * AccountSwitchType.
	 */
	@SerializedName("1")
	public int mRenRenAsync;
	
	@SerializedName("2")
	public int mWeiboAsync;
	
	@SerializedName("4")
	public int mQQzoneAsync;
	
	@SerializedName("16")
	public int mSystemNotifyForbid;
	
	@SerializedName("32")
	public int mP2PNotifyForbid;
	
	@SerializedName("64")
	public int mBuyNotifyForbid;
	
	@SerializedName("128")
	public int mIOSP2PNotifyForbid;
	
	@SerializedName("256")
	public int mStrangerNotifyForbid;
	
		/*
		 * 通过手机号找到我
		 */
	@SerializedName("512")
	public int mSearchMeByPhoneNumber;

		/*
		 * 推荐我
		 */
	@SerializedName("1024")
	public int mRecommendMe;

	/**
	 * Only the three AccountSwitchType codes are mapped; any other code returns 0. For example,
	 * 512 returns mSearchMeByPhoneNumber, while 16 returns 0 even though key "16" fills
	 * mSystemNotifyForbid.
	 */
	public int getAccountSet(int switchType) {
		int accountSet = 0;
		switch (switchType) {
			case AccountSwitchType.STRANGER_SWITCH:
				accountSet = mStrangerNotifyForbid;
				break;
			case AccountSwitchType.SEARCH_ME_BY_PHONE_NUMBER_SWITCH:
				accountSet = mSearchMeByPhoneNumber;
				break;
			case AccountSwitchType.RECOMMEND_ME_SWITCH:
				accountSet = mRecommendMe;
				break;
		}
		return accountSet;
	}
	
	public AccountSwitchBean(){}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a mismatch would put each value
	 * into the wrong field.
	 */
	public AccountSwitchBean(Parcel in){
		mRenRenAsync = in.readInt();
		mWeiboAsync = in.readInt();
		mQQzoneAsync = in.readInt();
		mSystemNotifyForbid = in.readInt();
		mP2PNotifyForbid = in.readInt();
		mBuyNotifyForbid = in.readInt();
		mIOSP2PNotifyForbid = in.readInt();
		mStrangerNotifyForbid = in.readInt();
		mSearchMeByPhoneNumber = in.readInt();
		mRecommendMe = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRenRenAsync);
		dest.writeInt(mWeiboAsync);
		dest.writeInt(mQQzoneAsync);
		dest.writeInt(mSystemNotifyForbid);
		dest.writeInt(mP2PNotifyForbid);
		dest.writeInt(mBuyNotifyForbid);
		dest.writeInt(mIOSP2PNotifyForbid);
		dest.writeInt(mStrangerNotifyForbid);
		dest.writeInt(mSearchMeByPhoneNumber);
		dest.writeInt(mRecommendMe);
	}
	
	/**
	 * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<AccountSwitchBean> CREATOR = new Creator<AccountSwitchBean>() {

		@Override
		public AccountSwitchBean[] newArray(int size) {
			return new AccountSwitchBean[size];
		}

		@Override
		public AccountSwitchBean createFromParcel(Parcel in) {
			return new AccountSwitchBean(in);
		}
	};
}
