/*
 * Keeps the wallet's login state in the "account" SharedPreferences file through a process-wide
 * singleton. The stored keys are a token type, a login type, a token value and a separate "token"
 * string; the token value is passed through SafePay.localEncrypt before storing and localDecrypt
 * on reading. The instance listens to its own file, so a reported "login_type" change refreshes
 * the static decrypted-token cache that isLogin uses, and a "token" change refreshes bfbToken.
 * cachedTokenType and cachedTokenValue let sync skip rewriting an unchanged token; the save
 * methods and logout reset cachedTokenType to -1 so the next sync rereads storage.
 */
package com.baidu.wallet.base.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.wallet.core.NoProguard;

public final class AccountManager implements SharedPreferences.OnSharedPreferenceChangeListener, NoProguard {
    private static String accountTag = "Account";
    private static AccountManager instance = null;
    /**
     * Decrypted token value shared by all instances; isLogin fills it lazily and
     * onSharedPreferenceChanged overwrites it when a login_type change is reported.
     */
    private static String loginTokenCache = null;
    /**
     * In-memory copy of the "token" preference; while it is null, getBfbToken reads the stored
     * value instead.
     */
    private String bfbToken;
    /**
     * -1 marks the cache as stale, which makes sync reload type and value from preferences before
     * comparing.
     */
    private int cachedTokenType = -1;
    private String cachedTokenValue = "";
    private SafePay safePay = SafePay.getInstance();
    private final SharedPreferences prefs;

    /**
     * Same writes as saveBduss except token_type is 1: encrypted value stored, login_type set to 1
     * and the stored "token" dropped in one commit.
     */
    private void saveSessionToken(String sessionToken) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("token_type", 1);
        edit.putString("token_value", this.safePay.localEncrypt(sessionToken));
        edit.putInt("login_type", 1);
        edit.putString("token", null);
        edit.commit();
        this.cachedTokenType = -1;
    }

    /**
     * The first call creates the instance with no user, so nothing is synced; later calls return
     * that instance whatever context is passed.
     */
    public static synchronized AccountManager getInstance(Context context) {
        AccountManager accountManager;
        synchronized (AccountManager.class) {
            if (instance == null) {
                // Holding the application context rather than the caller's keeps the long-lived
                // singleton from referencing an activity.
                instance = new AccountManager(context.getApplicationContext(), null);
            }
            accountManager = instance;
        }
        return accountManager;
    }

    public static AccountManager getInstance(Context context, User user) {
        AccountManager accountManager;
        synchronized (AccountManager.class) {
            // The user is synced only when this call creates the instance; otherwise the argument
            // is ignored.
            if (instance == null) {
                instance = new AccountManager(context.getApplicationContext(), user);
            }
            accountManager = instance;
        }
        return accountManager;
    }

    private AccountManager(Context context, User user) {
        this.prefs = context.getSharedPreferences("account", 0);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        // A null user makes sync do nothing, leaving stored state as it was.
        sync(user);
    }

    public String getBfbToken() {
        return this.bfbToken == null ? this.prefs.getString("token", null) : this.bfbToken;
    }

    public int getLoginType() {
        return this.prefs.getInt("login_type", -1);
    }

    public int getTokenType() {
        return this.prefs.getInt("token_type", -1);
    }

    public String getTokenValue() {
        // Decrypts the stored value on every call; only isLogin keeps a cached copy.
        String tokenValue = this.prefs.getString("token_value", null);
        return this.safePay.localDecrypt(tokenValue);
    }

    public boolean isLogin() {
        int loginType = this.prefs.getInt("login_type", -1);
        // Only login_type 1 counts; the -1 written by logout, or the default when the key is
        // absent, returns false without reading the token.
        if (loginType == 1) {
            if (!TextUtils.isEmpty(loginTokenCache)) {
                return true;
            }
            loginTokenCache = getTokenValue();
            return !TextUtils.isEmpty(loginTokenCache);
        }
        return false;
    }

    public void logout() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("token_type", -1);
        edit.putInt("login_type", -1);
        edit.putString("token_value", null);
        edit.putString("token", null);
        edit.commit();
        this.cachedTokenType = -1;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!TextUtils.isEmpty(key)) {
            // Rebuilds the login cache from the stored encrypted value whenever a login_type
            // change is reported.
            if (key.equals("login_type")) {
                String tokenValue = this.prefs.getString("token_value", null);
                loginTokenCache = this.safePay.localDecrypt(tokenValue);
            }
            if (key.equals("token")) {
                this.bfbToken = this.prefs.getString("token", null);
            }
        }
    }

    public void saveBduss(String sessionToken) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("token_type", 0);
        edit.putString("token_value", this.safePay.localEncrypt(sessionToken));
        edit.putInt("login_type", 1);
        edit.putString("token", null);
        edit.commit();
        this.cachedTokenType = -1;
    }

    /**
     * Any type other than 0, negatives included, goes to saveSessionToken and is stored as type 1.
     */
    public void saveBdussOrToken(int type, String tokenValue) {
        if (type == 0) {
            saveBduss(tokenValue);
        } else {
            saveSessionToken(tokenValue);
        }
    }

    public void setBfbToken(String bfbToken) {
        // The field is set before the commit, so getBfbToken returns the new value even before the
        // change listener runs.
        this.bfbToken = bfbToken;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("token", bfbToken);
        editor.commit();
    }

    public void sync(User user) {
        if (user != null) {
            SharedPreferences.Editor edit = this.prefs.edit();
            if (user != null) {
                boolean toSave = false;
                // Reloads when stale (type -1) or when no value is cached, as right after
                // construction, where cachedTokenValue starts empty.
                if (this.cachedTokenType == -1 || TextUtils.isEmpty(this.cachedTokenValue)) {
                    this.cachedTokenType = getTokenType();
                    this.cachedTokenValue = getTokenValue();
                }
                // only rewrite the stored token when it differs from the cached one
                if (TextUtils.isEmpty(this.cachedTokenValue) || user.userType != this.cachedTokenType || !this.cachedTokenValue.equals(user.tokenValue)) {
                    // With stored type 0 and value "a", syncing a User of type 0 with "a" writes
                    // only login_type; type 1 with "a", or type 0 with "b", also rewrites type and
                    // encrypted value and clears "token".
                    toSave = true;
                }
                // login_type is written on every non-null sync, even when the token is unchanged.
                edit.putInt("login_type", 1);
                if (toSave) {
                    this.cachedTokenType = user.userType;
                    this.cachedTokenValue = user.tokenValue;
                    edit.putInt("token_type", user.userType);
                    edit.putString("token_value", this.safePay.localEncrypt(user.tokenValue));
                    edit.putString("token", null);
                }
            }
            edit.commit();
        }
    }

    /**
     * A login handed to sync: the token type (0 BDUSS, 1 session token) and the token.
     */
    public static class User {
        /**
         * Compared with cachedTokenType in sync and stored as token_type.
         */
        public int userType;
        public String tokenValue;
    }
}
