// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Holds the current session in memory and in the app's SharedPreferences. Only SapiWebView's
// login pages make a session; nothing signs in by itself, and no silent share ever arrives.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public final class SapiAccountManager {

    private static final String TAG = "SapiAccountManager";

    private static final String PREFS = "com.baidu.sapi2.standin";
    private static final String KEY_UID = "uid";
    private static final String KEY_DISPLAYNAME = "displayname";
    private static final String KEY_BDUSS = "bduss";
    private static final String KEY_PTOKEN = "ptoken";
    private static final String KEY_STOKEN = "stoken";

    private static SapiAccountManager instance;

    private static SilentShareListener silentShareListener;

    private SapiConfiguration configuration;

    /**
     * Where the session is kept: the configuration's context, or the first web view's before init.
     */
    private Context context;

    private SapiAccount session;

    /**
     * False until the stored session was read for the current context.
     */
    private boolean sessionLoaded;

    private final SapiAccountService accountService = new SapiAccountService(this);

    private SapiAccountManager() {
    }

    public static synchronized SapiAccountManager getInstance() {
        if (instance == null) {
            instance = new SapiAccountManager();
        }
        return instance;
    }

    public synchronized void init(SapiConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("SapiConfiguration must not be null");
        }
        this.configuration = configuration;
        if (context != configuration.context) {
            context = configuration.context;
            sessionLoaded = false;
        }
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    /**
     * The current session, or null when signed out.
     */
    public synchronized SapiAccount getSession() {
        loadSession();
        return session;
    }

    public synchronized void logout() {
        session = null;
        sessionLoaded = true;
        if (context != null) {
            prefs().edit().clear().commit();
        }
        Log.d(TAG, "logout");
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public static synchronized void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public static synchronized void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    synchronized SapiConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Stores a session made by a login page. A web view used before init lends its context.
     */
    synchronized void setSession(Context viewContext, SapiAccount account) {
        if (context == null && viewContext != null) {
            context = viewContext.getApplicationContext() != null ? viewContext.getApplicationContext() : viewContext;
        }
        session = account;
        sessionLoaded = true;
        if (context != null) {
            prefs().edit()
                    .putString(KEY_UID, account.uid)
                    .putString(KEY_DISPLAYNAME, account.displayname)
                    .putString(KEY_BDUSS, account.bduss)
                    .putString(KEY_PTOKEN, account.ptoken)
                    .putString(KEY_STOKEN, account.stoken)
                    .commit();
        }
        Log.d(TAG, "session stored: " + account);
    }

    private void loadSession() {
        if (sessionLoaded || context == null) {
            return;
        }
        sessionLoaded = true;
        SharedPreferences prefs = prefs();
        String bduss = prefs.getString(KEY_BDUSS, null);
        String uid = prefs.getString(KEY_UID, null);
        // A stored session without both uid and bduss is unusable and counts as signed out.
        if (TextUtils.isEmpty(bduss) || TextUtils.isEmpty(uid)) {
            session = null;
            return;
        }
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.displayname = prefs.getString(KEY_DISPLAYNAME, null);
        account.bduss = bduss;
        account.ptoken = prefs.getString(KEY_PTOKEN, null);
        account.stoken = prefs.getString(KEY_STOKEN, null);
        session = account;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Would be told when another app shares its sign-in; the stand-in shares with no app.
     */
    public interface SilentShareListener {
        void onSilentShare();
    }
}
