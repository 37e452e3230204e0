/*
 * Turns one diff reply into local database changes and returns the paging state. The UTF-8 body is
 * read with org.json into a DiffResponse2, and a nonzero errno becomes a RemoteException. Each
 * entry then joins either a delete batch keyed by fsId or an insert batch. Each batch is flushed
 * every 400 entries and once more at the end. Deletions hit both the image table and the file
 * table for the key passed in. Every failure, checked or not, leaves through rethrowUnchecked, so
 * parse declares nothing yet can still throw JSONException, IOException or RemoteException.
 */
package com.baidu.netdisk.cloudimage.io.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.cloudimage.io.model.DiffFileInfo;
import com.baidu.netdisk.cloudimage.io.model.DiffResponse2;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProviderHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiffParser implements IApiResultParseable {
    /**
     * Used only for the file-table deletion; the image-table calls use the application instance
     * instead.
     */
    private final Context context;
    /**
     * Key handed to both provider helpers' constructors.
     */
    private final String userName;

    public DiffParser(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    /**
     * Returns the cursor (empty text if absent) and has_more (false if absent). Batches are
     * written as they fill, so a failure later in the loop does not undo batches already written.
     */
    public Pair<String, Boolean> parseResponse(HttpResponse response) {
        try {
            String responseBody = null;
            DiffResponse2 diffResponse = new DiffResponse2();
            try {
                responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                JSONObject jobj = new JSONObject(responseBody);
                if (jobj != null) {
                    diffResponse.cursor = jobj.optString("cursor");
                    diffResponse.hasMore = jobj.optBoolean("has_more");
                    // errno is checked only after the whole body is read. A reply with an error
                    // code and no list therefore reports that code, not the missing-list error.
                    diffResponse.errno = jobj.optInt("errno");
                    JSONArray jsonArray = jobj.optJSONArray("list");
                    // Without a list array, items stays null and becomes a JSONException below. An
                    // empty array gives zero items and no database calls.
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        diffResponse.items = new DiffFileInfo[length];

                        for (int i = 0; i < length; ++i) {
                            // Elements that are not objects leave a null slot, which the storage
                            // loop skips.
                            JSONObject json = jsonArray.optJSONObject(i);
                            if (json != null) {
                                DiffFileInfo diffFileInfo = new DiffFileInfo();
                                diffFileInfo.fsId = json.optString("fs_id");
                                diffFileInfo.isDeleted = json.optInt("_isdelete");
                                diffFileInfo.category = json.optInt("category");

                                diffFileInfo.year = json.optInt("year");
                                diffFileInfo.month = json.optInt("month");
                                diffFileInfo.day = json.optInt("day");

                                // optString gives empty text for a missing key, so equals cannot
                                // hit null here. Only the exact value "other" is turned into null.
                                String country = json.optString("country");
                                if (country.equals("other")) {
                                    country = null;
                                }
                                diffFileInfo.country = country;

                                String province = json.optString("province");
                                if (province.equals("other")) {
                                    province = null;
                                }
                                diffFileInfo.province = province;

                                String city = json.optString("city");
                                if (city.equals("other")) {
                                    city = null;
                                }
                                diffFileInfo.city = city;

                                String district = json.optString("district");
                                if (district.equals("other")) {
                                    district = null;
                                }
                                diffFileInfo.district = district;

                                String street = json.optString("street");
                                if (street.equals("other")) {
                                    street = null;
                                }
                                diffFileInfo.street = street;

                                // Missing coordinates come back as NaN from optDouble, not 0.
                                diffFileInfo.latitude = json.optDouble("latitude");
                                diffFileInfo.longitude = json.optDouble("longitude");

                                diffFileInfo.takenTime = json.optLong("dateTaken");
                                // The local times are read from the client_* keys.
                                diffFileInfo.localCtime = json.optLong("client_ctime");
                                diffFileInfo.localMtime = json.optLong("client_mtime");
                                diffFileInfo.md5 = json.optString("md5");
                                diffFileInfo.serverFilename = json.optString("server_filename");
                                diffFileInfo.serverCtime = json.optLong("server_ctime");
                                diffFileInfo.serverMtime = json.optLong("server_mtime");
                                diffFileInfo.path = json.optString("path");
                                diffFileInfo.size = json.optLong("size");

                                diffResponse.items[i] = diffFileInfo;
                            }
                        }

                    }
                }
            } catch (JsonSyntaxException e) {
                // If a Gson syntax error surfaces, the body is parsed again only to read errno. A
                // value of 0 means the body was just malformed; anything else is a server error
                // code.
                JSONObject jobj2 = null;
                try {
                    jobj2 = new JSONObject(responseBody);
                } catch (JSONException e1) {
                    throw e1;
                }

                int errno = jobj2.optInt("errno");
                if (errno == 0) {
                    throw new JSONException(e.getMessage());
                } else {
                    // An invalid-credential code is logged as an error only while a credential is
                    // stored; the RemoteException follows either way.
                    if (errno == AccountErrorCode.BDUSS_INVALID && !TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                        Logger.e("DiffParser", "bduss is invaldate");
                    }
                    Logger.d("DiffParser", "errno:" + errno);
                    throw new RemoteException(errno, null);
                }
            } catch (JsonIOException e) {
                // Gson I/O failures become IOException, and Gson parse or argument errors become
                // JSONException. Callers therefore see the same exception types as from
                // GetUInfoParser.
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // A server error stops the parse here, before any database write.
            if (diffResponse.errno != 0) {
                throw new RemoteException(diffResponse.errno, null);
            }

            if (diffResponse.items != null) {

                CloudImageProviderHelper cloudimagehelper = new CloudImageProviderHelper(userName);
                DiffFileInfo[] infos = diffResponse.items;
                List<String> fsId = new LinkedList<String>();
                List<DiffFileInfo> diffFileInfoList = new LinkedList<DiffFileInfo>();
                int insertCnt = 0;
                int deleteCnt = 0;
                for (DiffFileInfo info : infos) {
                    // Entries without an fsId can be neither stored nor deleted, so they are
                    // skipped without counting toward a batch.
                    if (info == null || TextUtils.isEmpty(info.fsId)) {
                        Logger.d("DiffParser", "parse fid or path is invalid");
                        continue;
                    }
                    if (info.isDeleted != 0) {
                        fsId.add(info.fsId);
                        // Flushes on every 400th deletion. For example, 950 deletions flush at 400
                        // and 800, and the last 150 go out after the loop.
                        if (++deleteCnt % 400 == 0) {
                            deleteFiles(cloudimagehelper, fsId);
                        }
                    } else {
                        // A taken time without a day is dropped to 0, so any stored entry with a
                        // taken time also has a day.
                        if (info.day == 0 && info.takenTime != 0L) {
                            info.takenTime = 0;
                        }
                        diffFileInfoList.add(info);
                        if (++insertCnt % 400 == 0) {
                            saveFiles(cloudimagehelper, diffFileInfoList);
                        }
                    }
                }

                // Leftover inserts are written before leftover deletions. Earlier in the loop,
                // flushes of the two batches happen in the order their counters reach multiples of
                // 400.
                saveFiles(cloudimagehelper, diffFileInfoList);
                deleteFiles(cloudimagehelper, fsId);

                // Drops the parsed array once it is stored, so the response keeps only the paging
                // state.
                diffResponse.items = null;
            } else {
                // A reply with no list array is treated as malformed.
                throw new JSONException("DiffParser JsonParser is null.");
            }

            return new Pair<String, Boolean>(diffResponse.cursor, diffResponse.hasMore);
        } catch (Throwable t) {
            // T is inferred as RuntimeException here, so checked exceptions pass without a throws
            // clause. The throw keyword only tells the compiler that this path ends.
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseResponse(response);
    }

    /**
     * Writes the pending inserts and empties the list so the loop can reuse it. An empty list
     * skips the provider call, so after exactly 800 inserts (flushed at 400 and 800) the final
     * call does nothing.
     */
    private void saveFiles(CloudImageProviderHelper cloudimagehelper, List<DiffFileInfo> diffFileInfoList) {
        if (diffFileInfoList.size() != 0) {
            cloudimagehelper.insertItems(BaseApplication.getInstance(), diffFileInfoList);

            diffFileInfoList.clear();
        }
    }

    /**
     * Removes the batch's ids from the image table and then from the file table, then empties the
     * list.
     */
    private void deleteFiles(CloudImageProviderHelper cloudimagehelper, List<String> fsId) {
        if (!fsId.isEmpty()) {
            cloudimagehelper.deleteByFsIds(BaseApplication.getInstance(), fsId);
            CloudFileProviderHelper provider = new CloudFileProviderHelper(userName);
            provider.deleteByFids(context, fsId);
            fsId.clear();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception object is thrown as is,
        // whatever its type.
        throw (T) thrown;
    }
}
