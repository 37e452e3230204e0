package com.baidu.netdisk.play.advertise.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.baidu.netdisk.base.utils.AppUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.advertise.FlashScreenAdvertise;
import com.baidu.netdisk.play.advertise.io.model.Advertise;
import com.baidu.netdisk.play.advertise.io.model.Event;
import com.baidu.netdisk.play.advertise.io.model.FlashImage;
import com.baidu.netdisk.play.advertise.provider.AdvertiseContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored advertises that this app version may show now, with their events and flash
 * images, and fetches their images, off the main thread. The listener hears the result on the
 * main thread.
 */
public class AdvertiseLoader {

    private static final String TAG = "AdvertiseLoader";

    /**
     * 广告加载结果的监听器
     */
    public interface IOnLoadFinishListener {

        /**
         * @param advertises the advertises that may be shown, empty when there are none
         */
        void onLoadFinished(List<Advertise> advertises);

        /**
         * The advertises could not be read.
         */
        void onLoadFailed();
    }

    private final Context context;

    /**
     * With a user, only the advertises not yet shown to that user are loaded; without one, only
     * flash-screen advertises.
     */
    private final String userId;

    private final IOnLoadFinishListener listener;

    public AdvertiseLoader(Context context, String userId, IOnLoadFinishListener listener) {
        this.context = context;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * Starts loading; returns at once.
     */
    public void load() {
        new LoadTask(this).execute();
    }

    /**
     * @return the advertises, or null when the provider could not be read
     */
    final List<Advertise> loadAdvertises() {
        ContentResolver resolver = context.getContentResolver();
        long now = System.currentTimeMillis() / 1000;
        Cursor cursor;
        try {
            cursor = resolver.query(AdvertiseContract.Advertises.buildSupportVersionQueryUri(
                    AppUtils.getAppVersion(context), userId, now),
                    AdvertiseContract.Advertises.Query.PROJECTION_WITH_COUNT, null, null, null);
        } catch (SQLException e) {
            Logger.error(TAG, "query advertises", e);
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<Advertise> advertises = new ArrayList<Advertise>();
        try {
            while (cursor.moveToNext()) {
                advertises.add(Advertise.FACTORY.createFormCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        for (Advertise advertise : advertises) {
            advertise.events = loadEvents(resolver, advertise.id);
            if (advertise instanceof FlashScreenAdvertise) {
                advertise.flashImage = loadFlashImage(resolver, advertise.id);
            }
            // A flash-screen advertise downloads its image to FLASH_IMAGE_PATH, any other keeps
            // it in memory. An advertise whose image can't be had is still shown.
            try {
                advertise.fetchImageData();
            } catch (IOException e) {
                Logger.warn(TAG, "image of " + advertise.id + ": " + e.getMessage());
            }
        }
        return advertises;
    }

    private ArrayList<Event> loadEvents(ContentResolver resolver, String advertiseId) {
        ArrayList<Event> events = new ArrayList<Event>();
        Cursor cursor = resolver.query(AdvertiseContract.Events.buildAdvertiseEventsUri(advertiseId),
                AdvertiseContract.Events.Query.PROJECTION, null, null, AdvertiseContract.Events.POSITION);
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                events.add(Event.FACTORY.parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    private FlashImage loadFlashImage(ContentResolver resolver, String advertiseId) {
        Cursor cursor = resolver.query(AdvertiseContract.FlashImages.buildFlashImagesUri(advertiseId),
                AdvertiseContract.FlashImages.Query.PROJECTION, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? FlashImage.FACTORY.parseCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    final void deliver(List<Advertise> advertises) {
        if (advertises == null) {
            listener.onLoadFailed();
        } else {
            listener.onLoadFinished(advertises);
        }
    }

    private static class LoadTask extends NetAsyncTask<Void, Void, List<Advertise>> {

        private final AdvertiseLoader loader;

        LoadTask(AdvertiseLoader loader) {
            this.loader = loader;
        }

        @Override
        protected List<Advertise> doInBackground(Void... params) {
            return loader.loadAdvertises();
        }

        @Override
        protected void onPostExecute(List<Advertise> advertises) {
            loader.deliver(advertises);
        }
    }
}
