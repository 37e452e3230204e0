/*
 * Turns parsed Advertise objects into a flat, ordered list of ContentProviderOperation inserts
 * that is meant to be applied as one batch. Each advertise adds its own insert first, then inserts
 * for its events and its flash image, all addressed by the advertise id. An event that links to a
 * next advertise pulls in that advertise's full set of operations, built by the same method, ahead
 * of the event's own insert. A single delete of all advertise rows can also be built.
 */
package com.baidu.netdisk.play.advertise.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import com.baidu.netdisk.play.advertise.io.model.Advertise;
import com.baidu.netdisk.play.advertise.io.model.Event;
import com.baidu.netdisk.play.advertise.io.model.FlashImage;

import java.util.ArrayList;

/**
 * This class holds utility methods for building a {@link android.content.ContentProviderOperation}
 */
public class AdvertiseOperations {

    /**
     * Put a list of advertise objects into database
     *
     * @param advertises advertises to be put into database
     */
    public ArrayList<ContentProviderOperation> buildAdvertiseOperations(ArrayList<Advertise> advertises) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // A null list yields an empty, non-null list, so callers can add or apply the result
        // without a null check.
        if (null == advertises) {
            return operations;
        }

        for (Advertise advertise : advertises) {
            ContentValues values = new ContentValues();
            values.put("advertise_id", advertise.id);
            values.put("type", advertise.type);

            if (null != advertise.period) {
                // Times of zero or less are left out, so begin_time and end_time stay NULL.
                if (advertise.period.begin > 0) {
                    values.put("begin_time", advertise.period.begin);
                }
                if (advertise.period.end > 0) {
                    values.put("end_time", advertise.period.end);
                }
            }

            if (null != advertise.supportVersions && !advertise.supportVersions.isEmpty()) {
                // Versions are joined with the separator and also wrapped in it, e.g. ["1.0",
                // "2.1"] becomes "---1.0---2.1---", so every version, first and last included, can
                // be found as a "---v---" substring without matching part of a longer one.
                values.put("support_versions", "---" + TextUtils.join("---", advertise.supportVersions) + "---");
            }

            if (null != advertise.showPageIdList && !advertise.showPageIdList.isEmpty()) {
                // Page ids are joined with commas and no outer separators, e.g. [3, 7] becomes
                // "3,7".
                values.put("show_page_id_list", TextUtils.join(",", advertise.showPageIdList));
            }

            if (!TextUtils.isEmpty(advertise.text)) {
                values.put("text", advertise.text);
            }
            if (!TextUtils.isEmpty(advertise.image)) {
                values.put("image", advertise.image);
            }

            // Both flags are always written, so the table's DEFAULT 0 never applies to rows built
            // here.
            values.put("is_back_key_enable", advertise.isBackKeyEnable);
            values.put("is_subadvertise", advertise.isSubadvertise);

            // The advertise insert goes in before its events and flash image, so with foreign keys
            // on, the parent row with this advertise_id already exists when the child rows are
            // inserted.
            operations.add(ContentProviderOperation.newInsert(AdvertiseContract.CONTENT_URI)
                    .withValues(values).build());
            if ((null != advertise.events) && !advertise.events.isEmpty()) {
                operations.addAll(buildEventOperations(advertise.id, advertise.events));
            }

            if (null != advertise.flashImage) {
                operations.addAll(buildFlashImageOperations(advertise.id, advertise.flashImage));
            }
        }
        return operations;
    }

    /**
     * Put a list of event objects into database
     *
     * @param events event objects to be put into database
     */
    private ArrayList<ContentProviderOperation> buildEventOperations(String advertiseId, ArrayList<Event> events) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for (Event event : events) {
            ContentValues values = new ContentValues();
            values.put("event_id", event.id);
            values.put("type", event.type);
            // position is always written, while the optional text fields below are skipped when
            // null or empty and stay NULL.
            values.put("position", event.position);

            if (!TextUtils.isEmpty(event.text)) {
                values.put("text", event.text);
            }

            if (!TextUtils.isEmpty(event.target)) {
                values.put("target", event.target);
            }
            if (!TextUtils.isEmpty(event.image)) {
                values.put("image", event.image);
            }

            // Share fields are optional: with no share object, or with empty strings, the share_*
            // columns stay NULL.
            if (null != event.share) {
                if (!TextUtils.isEmpty(event.share.title)) {
                    values.put("share_title", event.share.title);
                }
                if (!TextUtils.isEmpty(event.share.text)) {
                    values.put("share_text", event.share.text);
                }
                if (!TextUtils.isEmpty(event.share.target)) {
                    values.put("share_target", event.share.target);
                }
                if (!TextUtils.isEmpty(event.share.image)) {
                    values.put("share_image", event.share.image);
                }
            }

            // The next advertise's id is stored on the event, and that advertise's own rows,
            // including its events and flash image, are built recursively and queued before this
            // event's insert.
            if (null != event.nextAdvertise) {
                values.put("next_advertise_id", event.nextAdvertise.id);

                ArrayList<Advertise> nextAdvertises = new ArrayList<Advertise>(1);
                nextAdvertises.add(event.nextAdvertise);
                operations.addAll(buildAdvertiseOperations(nextAdvertises));
            }

            // No advertise_id is put into values here; the row is addressed through the events URI
            // built from advertiseId.
            operations.add(ContentProviderOperation.newInsert(AdvertiseContract.Events.buildAdvertiseEventsUri(advertiseId))
                    .withValues(values).build());
        }
        return operations;
    }


    /**
     * @return a {@link android.content.ContentProviderOperation} to delete all advertise data
     * rows from provider.
     */
    public ContentProviderOperation buildDeleteOperation() {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(AdvertiseContract.CONTENT_URI);
        return builder.build();
    }

    /**
     * Put a flash image object into database
     * @param sequentId id of the advertise the image belongs to
     * @param flashImage flash image to be put into database
     * @return the insert operations
     */
    public ArrayList<ContentProviderOperation> buildFlashImageOperations(String sequentId, FlashImage flashImage) {

        // A one-element list is returned so callers can merge it with addAll, just like the event
        // operations.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentValues values = new ContentValues();
        values.put("advertise_id", sequentId);

        if (!TextUtils.isEmpty(flashImage.imageXhdpiUrl)) {
            values.put("image_xhdpi_url", flashImage.imageXhdpiUrl);
        }

        if (!TextUtils.isEmpty(flashImage.imageHdpiUrl)) {
            values.put("image_hdpi_url", flashImage.imageHdpiUrl);
        }

        if (!TextUtils.isEmpty(flashImage.imageMdpiUrl)) {
            values.put("image_mdpi_url", flashImage.imageMdpiUrl);
        }

        // Sizes of zero or less are left out, so those columns stay NULL.
        if (flashImage.imageXhdpiSize > 0) {
            values.put("image_xhdpi_size", flashImage.imageXhdpiSize);
        }

        if (flashImage.imageHdpiSize > 0) {
            values.put("image_hdpi_size", flashImage.imageHdpiSize);
        }

        if (flashImage.imageMdpiSize > 0) {
            values.put("image_mdpi_size", flashImage.imageMdpiSize);
        }

        operations.add(ContentProviderOperation.newInsert(AdvertiseContract.FlashImages.buildFlashImagesUri(sequentId))
                .withValues(values).build());
        return operations;
    }
}
