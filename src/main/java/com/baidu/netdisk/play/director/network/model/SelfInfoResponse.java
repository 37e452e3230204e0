/*
 * Holds the current user's profile as Gson parses it from the server reply. toCloudUserInfoBean
 * converts it into the DirectorExpandUserInfoBean form.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.google.gson.annotations.SerializedName;

public class SelfInfoResponse extends PlayResponse {
    // 头像地址
    @SerializedName("avatar_url")
    public String mAvatarUrl;

    // 作者的UK
    @SerializedName("uk")
    public long mUk;

    // 作者昵称
    @SerializedName("nickname")
    public String mNickName;

    // 用户昵称是否无法修改
    @SerializedName("nickname_limit")
    public boolean mNicknameLimit;

    // 导演昵称
    @SerializedName("director_name")
    public String mDirectorName;

    // 导演昵称是否无法修改
    @SerializedName("dname_limit")
    public boolean mDirectorNameLimit;

    // 用户类型
    @SerializedName("user_type")
    public int mUserType;

    /**
     * Creates a new bean on each call and copies the fields across. The nickname fills both
     * mNickName and mUName, and the director name goes into mRemark. The nickname limit flag maps
     * to isExpandedOne, the director name limit flag maps to isExpandedTwo, and the user type
     * becomes expandCode.
     */
    public DirectorExpandUserInfoBean toCloudUserInfoBean(){
        DirectorExpandUserInfoBean directorUserInfo = new DirectorExpandUserInfoBean();
        directorUserInfo.mAvatarUrl = this.mAvatarUrl;
        directorUserInfo.mUK = this.mUk;
        directorUserInfo.mNickName = this.mNickName;
        directorUserInfo.mUName = this.mNickName;
        directorUserInfo.mRemark = this.mDirectorName;
        directorUserInfo.isExpandedTwo = this.mDirectorNameLimit;
        directorUserInfo.isExpandedOne = this.mNicknameLimit;
        directorUserInfo.expandCode = mUserType;
        return directorUserInfo;
    }
}
