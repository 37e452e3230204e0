/*
 * Reads and writes rows of the account table through the application's ContentResolver, so each
 * call reaches the content provider at the account authority rather than the database directly.
 * Login is a two-step batch. First, every row currently flagged as logged in is cleared. Then the
 * new account is updated or inserted with is_current_login set to 1, and the choice between insert
 * and update comes from a lookup done before the batch runs. Profile and user-info writers patch
 * columns of one account addressed by its uid URI, and the readers return open cursors, or
 * booleans taken from a single row.
 */
package com.baidu.netdisk.account.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.model.CloudUserInfoBean;

import java.util.ArrayList;

public class AccountDataManager {


    /**
     * Queries the login URI, which the provider narrows to rows with is_current_login = 1, so the
     * cursor holds the current-login rows rather than every stored account; it can be null and the
     * caller must close it.
     */
    public Cursor queryAllAccounts() {
        Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(AccountUris.buildLoginUri(), AccountContract.Query.PROJECTION, null, null, null);
        return cursor;
    }

    /**
     * 聚合一个账户(query)+更新数据库(当前用户状态更新为false)
     *
     * @param newAccountInfo 新登录用户的信息
     * @throws OperationApplicationException
     * @throws RemoteException
     */
    public void applyLoginUpdate(Bundle newAccountInfo) throws OperationApplicationException, RemoteException {
        // Capacity two, for the clear step plus at most one write for the new account.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(2);
        ContentProviderOperation operation;

        // 先把之前的帐号设置为未登录
        operation = ContentProviderOperation.newUpdate(AccountUris.buildLoginUri())
                .withValue("is_current_login", 0).build();
        // The clear is queued first so the row flagged afterwards is not reset by it; the provider
        // adds is_current_login=1 for the login URI, so only rows currently logged in are touched.
        operationList.add(operation);
        // 判断添加新账户添加到数据库insert还是update
        operation = buildLoginOperation(newAccountInfo);
        // A null operation means the uid lookup returned a null cursor; the batch then only clears
        // the current login and flags no account.
        if (operation != null) {
            operationList.add(operation);
        }
        // Both operations go to the provider in one applyBatch call; the existence check in
        // buildLoginOperation already ran before this, outside the batch.
        BaseApplication.getInstance().getContentResolver().applyBatch(AccountContract.AUTHORITY, operationList);

    }

    /**
     * Same update as the first step of applyLoginUpdate, run on its own: with no extra selection
     * it resets every row that has is_current_login = 1 to 0.
     */
    public void clearCurrentLogin(Context context) {
        ContentValues cv = new ContentValues();
        cv.put("is_current_login", 0);
        context.getContentResolver().update(AccountUris.buildLoginUri(), cv, null, null);
    }

    /**
     * Builds the write that marks one account as current. It looks the uid up first because
     * account_uid is UNIQUE, so an insert for a stored uid would be rejected. Returns null only
     * when the lookup cursor is null.
     */
    private ContentProviderOperation buildLoginOperation(Bundle newAccountInfo) {
        ContentProviderOperation operation = null;
        final String accountUid = newAccountInfo.getString("account_uid");

        final Cursor cursor = BaseApplication.getInstance().getContentResolver().query(
                AccountUris.buildAccountUri(accountUid),
                new String[] {BaseColumns._ID}, null, null, null);
        if (cursor != null) {
            // Only whether a first row exists matters, so the cursor is closed at once.
            final boolean isAlreadyExist = cursor.moveToFirst();
            cursor.close();

            ContentValues contentValues = new ContentValues();

            // 只存在数据库有的字段
            if (newAccountInfo.containsKey("account_uid")) {
                contentValues.put("account_uid",
                        newAccountInfo.getString("account_uid"));
            }
            if (newAccountInfo.containsKey("account_name")) {
                contentValues.put("account_name",
                        newAccountInfo.getString("account_name"));
            }
            if (newAccountInfo.containsKey("account_bduss")) {
                contentValues.put("account_bduss",
                        newAccountInfo.getString("account_bduss"));
            }
            if (newAccountInfo.containsKey("account_email")) {
                contentValues.put("account_email",
                        newAccountInfo.getString("account_email"));
            }
            if (newAccountInfo.containsKey("account_ptoken")) {
                contentValues.put("account_ptoken",
                        newAccountInfo.getString("account_ptoken"));
            }
            if (newAccountInfo.containsKey("account_stoken")) {
                contentValues.put("account_stoken",
                        newAccountInfo.getString("account_stoken"));
            }
            if (newAccountInfo.containsKey("account_auth")) {
                contentValues.put("account_auth",
                        newAccountInfo.getString("account_auth"));
            }
            if (newAccountInfo.containsKey("account_weakpass")) {
                contentValues.put("account_weakpass",
                        newAccountInfo.getString("account_weakpass"));
            }

            // Bundle.getInt returns 0 when the key holds a value of another type, so a mistyped
            // entry is stored as 0.
            if (newAccountInfo.containsKey("account_os_is_binded")) {
                contentValues.put("account_os_is_binded",
                        newAccountInfo.getInt("account_os_is_binded"));
            }
            if (newAccountInfo.containsKey("account_os_sex")) {
                contentValues.put("account_os_sex",
                        newAccountInfo.getString("account_os_sex"));
            }
            if (newAccountInfo.containsKey("account_os_headurl")) {
                contentValues.put("account_os_headurl",
                        newAccountInfo.getString("account_os_headurl"));
            }
            if (newAccountInfo.containsKey("account_os_type")) {
                contentValues.put("account_os_type",
                        newAccountInfo.getInt("account_os_type"));
            }
            if (newAccountInfo.containsKey("account_os_username")) {
                contentValues.put("account_os_username",
                        newAccountInfo.getString("account_os_username"));
            }

            if (newAccountInfo.containsKey("account_type")) {
                contentValues.put("account_type",
                        newAccountInfo.getInt("account_type"));
            }
            if (newAccountInfo.containsKey("is_first_login")) {
                contentValues.put("is_first_login",
                        newAccountInfo.getInt("is_first_login"));
            }

            // Set unconditionally: the batch's first step cleared the flag on every current row,
            // and this turns it back on for this account only.
            contentValues.put("is_current_login", 1);

            // Example: a bundle with account_uid u1 and account_name a, where u1 is already
            // stored, gives an update of account_uid, account_name and is_current_login=1 on the
            // row whose account_uid is u1.
            if (isAlreadyExist) {
                operation = ContentProviderOperation.newUpdate(AccountContract.CONTENT_URI)
                        .withSelection("account_uid=?", new String[] {accountUid})
                        .withValues(contentValues)
                        .build();
            } else {
                // Re-put so the insert always carries the uid that the provider reads back to
                // build its returned URI; the schema also requires account_bduss, so an insert
                // without it is rejected by insertOrThrow.
                contentValues.put("account_uid", accountUid);
                operation = ContentProviderOperation.newInsert(AccountContract.CONTENT_URI)
                        .withValues(contentValues)
                        .build();
            }
        }
        return operation;
    }

    /**
     * Returns false without writing when the bean is null or the uid is empty; otherwise returns
     * true only if at least one row changed.
     */
    public boolean updateUserInfo(Context context, String accountUid, CloudUserInfoBean cloudUserInfoBean) {
        if (cloudUserInfoBean == null || TextUtils.isEmpty(accountUid)) {
            return false;
        }
        ContentValues cv = new ContentValues();
        // uk is written every time, while the text fields below are written only when non-empty,
        // so a blank value never erases a stored one. Example: a bean with only mNickName set
        // writes uk and nick_name and leaves name, intro and the rest as they were.
        cv.put("uk", cloudUserInfoBean.mUK);
        if (!TextUtils.isEmpty(cloudUserInfoBean.mUName)) {
            cv.put("name", cloudUserInfoBean.mUName);
        }
        if (!TextUtils.isEmpty(cloudUserInfoBean.mNickName)) {
            cv.put("nick_name", cloudUserInfoBean.mNickName);
        }
        if (!TextUtils.isEmpty(cloudUserInfoBean.mIntro)) {
            cv.put("intro", cloudUserInfoBean.mIntro);
        }
        if (!TextUtils.isEmpty(cloudUserInfoBean.mAvatarUrl)) {
            cv.put("avatar_url", cloudUserInfoBean.mAvatarUrl);
        }
        if (!TextUtils.isEmpty(cloudUserInfoBean.mDisplayName)) {
            cv.put("display_name", cloudUserInfoBean.mDisplayName);
        }
        if (!TextUtils.isEmpty(cloudUserInfoBean.mRemark)) {
            cv.put("remark", cloudUserInfoBean.mRemark);
        }
        // The explicit account_uid selection repeats the filter that the provider already derives
        // from the uid in the URI.
        int count = context.getContentResolver().update(AccountUris.buildAccountUri(accountUid), cv,
                "account_uid=?", new String[] {accountUid});
        return count>0;
    }

    /**
     * An empty nickname returns false before any write; otherwise the result is true when a row
     * matched the uid.
     */
    public boolean updateNickName(Context context , String accountUid, String newNickname){
        if (TextUtils.isEmpty(newNickname)) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("nick_name", newNickname);
        int count = context.getContentResolver().update(AccountUris.buildAccountUri(accountUid), cv,
                "account_uid=?", new String[] {accountUid});
        return count>0;

    }

    /**
     * True only when a row exists for the uid and its lock_password is non-empty; a null cursor,
     * no row, or a null or empty value all give false.
     */
    public boolean hasLockPassword(String accountUid) {
        boolean isLockPasswordExists = false;
        Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(AccountUris.buildAccountUri(accountUid), new String[] {"lock_password"},
                        null, null, null);
        if (cursor != null) {
            isLockPasswordExists = cursor.moveToFirst()
                    ? !TextUtils.isEmpty(cursor.getString(0))
                    : false;
            cursor.close();
        }
        return isLockPasswordExists;
    }

    /**
     * Asks for this uid's row with is_lock_password_enabled = 1 and answers whether one came back;
     * the column defaults to 0, so a row that was never set reads as disabled.
     */
    public boolean isLockPasswordEnabled(String accountUid) {
        boolean isEnabled = false;
        Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(AccountUris.buildAccountUri(accountUid), new String[] {
                                BaseColumns._ID },
                        "is_lock_password_enabled=?", new String[] {
                        String.valueOf(1) },
                        null);
        if (cursor == null) {
            isEnabled = false;
        } else {
            isEnabled = cursor.moveToFirst();
            cursor.close();
        }

        return isEnabled;
    }

    /**
     * 获取个人中心信息
     */
    public Cursor queryPersonalPage(String accountId) {
        // These are the columns added by schema version 2; the returned cursor may be null, and
        // the caller owns it and must close it.
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(
                AccountUris.buildAccountUri(accountId),
                new String[] {
                        "personal_page_follow_count",
                        "personal_page_album_count",
                        "personal_page_avatar_url",
                        "personal_page_fans_count",
                        "personal_page_intro",
                        "personal_page_isvip",
                        "personal_page_pubshare_count",
                        "personal_page_uk",
                        "personal_page_username",
                        "personal_page_user_type" },
                "account_uid=?", new String[] { accountId }, null);
        return cursor;
    }

    /**
     * Returns the version 3 user-info columns for one uid, the same ones updateUserInfo writes;
     * the cursor may be null and the caller closes it.
     */
    public Cursor queryUserInfo(String accountId){
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(
                AccountUris.buildAccountUri(accountId),
                new String[] {
                        "uk",
                        "name",
                        "nick_name",
                        "intro",
                        "avatar_url",
                        "display_name",
                        "remark" },
                "account_uid=?", new String[] { accountId }, null);
        return cursor;
    }

}
