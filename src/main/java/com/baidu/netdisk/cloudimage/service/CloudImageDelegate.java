/*
 * Drives paged, incremental syncing of the cloud photo list and the query of the album's prepare
 * status. startDiff checks the context, network and login token, then hands an ACTION_DIFF intent
 * carrying the token and a ResultReceiver to CloudImageService. The service calls fetchDiff for
 * one page and may call startDiff again for the next. fetchDiff keeps its progress in
 * ConfigManager (the current cursor, first-success flags, the prepare status and the last final
 * cursor), so each page resumes where the previous one stopped. Network failures reach the
 * receiver as code 2 with EXTRA_ERROR_NETWORK set, which hasNetworkError detects.
 */
package com.baidu.netdisk.cloudimage.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.cloudimage.io.DiffRequest;
import com.baidu.netdisk.cloudimage.io.model.UserInfo;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProviderHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CloudImageDelegate {

    private static final String TAG = "CloudImageDelegate";

    /**
     * Created lazily from the first context passed to ensureNetwork, then shared by all later
     * calls in the process.
     */
    private static NetworkChecker networkHelper;

    /**
     * Returns whether a network is available. When none is, it first sends code 2 with
     * EXTRA_ERROR_NETWORK set to true to the receiver, if one was given, and then returns false.
     */
    private static boolean ensureNetwork(Context context, ResultReceiver resultReceiver) {
        if (networkHelper == null) {
            networkHelper = new NetworkChecker(context);
        }

        boolean available = networkHelper.isNetworkAvailable();
        if (!available) {
            if (resultReceiver != null) {
                final Bundle data = new Bundle();
                data.putBoolean(CloudImageDelegate.EXTRA_ERROR_NETWORK, true);
                resultReceiver.send(2, data);
            }
            return false;
        }
        return true;
    }

    public static final String EXTRA_ERROR_NETWORK = "com.baidu.netdisk.ERROR_NETWORK";

    /**
     * Tests only whether the key is present, not its value. ensureNetwork and the service's
     * IOException handler are the shown places that set it, always to true.
     */
    public static boolean hasNetworkError(Bundle data) {
        return data.containsKey(EXTRA_ERROR_NETWORK);
    }

    /**
     * Checks run in this order: a null context stops before any network check, a missing network
     * is reported to the receiver, and an empty token then fails silently. So the receiver hears
     * nothing when only the token is missing.
     */
    private static boolean canDiff(Context context, ResultReceiver resultReceiver, String bduss) {
        return null != context
                && ensureNetwork(context, resultReceiver)
                && !TextUtils.isEmpty(bduss);
    }

    public static void startDiff(Context context, ResultReceiver resultReceiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        if (canDiff(context, resultReceiver, bduss)) {
            // The service compares this token with the current account again when it handles the
            // intent, so a queued diff for an account that has since changed is dropped.
            context.startService(
                    new Intent(context, CloudImageService.class)
                            .setAction("com.baidu.netdisk.ACTION_DIFF")
                            .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                            .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", resultReceiver)
            );
        }
    }

    /**
     * return -1,fail
     * 0,cursor has more
     * 1,the last cursor
     */
    int fetchDiff(Context context, String cursor, String srcBduss) {

        // srcBduss must not be null. A token that no longer matches the logged-in account means
        // the account changed after the request was queued, so the page is abandoned with -1.
        String bduss = AccountUtils.getInstance().getBduss();
        if (!srcBduss.equals(bduss)) {
            Logger.debug(TAG, "action cancel");
            return -1;
        }

        try {
            // first is the next cursor and second says whether more pages follow. An empty cursor
            // while more pages are claimed is treated as failure.
            Pair<String, Boolean> pair = new DiffRequest(srcBduss).fetchDiff(context, cursor);
            String newCursor = pair.first;
            if (TextUtils.isEmpty(newCursor)) {
                if (pair.second) {
                    return -1;
                }
            }

            // The cursor is saved and committed before the result is interpreted, so the next call
            // continues from this page even after a restart.
            ConfigManager.getInstance().putString("cloud_image_diff_cursor", newCursor);
            ConfigManager.getInstance().commit();

            Logger.debug(TAG, "cloudimage diff cursor,hasMore:" + newCursor + "," + pair.second);

            if (pair.second) {

                // The first page that succeeds sets the one-time flag and prepare status 2. Later
                // pages skip these writes.
                if (!ConfigManager.getInstance().getBoolean("has_diffed_cloud_image_success")) {
                    ConfigManager.getInstance().putBoolean("has_diffed_cloud_image_success", true);
                    ConfigManager.getInstance().putInt("cloud_image_prepare_status", 2);
                    ConfigManager.getInstance().commit();
                }

                return 0;
            } else {

                if (!ConfigManager.getInstance().getBoolean("has_diffed_cloud_image_success")) {
                    ConfigManager.getInstance().putBoolean("has_diffed_cloud_image_success", true);
                    ConfigManager.getInstance().putInt("cloud_image_prepare_status", 2);
                    ConfigManager.getInstance().commit();
                }

                // Set only when the final page arrives, unlike the flag above, which any
                // successful page sets.
                if (!ConfigManager.getInstance().getBoolean("is_diff_cloud_image_success")) {
                    ConfigManager.getInstance().putBoolean("is_diff_cloud_image_success", true);
                    ConfigManager.getInstance().commit();
                }

                String lastCursor = ConfigManager.getInstance().getString("cloud_image_diff_old_cursor", null);
                // The cache table is cleared only when the final cursor differs from the one
                // recorded at the previous completed sync. For example, a second full sync that
                // ends on the same cursor leaves the cache untouched.
                if (!newCursor.equals(lastCursor)) {

                    new CloudImageProviderHelper(srcBduss).clearCache(context);

                    ConfigManager.getInstance().putString("cloud_image_diff_old_cursor", newCursor);
                    ConfigManager.getInstance().commit();
                }

                return 1;
            }

        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (ParseException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        }

        // Reached after any caught exception. The exception is logged and reported the same way as
        // a failed page.
        return -1;
    }

    int queryPrepareStatus(String srcBduss) {
        try {
            UserInfo userInfo = new DiffRequest(srcBduss).getUserInfo();
            // The status is the bitwise AND of the two flags, e.g. 1 & 1 gives 1 and 1 & 0 gives
            // 0. A null user info or a caught exception gives -1, which the service reads as
            // failure.
            return userInfo != null ? (userInfo.ltFlag & userInfo.ltExFlag) : -1;
        } catch (KeyManagementException e) {
            Logger.warn(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.warn(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.warn(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.warn(TAG, "", e);
        } catch (ParseException e) {
            Logger.warn(TAG, "", e);
        } catch (IOException e) {
            Logger.warn(TAG, "", e);
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
        } catch (RemoteException e) {
            Logger.warn(TAG, "", e);
        }

        return -1;
    }
}
