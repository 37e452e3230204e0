/*
 * Keeps MediaStore rows in an in-memory SQLite database, one table per media kind, behind the
 * provider that install registers under the media authority. Every query, insert, delete and
 * update first maps its uri to a table through table, so a uri outside images or audio fails
 * before the database is touched. Each write then sends a change notice on its uri, and cursors
 * from query listen on theirs. addPhoto renders a real image file and inserts its row through the
 * application's ContentResolver, which routes the call to this provider.
 */
package com.baidu.netdisk.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stands in for the system's media provider (authority "media"), which Robolectric lacks: the
 * external images and audio tables, in memory, answering query and insert as Android's does
 * (selection, order, and a change notice on insert). A test puts its files in with
 * ContentResolver.insert on MediaStore.Images.Media.EXTERNAL_CONTENT_URI (or Audio), as a camera
 * or a music app would.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers a fresh media store for this test. */
    public static MediaStoreStandIn install() {
        // create(authority) runs onCreate and registers the instance for that authority, so
        // resolver calls on MediaStore uris reach it.
        return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
    }

    /**
     * Writes a PNG of one colour, of a phone camera's size, to file and puts it in the store as
     * taken at takenMillis, as a camera does. Returns the file's path.
     */
    public static String addPhoto(File file, long takenMillis, int rgb) throws IOException {
        // Every one of the 1600 × 1200 pixels is set to rgb.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // This is read after the write above, so it is the encoded PNG's real length rather than
        // zero.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, takenMillis);
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds: a takenMillis of 1500000 gives
        // 1500, and integer division drops the rest.
        values.put(MediaStore.Images.Media.DATE_ADDED, takenMillis / 1000);
        // The bucket id is the hash of the parent path as text, so every photo in one folder
        // shares a bucket.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Images.Media.WIDTH, image.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, image.getHeight());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the MediaStore constants that addPhoto puts, since insertOrThrow
        // fails on a ContentValues key that is not a column.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, title TEXT, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER,"
                + " orientation INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, title TEXT, artist TEXT, album TEXT, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    /** The table of a content://media/external/{images|audio}/media[/id] uri. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if ("images".equals(segments.get(1))) {
                return "images";
            }
            if ("audio".equals(segments.get(1))) {
                return "audio";
            }
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        // A fourth segment is a row id: .../images/media/7 adds _id=7, which is ANDed with the
        // caller's selection.
        if (uri.getPathSegments().size() > 3) {
            builder.appendWhere("_id=" + ContentUris.parseId(uri));
        }
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // This ties the cursor to the uri it was asked for, so a later notifyChange on that uri
        // reaches its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws instead of returning -1. In a fresh database the AUTOINCREMENT ids
        // start at 1, so the first row comes back as .../images/media/1.
        long id = db.insertOrThrow(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With a null selection every row of the table goes, and the notice is sent even when the
        // count is zero.
        int count = db.delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete, the notice goes out on the uri whatever the count.
        int count = db.update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
