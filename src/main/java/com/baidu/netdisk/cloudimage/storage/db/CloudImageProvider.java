/*
 * Maps content URIs to read, write and summary operations on the cloud_image_files table and its
 * cloud_image_files_cache copy. addUris registers the URI patterns and their integer codes on a
 * UriMatcher; query, insert, delete, update and bulkInsert then receive the matched code along
 * with an already-opened SQLiteDatabase and branch on it. Summary codes run grouped queries
 * directly. Other read codes go through createQueryBuilder. Writes to the main table end in
 * notifyIfEnabled, which sends a change notification unless the shared per-thread suppression flag
 * is set on the calling thread.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.DbUtils;
import com.baidu.netdisk.kernel.storage.db.IContentProvider;
import com.baidu.netdisk.kernel.storage.db.IOpenable;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;

/**
 * Provider for Cloud Image, it will help resolve url to table files, and doing any
 * operations in the table of database(query, insert, delete, update and notify events).
 *
 */
public class CloudImageProvider implements IContentProvider {

    /**
     * Cloud image database interface
     */
    private final IOpenable openable;

    /**
     * Thread local notification.
     */
    private final ThreadLocal<Boolean> notifySuppressed;

    /**
     * Make uri rule for CloudImage.
     *
     * @param authority The authority for provider.
     * @param matcher A uri match object for matching uri from context.
     */
    public static void addUris(String authority, UriMatcher matcher) {
        // Code 4200 addresses the whole main table and 5200 the whole cache table. These are the
        // only codes insert accepts, only 4200 is accepted by delete, and both are plain table
        // codes in createQueryBuilder.
        matcher.addURI(authority, "cloud_image/cloud_image_files", 4200);
        // Within each pattern, # matches one numeric path segment and * matches any single
        // segment. The 41xx codes filter or summarise the main table, and 5115 summarises the
        // cache table.
        matcher.addURI(authority, "cloud_image/cloud_image_files_cache", 5200);

        // year
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/#/year", 4101);
        // year.month
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/#/year/at/#/month", 4102);
        // year.month.day
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/#/year/at/#/month/at/#/day", 4103);

        // country
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/*/country", 4104);
        // country.province
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/*/country/at/*/province", 4105);
        // country.province.city
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/*/country/at/*/province/at/*/city", 4106);
        // country.province.city.district
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/*/country/at/*/province/at/*/city/at/*/district", 4107);
        // country.province.city.district.street
        matcher.addURI(authority, "cloud_image/cloud_image_files/at/*/country/at/*/province/at/*/city/at/*/district/at/*/street", 4108);

        // date taken.group by year
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/sort_by/year", 4113);

        // date taken.group by year and month
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/sort_by/month", 4114);

        // date taken.group by year and month and day
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/sort_by/day", 4115);

        // cache, date taken.group by year and month and day
        matcher.addURI(authority, "cloud_image/cloud_image_files_cache/summary/sort_by/day", 5115);

        // location in country.group by province
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/sort_by/province", 4109);

        // location in country.group by province and city
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/sort_by/city", 4116);

        // location in country.group by province, city and district
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/sort_by/district", 4117);

        // location in country.group by province, city, district and street
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/sort_by/street", 4118);

        // location in country and province.group by city
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/sort_by/city", 4110);

        // location in country, province and city.group by district
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/at/*/city/sort_by/district", 4111);

        // location in country, province, city and district.group by street
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/at/*/city/at/*/district/sort_by/street", 4112);

        //country and province, group by day for cloud image
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/sort_by/day", 4119);

         //country, province and city, group by day for cloud image
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/at/*/city/sort_by/day", 4120);

        //country, province, city and district, group by day for cloud image
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/at/*/city/at/*/district/sort_by/day", 4121);

        //country, province, city, district and street, group by day for cloud image
        matcher.addURI(authority, "cloud_image/cloud_image_files/summary/at/*/country/at/*/province/at/*/city/at/*/district/at/*/street/sort_by/day", 4122);
    }

    /**
     * 构造CloudImageProvider
     *
     * @param openable 数据库操作对象
     * @param notifySuppressed 为true时不调用{@link android.content.ContentResolver#notifyChange(android.net.Uri, android.database.ContentObserver, boolean)}
     */
    public CloudImageProvider(IOpenable openable, ThreadLocal<Boolean> notifySuppressed) {
        // Both collaborators are kept as given. The ThreadLocal is read on every notification, so
        // its value on the writing thread decides whether observers hear of the change.
        this.openable = openable;
        this.notifySuppressed = notifySuppressed;
    }

    /**
     * Returns null when no database is supplied. Every cursor it does return is registered for
     * notifications on the request URI, so a notifyChange on that same URI lets observers requery.
     */
    @Override
    public Cursor query(final int matchedCode, ContentResolver resolver, SQLiteDatabase sqLiteDatabase,
            final Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        if (sqLiteDatabase == null) {
            cursor = null;
        }

        else {
            // When the caller passes no order, results are newest first by date_taken. The same
            // default applies to the grouped summaries below.
            String defaultSortOrder = TextUtils.isEmpty(sortOrder) ? "date_taken DESC " : sortOrder;
            switch (matchedCode) {
                // The summary codes 4109 to 4122 and 5115 ignore the caller's selection and
                // selectionArgs. Their filter values come from URI segments read through
                // CloudImageUri, and their GROUP BY columns are fixed per code. For example, 4109
                // with country X runs a WHERE of country=X grouped by province, giving one row per
                // province.
                case 4109: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? ", new String[] { CloudImageUri.getCountry(uri)},
                            "province", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4110: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? AND province=? ",
                            new String[] { CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri)},
                            "city", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4111: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? AND province=? AND city=? ",
                            new String[] { CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri), CloudImageUri.getCity(uri)},
                            "district", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4112: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection,
                            "country=? AND province=? AND city=? AND district=? ",
                            new String[] { CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri),CloudImageUri.getCity(uri), CloudImageUri.getDistrict(uri)},
                            "street", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                // Codes 4113, 4114 and 4115 group the whole table by year, by year and month, or
                // by year, month and day, with no filter.
                case 4113: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection,null, null,
                            "year", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4114: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, null, null,
                            "year,month", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4115: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, null, null,
                            "year,month,day", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                // Codes 4116 to 4118 keep the country filter and widen the grouping one place
                // level at a time, ending at street for 4118.
                case 4116: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? ",
                            new String[] { CloudImageUri.getCountry(uri)},
                            "province,city", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4117: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? ",
                            new String[] { CloudImageUri.getCountry(uri)},
                            "province,city,district", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4118: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? ",
                            new String[] { CloudImageUri.getCountry(uri)},
                            "province,city,district,street", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                // Codes 4119 to 4122 filter by two to five place levels and always group by
                // calendar day.
                case 4119: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? AND province=? ",
                            new String[] {CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri)},
                            "year,month,day", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4120: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection, "country=? AND province=? AND city=? ",
                            new String[] { CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri), CloudImageUri.getCity(uri)},
                            "year,month,day", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4121: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection,
                            "country=? AND province=? AND city=? AND district=? ",
                            new String[] { CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri), CloudImageUri.getCity(uri), CloudImageUri.getDistrict(uri) },
                            "year,month,day", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                case 4122: {
                    cursor = sqLiteDatabase.query("cloud_image_files", projection,
                            "country=? AND province=? AND city=? AND district=? AND street=? ",
                            new String[] { CloudImageUri.getCountry(uri), CloudImageUri.getProvince(uri),CloudImageUri.getCity(uri),
                                    CloudImageUri.getDistrict(uri), CloudImageUri.getStreet(uri) },
                            "year,month,day", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                // Code 5115 is the only read of the cache table that groups rather than lists. It
                // uses the same day grouping as 4115, applied to the rows that the cache refill
                // copied.
                case 5115: {
                    cursor = sqLiteDatabase.query("cloud_image_files_cache", projection, null, null,
                            "year,month,day", null, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
                // Any other code gets its table and URI filters from createQueryBuilder, and the
                // caller's selection is added on top. A code that createQueryBuilder does not
                // handle throws UnsupportedOperationException.
                default: {
                    cursor = createQueryBuilder(uri, matchedCode)
                            .where(selection, selectionArgs)
                            .query(sqLiteDatabase, projection, defaultSortOrder);
                    if (cursor != null) {
                        cursor.setNotificationUri(resolver, uri);
                    }
                    break;
                }
            }
        }
        return cursor;
    }

    /**
     * Returns null when no database is supplied, and also for the cache code. Only 4200 yields a
     * row URI.
     */
    @Override
    public Uri insert(final int matchedCode, ContentResolver resolver, SQLiteDatabase sqLiteDatabase, Uri uri, ContentValues values) {
        Uri newUri = null;
        if (sqLiteDatabase != null) {
            switch (matchedCode) {
                default: {
                    Logger.log("CloudImageProvider", "Unknown uri: " + uri);
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                }
                // insertOrThrow throws on failure, so in that case neither the notification nor
                // the row URI is produced. The row URI is built by CloudImageUri.buildIdUri from
                // the rowid that SQLite returns.
                case 4200: {
                    long rowId = sqLiteDatabase.insertOrThrow("cloud_image_files", null, values);
                    notifyChanged(matchedCode, resolver, uri, values);
                    newUri = CloudImageUri.buildIdUri(rowId);
                    break;
                }
                // The values argument is not read for this code, so a null ContentValues is
                // accepted. No change notification is sent after the refill.
                case 5200: {
                    // refill the cache with the newest 200 images
                    sqLiteDatabase.execSQL("DELETE FROM cloud_image_files_cache");
                    // Deleting first and then copying runs as two separate statements, and the
                    // column lists on both sides of INSERT...SELECT must stay in the same order.
                    // For example, with 350 rows in the main table, the cache ends up with the 200
                    // rows that have the largest date_taken.
                    sqLiteDatabase.execSQL("INSERT INTO cloud_image_files_cache (" +
                            "date_taken,fs_id,country,province,city,district,street,year,month,day," +
                            "latitude,longitude,client_ctime,client_mtime,file_md5,state,file_name," +
                            "server_ctime,server_mtime,server_path,file_size) " +
                            "SELECT " +
                            "date_taken,fs_id,country,province,city,district,street,year,month,day," +
                            "latitude,longitude,client_ctime,client_mtime,file_md5,state,file_name," +
                            "server_ctime,server_mtime,server_path,file_size FROM cloud_image_files " +
                            "ORDER BY date_taken DESC " +
                            "LIMIT 200 OFFSET 0");
                    break;

                }
            }
        }
        return newUri;
    }

    /**
     * Returns -1 when no database is supplied. Otherwise it returns the row count from
     * SQLiteDatabase.delete. Observers are notified even when no rows matched.
     */
    @Override
    public int delete(final int matchedCode, ContentResolver resolver, SQLiteDatabase sqLiteDatabase, Uri uri, String selection, String[] selectionArgs) {
        int affectedRows;
        if (sqLiteDatabase == null) {
            affectedRows = -1;
        } else {
            // Only code 4200 may delete, and it deletes with the caller's selection as given.
            // Every other code is logged and rejected with UnsupportedOperationException.
            switch (matchedCode) {
                default: {
                    Logger.log("CloudImageProvider", "Unknown uri: " + uri);
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                }
                case 4200: {
                    affectedRows = sqLiteDatabase.delete("cloud_image_files", selection, selectionArgs);
                    notifyUriChanged(matchedCode, resolver, uri);
                    break;
                }
            }
        }

        return affectedRows;
    }

    /**
     * 解析URI,根据匹配规则,获取要操作的数据表对象.
     *
     * @param uri 要操作数据库的目标URI.
     * @param matchedCode 根据URI解析出来的code.
     * @return 数据库操作对象.
     */
    private SelectionBuilder createQueryBuilder(Uri uri, int matchedCode) {
        // Each case returns a builder with the table and its WHERE terms already set. Chained
        // where calls combine the terms, which query then joins with the caller's selection. For
        // example, 4102 with year 2020 and month 5 filters on year=2020 and month=5.
        SelectionBuilder builder = new SelectionBuilder();
        SelectionBuilder result;
        switch (matchedCode) {
            default: {
                Logger.log("CloudImageProvider", "Unknown uri: " + uri);
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
            case 4200: {
                result = builder.table("cloud_image_files");
                break;
            }
            case 5200: {
                result = builder.table("cloud_image_files_cache");
                break;
            }
            case 4101: {
                // CloudImageUri parses the numeric # segments into ints. They are turned back into
                // strings here because SQL arguments are bound as text.
                int year = CloudImageUri.getSelectedYear(uri);
                result = builder.table("cloud_image_files")
                        .where("year=?", new String[] { String.valueOf(year)});
                break;
            }
            case 4102: {
                int year = CloudImageUri.getSelectedYear(uri);
                int month = CloudImageUri.getSelectedMonth(uri);
                result = builder.table("cloud_image_files")
                        .where("year=?", new String[] { String.valueOf(year)})
                        .where("month=?", new String[]{ String.valueOf(month)});
                break;
            }
            case 4103: {
                int year = CloudImageUri.getSelectedYear(uri);
                int month = CloudImageUri.getSelectedMonth(uri);
                int day = CloudImageUri.getSelectedDay(uri);
                result = builder.table("cloud_image_files")
                        .where("year=?", new String[] { String.valueOf(year) })
                        .where("month=?", new String[] { String.valueOf(month) })
                        .where("day=?", new String[] { String.valueOf(day)});
                break;
            }
            // Index 3 is the segment after "at": the list is [cloud_image, cloud_image_files, at,
            // country, country].
            case 4104: {
                // Path is cloud_image/cloud_image_files/at/{country}/country.
                String country = uri.getPathSegments().get(3);
                result = builder.table("cloud_image_files")
                        .where("country=?", new String[] { country });
                break;
            }
            // Codes 4105 to 4108 filter on province and each finer level present in the URI. The
            // values are read through CloudImageUri's getSelected* helpers.
            case 4105: {
                String province = CloudImageUri.getSelectedProvince(uri);
                result = builder.table("cloud_image_files")
                        .where("province=?", new String[] { province});
                break;
            }
            case 4106: {
                String province = CloudImageUri.getSelectedProvince(uri);
                String city = CloudImageUri.getSelectedCity(uri);
                result = builder.table("cloud_image_files")
                        .where("province=?", new String[] { province})
                        .where("city=?", new String[]{ city});
                break;
            }
            case 4107: {
                String province = CloudImageUri.getSelectedProvince(uri);
                String city = CloudImageUri.getSelectedCity(uri);
                String district = CloudImageUri.getSelectedDistrict(uri);
                result = builder.table("cloud_image_files")
                        .where("province=?", new String[] { province })
                        .where("city=?", new String[] { city })
                        .where("district=?", new String[] { district });
                break;
            }
            case 4108: {
                String province = CloudImageUri.getSelectedProvince(uri);
                String city = CloudImageUri.getSelectedCity(uri);
                String district = CloudImageUri.getSelectedDistrict(uri);
                String street = CloudImageUri.getSelectedStreet(uri);
                result = builder.table("cloud_image_files")
                        .where("province=?", new String[] { province })
                        .where("city=?", new String[] { city })
                        .where("district=?", new String[] { district })
                        .where("street=?", new String[] { street });
                break;
            }
        }
        return result;
    }

    /**
     * Returns -1 when no database is supplied, and 0 otherwise whatever number of rows changed.
     * The update always targets cloud_image_files with the caller's selection, whatever the
     * matched code.
     */
    @Override
    public int update(final int matchedCode, ContentResolver resolver, SQLiteDatabase sqLiteDatabase, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int affectedRows;
        if (sqLiteDatabase == null) {
            affectedRows = -1;
        } else {
            SelectionBuilder builder = new SelectionBuilder();
            builder.table("cloud_image_files");
            builder.where(selection, selectionArgs)
                    .update(sqLiteDatabase, contentValues);
            // The change is announced through notifyInserted. Like the other notify methods, it
            // ends in notifyIfEnabled.
            notifyInserted(matchedCode, resolver, uri, contentValues);
            affectedRows = 0;
        }
        return affectedRows;
    }

    /**
     * Returns true for every code, so whether a notification goes out depends only on the
     * per-thread suppression flag.
     */
    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public void notifyChanged(int matchedCode, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyIfEnabled(matchedCode, resolver, uri);
    }

    @Override
    public void notifyInserted(int matchedCode, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyIfEnabled(matchedCode, resolver, uri);
    }

    @Override
    public void notifyUriChanged(int matchedCode, ContentResolver contentResolver, Uri uri) {
        notifyIfEnabled(matchedCode, contentResolver, uri);
    }

    private void notifyIfEnabled(int matchedCode, ContentResolver resolver, Uri uri) {
        // The Boolean from the ThreadLocal is unboxed here. The ThreadLocal must therefore yield a
        // non-null value on every thread that writes through this provider.
        boolean suppressed = notifySuppressed.get();
        if (suppressed != true) {
            if (isEnabled(matchedCode)) {
                // A null observer and syncToNetwork set to false mean every registered observer of
                // the URI is told of the change, and no sync is requested.
                resolver.notifyChange(uri, null, false);
            }
        }
    }

    /**
     * Opening is delegated to the IOpenable given to the constructor.
     */
    @Override
    public BaseDatabaseHelper openDatabase() {
        return openable.openDatabase();
    }

    /**
     * Returns -2 when DbUtils reports the database closed. It returns -1 for a null resolver, a
     * null database, or a null or empty array, and 0 otherwise. The code is not checked, and rows
     * always go into cloud_image_files.
     */
    @Override
    public int bulkInsert(int matchedCode, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues[] valuesArray) {
        final int BUILK_SUCCESS = 0;
        final int BUILK_DB_ERROR = -2;
        final int BUILK_ARGS_ERROR = -1;
        int affectedRows = BUILK_SUCCESS;

        // The open check runs before the argument check. That way a probe with a null array
        // returns -2 only when the database is closed, and -1 when it is open.
        boolean isOpen = DbUtils.isOpen(db);
        if (!isOpen) {
            return BUILK_DB_ERROR;
        }

        if(null == resolver || null == db || null == valuesArray || 0 == valuesArray.length) {
            return BUILK_ARGS_ERROR;
        }

        // All rows go in as a single INSERT statement. An IllegalStateException from execSQL is
        // caught without being handled, so the method still notifies and returns 0.
        try {
            db.execSQL(buildBulkInsertSql(valuesArray));
        } catch (IllegalStateException e) {
        }

        // Only the first ContentValues is passed along, and notifyChanged does not read its
        // values.
        notifyChanged(matchedCode, resolver, uri, valuesArray[0]);
        return affectedRows;
    }

    /**
     * 生成批量插入云图片信息的sql语句
     * @return sql
     */
    private String buildBulkInsertSql(ContentValues[] valuesArray) {
        // Builds one multi-row INSERT ... VALUES statement. Every element of the array must be
        // non-null, because each one is read by key. The column list and the per-row value order
        // must match one for one, and no state column is written.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append("cloud_image_files");
        builder.append(" (");

        builder.append("fs_id");
        builder.append(",");
        builder.append("country");
        builder.append(",");
        builder.append("province");
        builder.append(",");
        builder.append("city");
        builder.append(",");
        builder.append("district");
        builder.append(",");
        builder.append("street");
        builder.append(",");
        builder.append("year");
        builder.append(",");
        builder.append("month");
        builder.append(",");
        builder.append("day");
        builder.append(",");
        builder.append("date_taken");
        builder.append(",");
        builder.append("latitude");
        builder.append(",");
        builder.append("longitude");
        builder.append(",");
        builder.append("client_ctime");
        builder.append(",");
        builder.append("client_mtime");
        builder.append(",");
        builder.append("file_md5");
        builder.append(",");
        builder.append("file_name");
        builder.append(",");
        builder.append("server_ctime");
        builder.append(",");
        builder.append("server_mtime");
        builder.append(",");
        builder.append("server_path");
        builder.append(",");
        builder.append("file_size");
        builder.append(")");
        builder.append(" VALUES ");
        // A comma is placed between rows but not after the last one, so two rows become VALUES
        // (…),(…).
        for (int i = 0; i < valuesArray.length; i++) {
            builder.append("(");
            // fs_id and file_md5 are always quoted through String.valueOf, so a missing value is
            // stored as the text 'null' rather than SQL NULL. sqlEscapeString wraps the value in
            // single quotes and doubles any quote inside, turning a'b into 'a''b'.
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(valuesArray[i].get("fs_id"))));
            builder.append(",");
            // The place names, file_name and server_path become SQL NULL when they are absent.
            // When present they are quoted strings, and the cast requires a String value.
            if (null == valuesArray[i].get("country")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("country")));
            }
            builder.append(",");
            if (null == valuesArray[i].get("province")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("province")));
            }
            builder.append(",");
            if (null == valuesArray[i].get("city")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("city")));
            }
            builder.append(",");
            if (null == valuesArray[i].get("district")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("district")));
            }
            builder.append(",");
            if (null == valuesArray[i].get("street")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("street")));
            }
            builder.append(",");
            // Numeric columns are appended unquoted through their toString form. A missing key
            // appends the word null, which SQLite reads as NULL.
            builder.append(valuesArray[i].get("year"));
            builder.append(",");
            builder.append(valuesArray[i].get("month"));
            builder.append(",");
            builder.append(valuesArray[i].get("day"));
            builder.append(",");
            builder.append(valuesArray[i].get("date_taken"));
            builder.append(",");
            builder.append(valuesArray[i].get("latitude"));
            builder.append(",");
            builder.append(valuesArray[i].get("longitude"));
            builder.append(",");
            builder.append(valuesArray[i].get("client_ctime"));
            builder.append(",");
            builder.append(valuesArray[i].get("client_mtime"));
            builder.append(",");
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(valuesArray[i].get("file_md5"))));
            builder.append(",");
            if (null == valuesArray[i].get("file_name")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("file_name")));
            }
            builder.append(",");
            builder.append(valuesArray[i].get("server_ctime"));
            builder.append(",");
            builder.append(valuesArray[i].get("server_mtime"));
            builder.append(",");
            if (null == valuesArray[i].get("server_path")) {
                builder.append("NULL");
            } else {
                builder.append(DatabaseUtils.sqlEscapeString((String) valuesArray[i].get("server_path")));
            }
            builder.append(",");
            builder.append(valuesArray[i].get("file_size"));
            builder.append(")");
            if (i != valuesArray.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

}
