/*
 * An IntentService that runs cloud-album work one intent at a time on its worker thread: a paged
 * diff of the cloud photo list, a refresh of the album's prepare status, and GPS tagging of
 * recently taken photos. onHandleIntent drops diff and status intents whose token no longer
 * matches the logged-in account, then dispatches on the action. Results go back through an
 * optional ResultReceiver as code 1 for success and 2 for failure. A RemoteException adds the
 * server error code; an IOException adds the network flag that CloudImageDelegate.hasNetworkError
 * reads. The diff logic itself lives in the CloudImageDelegate created in onCreate.
 */
package com.baidu.netdisk.cloudimage.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.kernel.util.DateFormatUtils;
import com.baidu.netdisk.kernel.util.MediaUtils;

import java.io.IOException;
import java.util.ArrayList;

/***  相册的业务服, 请求图片差异 */
public class CloudImageService extends IntentService {

    private static final String TAG = "CloudImageService";

    private CloudImageDelegate delegate;

    public CloudImageService() {
        super("CloudImageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "oncreate");
        delegate = new CloudImageDelegate();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String action = intent.getAction();
        // Location marking does not use the token, so it still runs when the token is empty or
        // belongs to a previous account.
        if (TextUtils.isEmpty(bduss) || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            // 账号已经切换，取消相册diff
            if (!"com.baidu.netdisk.ACTION_PHOTO_LOCATION_MARK".equals(action)) {
                Logger.debug(TAG, "action cancel");
                return;
            }
        }

        Logger.debug(TAG, "onHandleIntent:" + action);

        final ResultReceiver resultReceiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        try {

            // An action that matches none of the three branches falls through without any reply to
            // the receiver.
            if ("com.baidu.netdisk.ACTION_DIFF".equals(action)) {

                diffCloudImages(bduss, resultReceiver);

            } else if ("com.baidu.netdisk.ACTION_GET_UINFO".equals(action)) {
                refreshPrepareStatus(bduss, resultReceiver);
            } else if ("com.baidu.netdisk.ACTION_PHOTO_LOCATION_MARK".equals(action)) {

                markPhotoLocation(intent, resultReceiver);
            }
        } catch (RemoteException re) {
            Logger.info(TAG, "", re);
            if (resultReceiver != null) {
                final Bundle data = new Bundle();
                // The server's error code travels under the ERROR key, so the caller can tell it
                // apart from the network flag set below.
                data.putInt("com.baidu.netdisk.extra.ERROR", re.getErrorCode());
                resultReceiver.send(2, data);
            }
        } catch (IOException ioe) {
            Logger.info(TAG, "", ioe);
            if (resultReceiver != null) {
                final Bundle data = new Bundle();
                data.putBoolean(CloudImageDelegate.EXTRA_ERROR_NETWORK, true);
                resultReceiver.send(2, data);
            }
        }

    }

    private void diffCloudImages(String bduss, final ResultReceiver resultReceiver)
            throws RemoteException, IOException {
        String cursor = ConfigManager.getInstance().getString("cloud_image_diff_cursor");
        // Reads the saved cursor, which fetchDiff overwrites after each successful page.
        int result = delegate.fetchDiff(this, cursor, bduss);

        if (resultReceiver != null) {
            if (result == -1) {
                // Failure returns early, so no further page is requested.
                resultReceiver.send(2, Bundle.EMPTY);
                return;
            }
            // Sent once per page, so a receiver may get several success codes during one full
            // sync.
            resultReceiver.send(1, Bundle.EMPTY);
        }

        if (result == 0) {
            // More pages remain, so another ACTION_DIFF is queued instead of looping here; the
            // IntentService handles it after this intent. startDiff rechecks the network and token
            // before queuing.
            CloudImageDelegate.startDiff(getApplicationContext(), resultReceiver);
        }
    }

    private void refreshPrepareStatus(String bduss, final ResultReceiver resultReceiver)
            throws RemoteException, IOException {
        int status = delegate.queryPrepareStatus(bduss);
        // A failed query leaves the stored status unchanged.
        if (-1 != status) {
            ConfigManager.getInstance().putInt("cloud_image_prepare_status", status);
            ConfigManager.getInstance().commit();
        }
        if (resultReceiver != null) {

            if (-1 == status) {
                resultReceiver.send(2, Bundle.EMPTY);
            } else {
                final Bundle data = new Bundle();
                data.putInt("com.baidu.netdisk.extra.RESULT", status);
                resultReceiver.send(1, data);
            }
        }
    }

    private void markPhotoLocation(final Intent intent, final ResultReceiver resultReceiver) {
        // Both coordinates default to 0 when the extra is missing.
        double latitude = intent.getDoubleExtra("com.baidu.netdisk.extra.LATITUDE", 0);
        double longitude = intent.getDoubleExtra("com.baidu.netdisk.extra_LONGITUDE", 0);
        // Only images that MediaUtils returns for a window of 3 * 60 * 1000 are considered. An
        // empty result is reported as failure code 2.
        ArrayList<String> photos = MediaUtils.getRecentImagePaths(getApplicationContext(), 3 * 60 * 1000);
        if (CollectionUtils.isNotEmpty(photos)) {
            for (int i = 0, size = photos.size(); i < size; i++) {

                String photo = photos.get(i);
                try {
                    ExifInterface exifInterface = new ExifInterface(photo);
                    String gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    // Photos that already carry a GPS latitude are left unchanged.
                    if (TextUtils.isEmpty(gpsLatitude)) {
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toGpsCoordinate(latitude));
                        // The reference letters carry the sign because toGpsCoordinate drops it. A
                        // value of exactly 0 gets S or W.
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toGpsCoordinate(longitude));
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");

                        // This also overwrites the original capture time with the current time. It
                        // then appends " GPS" to the camera make, or sets "GPS" when no make is
                        // stored.
                        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL,
                                DateFormatUtils.formatDateTime(System.currentTimeMillis()));
                        String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        exifInterface.setAttribute(ExifInterface.TAG_MAKE, make == null ? "GPS" : make + " GPS");

                        // Writes the tags back to the file. An IOException on one photo is logged
                        // and the loop moves on to the next photo.
                        exifInterface.saveAttributes();
                    }

                } catch (IOException e) {
                    Logger.warn(TAG, "", e);
                }
            }
            // Success is reported whether or not any photo was actually changed.
            if (resultReceiver != null) {
                resultReceiver.send(1, Bundle.EMPTY);
            }
        } else {
            if (resultReceiver != null) {
                resultReceiver.send(2, Bundle.EMPTY);
            }
        }

    }

    /** Converts decimal degrees to the EXIF "deg/1,min/1,sec/1" rational form, without sign. */
    private String toGpsCoordinate(double gpsCoordinate) {

        String stringLat = "";
        // Java's % keeps the sign of the dividend, so the fractional parts of a negative input
        // stay negative, and each part is made positive as it is appended. For example, 39.75
        // gives 39, then 0.75 * 60 = 45, then 0, so the result is 39/1,45/1,0/1. An input of
        // -116.5 gives 116/1,30/1,0/1.
        double temp = gpsCoordinate % 1;
        int latitude_du = (int) gpsCoordinate;
        stringLat += latitude_du < 0 ? String.valueOf(latitude_du * (-1)) : String.valueOf(latitude_du);
        stringLat += "/" + 1 + ",";
        gpsCoordinate = temp * 60;
        temp = gpsCoordinate % 1;
        int latitude_fen = (int) gpsCoordinate;
        stringLat += latitude_fen < 0 ? String.valueOf(latitude_fen * (-1)) : String.valueOf(latitude_fen);
        stringLat += "/" + 1 + ",";
        gpsCoordinate = temp * 60;
        // Seconds are truncated to a whole number, so any fraction of a second is lost.
        int latitude_miao = (int) gpsCoordinate;
        stringLat += latitude_miao < 0 ? String.valueOf(latitude_miao * (-1)) : String.valueOf(latitude_miao);
        stringLat += "/" + 1;

        return stringLat;
    }
}
