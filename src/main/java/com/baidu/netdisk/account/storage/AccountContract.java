package com.baidu.netdisk.account.storage;

import android.net.Uri;

import com.baidu.netdisk.kernel.AppInfo;

/**
 * Authority and columns of AccountProvider. The authority is built from the package name, so the
 * manifest must declare AccountProvider with the same value.
 */
public class AccountContract {

    public static final String AUTHORITY = AppInfo.packageName + ".account";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Columns read when the current login is loaded. AccountUtils reads most of them by index, so
     * the order here is the contract: indexes 17 and 19 are the lock password and its enabled
     * flag, and 30 to 36 are the cloud user info.
     */
    interface Query {
        String[] PROJECTION = {
                "_id",
                "account_uid",
                "account_name",
                "account_phone",
                "account_email",
                "account_bduss",
                "account_auth",
                "account_ptoken",
                "account_stoken",
                "account_weakpass",
                "account_os_is_binded",
                "account_os_type",
                "account_os_sex",
                "account_os_headurl",
                "account_os_username",
                "account_type",
                "is_first_login",
                "lock_password",
                "is_current_login",
                "is_lock_password_enabled",
                "personal_page_follow_count",
                "personal_page_album_count",
                "personal_page_avatar_url",
                "personal_page_fans_count",
                "personal_page_intro",
                "personal_page_pubshare_count",
                "personal_page_isvip",
                "personal_page_user_type",
                "personal_page_uk",
                "personal_page_username",
                "uk",
                "name",
                "nick_name",
                "intro",
                "avatar_url",
                "display_name",
                "remark" };
    }
}
