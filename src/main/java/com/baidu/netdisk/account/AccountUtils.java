/*
 * Keeps the current account in a lazily created singleton. At construction the fields are loaded
 * from the first database account row or, if there is none, from the older account_ config keys.
 * commitToProvider writes them back. On login the fields are replaced from an AuthBean and
 * persisted, then active and bind flags, personal page uk, cloud user info and privileges are
 * refreshed from AccountDataManager, and ACTION_LOGIN may be broadcast. Logout clears the stored
 * login and the fields, then broadcasts ACTION_LOGOUT. Anonymous mode uses the bduss ANONYMOUS
 * with a fixed non-positive uid, and isLoggedIn treats it as logged out.
 */
package com.baidu.netdisk.account;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.model.CfgConfigPrivilege;
import com.baidu.netdisk.account.model.CloudUserInfoBean;
import com.baidu.netdisk.account.model.Privilege;
import com.baidu.netdisk.account.service.AccountBroadcaster;
import com.baidu.netdisk.account.storage.AccountDataManager;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

import java.io.File;
import java.util.ArrayList;

public class AccountUtils {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AccountUtils instance = null;

    /**
     * 登录标记，登录成功后重置为0
     */
    public static int loginSequence = 0;

    /**
     * 登录验证类型
     */
    public static AuthType authType = AuthType.BDUSS;

    /**
     * How requests prove the login: the BDUSS cookie, or an access_token parameter.
     */
    public enum AuthType {
        BDUSS, AccessToken
    }

    /**
     * Static and separate from the account fields: only setAppInfo sets these, and login, logout
     * and clearAccountFields leave them alone.
     */
    private static String appKey;
    private static String appSecret;

    private static String appId;

    /**
     * Null or empty means logged out; the literal ANONYMOUS marks the anonymous account.
     */
    private String bduss;

    /**
     * Key for every per-user storage lookup: bind, active, personal page and cloud info. In the
     * config path of initAccount, a bduss without a uid counts as incomplete data.
     */
    private String uid;

    private String userName;

    private String phone;

    private String ptoken;

    private String stoken;

    private String auth;

    private String weakPass;

    private String email;

    /**
     * Kept as a digit string. loadFromCursor turns a stored 0 into null, and commitToProvider
     * saves it as an int only when it is all digits.
     */
    private String osType;

    private String osSex;

    private String osHeadUrl;

    /**
     * Always a digit string when loaded from the cursor, so a stored 0 comes back as "0" rather
     * than null.
     */
    private String osIsBinded;

    private String osUsername;

    /**
     * The value "1" makes getDisplayUserName prefer osUsername.
     */
    private String accountType;

    /**
     * Written to the provider as is_first_login; loadFromConfig reads it from the config key
     * frist_login.
     */
    private String firstLogin;

    /**
     * Created once in the constructor; every account read and write goes through it.
     */
    private final AccountDataManager accountStorage;

    /**
     * Set from cloud user info or cursor column 30; clearAccountFields resets it to 0.
     */
    private long uk;

    private String cloudUserName;

    private String nickName;

    private String intro;

    private String avatarUrl;

    private String displayName;

    private String remark;

    private String personalPageUk;

    /**
     * Whenever refreshBindFlag runs with a non-empty uid, a false value here also clears
     * activeFlag.
     */
    private boolean bindFlag;

    private boolean activeFlag;

    /**
     * Null until the first refreshPrivileges while logged in; each later logged-in refresh
     * replaces it with a new list.
     */
    private ArrayList<Privilege<?>> privileges;

    /**
     * Use this method to get singleton.
     */
    public static AccountUtils getInstance() {
        if (instance == null) {
            synchronized (AccountUtils.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance; creating it reads the database through initAccount.
                if (instance == null) {
                    instance = new AccountUtils();
                }
            }
        }
        return instance;
    }

    private AccountUtils() {
        // Must exist before initAccount, which queries it.
        accountStorage = new AccountDataManager();
        initAccount();
    }

    /**
     * 登录并发送登录广播.
     * 
     * @param authBean
     */
    public void login(AuthBean authBean) {
        // Always broadcasts; call loginAndNotify with false to update state without the
        // ACTION_LOGIN broadcast.
        loginAndNotify(authBean, true);
    }

    /**
     * 登录.
     * 
     * @param authBean
     * @param sendBroadcast 是否要发送登录广播
     */
    public void loginAndNotify(AuthBean authBean, boolean sendBroadcast) {
        // A null bean is only logged: fields stay as they were, nothing is persisted and no
        // broadcast goes out.
        if (null == authBean) {
            Logger.e("AccountUtils", "authBean is null !");

        } else {
            // 更新登录信息
            applyAuthBean(authBean);

            // 通知执行登录后命令执行
            AccountBroadcaster.notifyLogin(BaseApplication.getInstance(), null);

            // 判断是否激活
            refreshActiveFlag();

            // 判断是否绑定
            refreshBindFlag();

            // 刷新uk信息
            loadPersonalPageUk();

            // 加载用户信息
            loadCloudUserInfo();

            // 刷新特权信息
            refreshPrivileges();

            // 发送登录广播
            AccountUtils.loginSequence = 0;
            // Every refresh above queries storage by the uid that applyAuthBean just set, so that
            // step must come first; the broadcast waits until all state is loaded.
            if (sendBroadcast) {
                BaseApplication.getInstance().sendBroadcast(new Intent("com.baidu.netdisk.ACTION_LOGIN"));
            }

            // Logged whether or not the broadcast was sent.
            Logger.i("AccountUtils", "Send ACTION_LOGIN");
        }

    }

    /**
     * 设置匿名帐号信息
     */
    public void setAnonymous() {

        // Math.abs cannot negate Integer.MIN_VALUE, so that hash gets its own branch. Otherwise a
        // hash of 12345 or -12345 both give the uid "-12345". The string is constant, so every
        // anonymous session gets the same non-positive uid.
        int hash = "ANONYMOUS".hashCode();
        if (Integer.MIN_VALUE == hash) {
            uid = String.valueOf(Integer.MIN_VALUE);
        } else {
            uid = String.valueOf(Math.abs(hash) * -1);
        }
        bduss = "ANONYMOUS";
        // Only bduss and uid change here; any other non-empty fields still in memory are persisted
        // with them.
        commitToProvider();
    }

    /**
     * 注销.
     * 
     * @param context
     */
    public void logout(Context context) {
        // Storage and fields are cleared before the broadcast, so receivers of ACTION_LOGOUT
        // already see isLoggedIn return false.
        accountStorage.clearCurrentLogin(context);
        clearAccountFields();
        // clearAccountFields does not touch the two flags, so they are reset here; privileges and
        // intro keep their values.
        activeFlag = false;
        bindFlag = false;

        // 发送注销广播
        BaseApplication.getInstance().sendBroadcast(new Intent("com.baidu.netdisk.ACTION_LOGOUT"));
        Logger.i("AccountUtils", "Send ACTION_LOGOUT");
    }

    /**
     * 判断是否登录.
     * 
     * @return
     */
    public boolean isLoggedIn() {
        // An anonymous session has a non-empty bduss, so the isAnonymous check is what excludes
        // it.
        return !TextUtils.isEmpty(bduss) && !isAnonymous();
    }

    public String getBduss() {
        return bduss;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayUserName() {
        String userNameInner = "";
        // Returns an empty string when not logged in, including anonymous. Otherwise it uses
        // userName, falls back to the saved KEY_LAST_LOGIN_VALUE, and then lets a non-empty
        // osUsername override both when accountType is "1".
        if (isLoggedIn()) {
            userNameInner = getUserName();
            if (TextUtils.isEmpty(userNameInner)) {
                userNameInner = AnonymousConfigStorage.getInstance().getString("KEY_LAST_LOGIN_VALUE",
                        "");
            }

            // accountType为"1"时显示osUsername
            if (accountType != null && accountType.equals("1")) {
                if (!TextUtils.isEmpty(osUsername)) {
                    userNameInner = osUsername;
                }
            }
        }
        return userNameInner;
    }

    public boolean isAnonymous() {
        return "ANONYMOUS".equals(bduss);
    }

    /**
     * 从数据库中加载信息
     */
    private void initAccount() {
        Logger.i("AccountUtils", "init account " + userName);
        Cursor cursor = accountStorage.queryAllAccounts();
        // A null cursor loads nothing, so every field stays null and the account reads as logged
        // out.
        if (cursor != null) {
            // The database wins: if any account row exists, the first is loaded and the config
            // keys are never consulted.
            if (cursor.moveToFirst()) {
                loadFromCursor(cursor);
            } else if (AnonymousConfigStorage.getInstance().contains("account_bduss")) {
                loadFromConfig();

                // In the config path, a bduss with no uid wipes the prefs file, the anonymous
                // config, the fields and yidisk.db; with a uid, AccountRefreshTask starts with
                // this instance. An empty bduss does neither.
                if (!TextUtils.isEmpty(bduss)) {
                    if (TextUtils.isEmpty(uid)) {
                        // uid为空时，用户数据不完整，清除旧数据
                        File sharedPrefsFile = new File("/data/data/" + AppInfo.packageName + "/shared_prefs/",
                                "globalbaidunetdisk.ini");
                        // The wipe happens only if the file exists. Its path is built from
                        // AppInfo.packageName, which BaseApplication sets in attachBaseContext, so
                        // a first getInstance before then looks under a path containing null.
                        if (sharedPrefsFile.exists()) {
                            sharedPrefsFile.delete();
                            clearAccountFields();
                            AnonymousConfigStorage.getInstance().clear();
                            BaseApplication.getInstance().deleteDatabase("yidisk.db");
                        }
                    } else {
                        new AccountRefreshTask(this).execute((Void) null);
                    }
                }

                // Started every time the config path is taken, whichever branch ran above.
                new ClearAccountConfigTask(this).execute((Void) null);

                Logger.i("AccountUtils", "oldBduss = null,mUserName=" + userName);
            }
            cursor.close();
            Logger.i("AccountUtils", "oldBduss = null,mUserName=" + userName);
            Logger.i("AccountUtils", "init2 account" + userName);
        }
    }

    private void loadFromCursor(Cursor cursor) {
        // Columns are mostly read by fixed index, so this depends on the column order that
        // queryAllAccounts returns; only personal_page_uk is looked up by name.
        bduss = cursor.getString(5);
        userName = cursor.getString(2);
        uid = cursor.getString(1);
        phone = cursor.getString(3);
        auth = cursor.getString(6);
        stoken = cursor.getString(8);
        ptoken = cursor.getString(7);
        weakPass = cursor.getString(9);
        email = cursor.getString(4);
        int osTypeIntValue = cursor.getInt(11);
        // Maps 0 to null and any other value to its digits, for example 2 becomes "2", so
        // commitToProvider skips a zero osType.
        if (0 == osTypeIntValue) {
            osType = null;
        } else {
            osType = String.valueOf(osTypeIntValue);
        }
        osSex = cursor.getString(12);
        osHeadUrl = cursor.getString(13);
        // Unlike osType, a 0 here becomes "0", which commitToProvider then stores as 0.
        osIsBinded = String.valueOf(cursor.getInt(10));
        osUsername = cursor.getString(14);
        accountType = String.valueOf(cursor.getInt(15));
        firstLogin = String.valueOf(cursor.getInt(16));
        // bindFlag is true only for exactly 1 in column 19; activeFlag is true for any non-empty
        // string in column 17.
        bindFlag = 1 == cursor.getInt(19) ? true
                : false;
        activeFlag = TextUtils
                .isEmpty(cursor.getString(17)) ? false : true;
        personalPageUk = cursor.getString(cursor.getColumnIndex("personal_page_uk"));
        uk = cursor.getLong(30);
        cloudUserName = cursor.getString(31);
        nickName = cursor.getString(32);
        intro = cursor.getString(33);
        avatarUrl = cursor.getString(34);
        displayName = cursor.getString(35);
        remark = cursor.getString(36);
    }

    /**
     * 从Config中加载信息
     */
    private void loadFromConfig() {
        // Any missing key leaves its field null; uk, cloud info, personal page uk and both flags
        // are not read here.
        bduss = AnonymousConfigStorage.getInstance().getString("account_bduss", null);
        userName = AnonymousConfigStorage.getInstance().getString("account_name", null);
        uid = AnonymousConfigStorage.getInstance().getString("account_uid", null);
        phone = AnonymousConfigStorage.getInstance().getString("account_phone", null);
        auth = AnonymousConfigStorage.getInstance().getString("account_auth", null);
        stoken = AnonymousConfigStorage.getInstance().getString("account_stoken", null);
        ptoken = AnonymousConfigStorage.getInstance().getString("account_ptoken", null);
        weakPass = AnonymousConfigStorage.getInstance().getString("account_weakpass", null);
        email = AnonymousConfigStorage.getInstance().getString("account_email", null);
        osType = AnonymousConfigStorage.getInstance().getString("account_os_type", null);
        osSex = AnonymousConfigStorage.getInstance().getString("account_os_sex", null);
        osHeadUrl = AnonymousConfigStorage.getInstance().getString("account_os_headurl", null);
        osIsBinded = AnonymousConfigStorage.getInstance().getString("account_os_is_binded", null);
        osUsername = AnonymousConfigStorage.getInstance().getString("account_os_username", null);
        accountType = AnonymousConfigStorage.getInstance().getString("account_type", null);
        firstLogin = AnonymousConfigStorage.getInstance().getString("frist_login", null);
    }

    /**
     * 清空帐户信息
     */
    private void clearAccountFields() {
        bduss = null;
        userName = null;
        uid = null;
        phone = null;
        auth = null;
        stoken = null;
        ptoken = null;
        weakPass = null;
        email = null;
        osType = null;
        osSex = null;
        osHeadUrl = null;
        osIsBinded = null;
        osUsername = null;
        accountType = null;
        firstLogin = null;
        personalPageUk = null;
        cloudUserName = null;
        displayName = null;
        remark = null;
        avatarUrl = null;
        nickName = null;
        uk = 0L;
    }

    /**
     * 提交帐户信息到数据库
     */
    final synchronized void commitToProvider() {
        // Synchronized on this instance so two callers cannot build and apply bundles at the same
        // time.
        Logger.i("AccountUtils", "account commit");

        // Only non-empty values go in, so a field cleared to null is left out of the bundle rather
        // than sent as empty.
        Bundle dataBundle = new Bundle();
        if (!TextUtils.isEmpty(userName)) {
            dataBundle.putString("account_name", userName);
        }
        if (!TextUtils.isEmpty(uid)) {
            dataBundle.putString("account_uid", uid);
        }
        if (!TextUtils.isEmpty(phone)) {
            dataBundle.putString("account_phone", phone);
        }
        if (!TextUtils.isEmpty(bduss)) {
            dataBundle.putString("account_bduss", bduss);
        }
        if (!TextUtils.isEmpty(ptoken)) {
            dataBundle.putString("account_ptoken", ptoken);
        }

        if (!TextUtils.isEmpty(stoken)) {
            dataBundle.putString("account_stoken", stoken);
        }
        if (!TextUtils.isEmpty(auth)) {
            dataBundle.putString("account_auth", auth);
        }

        if (!TextUtils.isEmpty(weakPass)) {
            dataBundle.putString("account_weakpass", weakPass);
        }
        if (!TextUtils.isEmpty(email)) {
            dataBundle.putString("account_email", email);
        }
        // Numeric fields are sent as ints only when all digits: "2" gives 2, while "-1" or "2a" is
        // skipped because isDigitsOnly rejects them. An all-digit value beyond int range makes
        // parseInt throw NumberFormatException out of this method.
        if (!TextUtils.isEmpty(osType) && TextUtils.isDigitsOnly(osType)) {
            dataBundle.putInt("account_os_type", Integer.parseInt(osType));
        }
        if (!TextUtils.isEmpty(osSex)) {
            dataBundle.putString("account_os_sex", osSex);
        }
        if (!TextUtils.isEmpty(osHeadUrl)) {
            dataBundle.putString("account_os_headurl", osHeadUrl);
        }
        if (!TextUtils.isEmpty(osIsBinded) && TextUtils.isDigitsOnly(osIsBinded)) {
            dataBundle.putInt("account_os_is_binded", Integer.parseInt(osIsBinded));
        }
        if (!TextUtils.isEmpty(osUsername)) {
            dataBundle.putString("account_os_username", osUsername);
        }
        if (!TextUtils.isEmpty(accountType) && TextUtils.isDigitsOnly(accountType)) {
            dataBundle.putInt("account_type", Integer.parseInt(accountType));
        }
        if (!TextUtils.isEmpty(firstLogin) && TextUtils.isDigitsOnly(firstLogin)) {
            dataBundle.putInt("is_first_login", Integer.parseInt(firstLogin));
        }

        // A storage failure is only logged at debug level, and the in-memory fields stay updated
        // either way.
        try {
            accountStorage.applyLoginUpdate(dataBundle);
        } catch (RemoteException e) {
            Logger.d("AccountUtils", "", e);
        } catch (OperationApplicationException e) {
            Logger.d("AccountUtils", "", e);
        }
    }

    /**
     * 更新登录信息
     */
    private void applyAuthBean(AuthBean authBean) {
        if (null != authBean) {
            userName = authBean.passportUname;
            uid = authBean.bduid;
            ptoken = authBean.phoenixToken;
            // These three are always nulled instead of being taken from the bean.
            auth = null;
            email = null;
            stoken = authBean.stoken;
            weakPass = null;
            osType = authBean.osType;
            osSex = authBean.osSex;
            osHeadUrl = authBean.osHeadurl;
            osIsBinded = String.valueOf(authBean.isBinded);
            osUsername = authBean.osUsername;
            accountType = authBean.accountType;
            firstLogin = authBean.firstLogin;
            bduss = authBean.bduss;

            // Persists only when the bean brings a bduss; otherwise the new values live in memory
            // only.
            if (!TextUtils.isEmpty(bduss)) {
                commitToProvider();
            }
        } else {
            Logger.e("AccountUtils", "authBean is null !");
        }
    }

    /**
     * 更新用户信息
     */
    public boolean updateCloudUserInfo(Context context, CloudUserInfoBean cloudUserInfoBean) {
        // Fields are copied only after storage reports success, so a false result leaves the
        // in-memory profile unchanged.
        boolean result =  accountStorage.updateUserInfo(context, getUid(), cloudUserInfoBean);
        if (result) {
            this.uk = cloudUserInfoBean.mUK;
            this.cloudUserName = cloudUserInfoBean.mUName;
            this.nickName = cloudUserInfoBean.mNickName;
            this.intro = cloudUserInfoBean.mIntro;
            this.avatarUrl = cloudUserInfoBean.mAvatarUrl;
            this.displayName = cloudUserInfoBean.mDisplayName;
            this.remark = cloudUserInfoBean.mRemark;
        }
        return result;
    }

    /**
     * 更新昵称
     */
    public boolean updateNickName(Context context, String name) {
        boolean result =  accountStorage.updateNickName(context, getUid(), name);
        if (result) {
            this.nickName = name;
        }
        return result;
    }

    /**
     * 初始化用户信息
     */
    private void loadCloudUserInfo() {
        Cursor cursor = accountStorage.queryUserInfo(getUid());
        try {
            // Reads columns by name. With no row the fields keep their values, any exception is
            // only logged, and the cursor is closed in every case.
            if (null != cursor && cursor.moveToFirst()) {

                this.uk = cursor.getLong(cursor.getColumnIndex("uk"));
                this.cloudUserName = cursor.getString(cursor.getColumnIndex("name"));
                this.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                this.intro = cursor.getString(cursor.getColumnIndex("intro"));
                this.avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));

                this.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                this.remark = cursor.getString(cursor.getColumnIndex("remark"));
            }

        } catch (Exception e) {
            Logger.e("AccountUtils", "initCloudUserInfo.e" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }

        }
    }

    /**
     * 返回uk
     */
    public long getUk() {
        return this.uk;
    }

    /**
     * 返回nick_name
     */
    public String getNickName() {
        return this.nickName;
    }

    /**
     * 返回avatarUrl
     */
    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * 是否为VIP用户.
     * 
     * @return 是则返回true， 否则返回false.
     */
    public boolean isVip() {
        // Kept in ConfigManager rather than in the account fields, so logout here does not reset
        // it.
        return ConfigManager.getInstance().getBoolean("is_vip", false);
    }

    /**
     * 设置是否为VIP用户.
     * 
     * @param isVip true为VIP用户，false为普通用户
     */
    public void setVip(boolean isVip) {
        // Writes, commits and refreshes only on an actual change, so repeating the same value does
        // nothing.
        if (ConfigManager.getInstance().getBoolean("is_vip", false) != isVip) {
            ConfigManager.getInstance().putBoolean("is_vip", isVip);
            ConfigManager.getInstance().commit();

            // 权限发生了变化，立即刷新
            refreshPrivileges();
        }
    }

    public void refreshPrivileges() {

        // Not logged in, including anonymous: returns early and leaves privileges untouched.
        if (!isLoggedIn()) {
            return;
        }

        // A new list drops earlier entries; if no config section applies, it stays empty.
        privileges = new ArrayList<Privilege<?>>();

        CfgConfigPrivilege cfgConfigPrivilege = new CfgConfigPrivilege(ServerConfigKey
                .getKey(4));

        // 是会员
        if (isVip() && cfgConfigPrivilege.mVipPrivilege != null) {
            // A VIP whose config has no VIP section falls through to the normal section below.
            putPrivilege("clound_unzip", cfgConfigPrivilege.mVipPrivilege.mCloundUnZip);
        } else if (cfgConfigPrivilege.mNormalPrivilege != null) {

            // 普通用户
            putPrivilege("clound_unzip", cfgConfigPrivilege.mNormalPrivilege.mCloundUnZip);

        }
    }

    private <T> void putPrivilege(String name, T value) {
        // An empty name or a null value adds nothing.
        if (TextUtils.isEmpty(name) || value == null) {
            return;
        }

        Privilege<T> privilege = new Privilege<T>();
        privilege.mName = "clound_unzip";
        privilege.mValue = value;
        addPrivilegeItem(privilege);
    }

    /**
     * 添加特权项
     * 
     * @param privilegeItem 特权项
     */
    private void addPrivilegeItem(Privilege<?> privilegeItem) {

        // Guards against a list that refreshPrivileges has not yet created.
        if (null == privileges || null == privilegeItem) {
            return;
        }
        privileges.add(privilegeItem);
    }

    /**
     * 刷新是否具有绑定信息
     */
    private void refreshBindFlag() {
        // Skipped when uid is empty, leaving both flags as they were.
        if (!TextUtils.isEmpty(uid)) {

            bindFlag = accountStorage.isLockPasswordEnabled(uid);
            // Ensures the pair never reads active but unbound after this runs.
            if (!bindFlag) {
                activeFlag = false;
            }
        }
    }

    /**
     * 刷新是否已激活
     */
    private void refreshActiveFlag() {
        // Runs before refreshBindFlag in loginAndNotify, so the bind check can override it.
        activeFlag = accountStorage.hasLockPassword(uid);
    }

    /**
     * 加载个人主页uk
     */
    private void loadPersonalPageUk() {
        Cursor cursor = accountStorage.queryPersonalPage(getUid());
        try {
            // With no row personalPageUk keeps its value, and the cursor is closed even if reading
            // throws.
            if (null != cursor && cursor.moveToFirst()) {
                personalPageUk = cursor.getString(cursor.getColumnIndex("personal_page_uk"));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    public static void setAppInfo(String appKey, String appSecret, String appId) {
        // Each getter below returns null until this has been called.
        AccountUtils.appKey = appKey;
        AccountUtils.appSecret = appSecret;
        AccountUtils.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAppId() {
        return appId;
    }
}
