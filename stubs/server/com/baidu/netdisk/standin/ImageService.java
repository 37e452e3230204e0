/*
 * Stand-in for the app's cloud server: the cloud image service. Its diff is the file tree's
 * change log narrowed to image files, each image dated by the time it was taken on the device
 * (the local ctime its upload gave), in China's time zone, with no place known ("other").
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class ImageService {

    /** Most images one diff page carries. */
    public static final int DIFF_PAGE = 500;

    private final StandInServer server;

    ImageService(StandInServer server) {
        this.server = server;
        server.route("/api/image/diff", this::diff);
        server.route("/api/image/getuinfo", this::userInfo);
    }

    /**
     * Cursor "null" (or unknown): every image, page by page ("f" + start sequence + ":" + count
     * sent); then "c" + the last change sent: the image changes after it, the last of each file.
     */
    private Object diff(Request request) {
        String user = request.user();
        if (user == null) {
            return FileService.error(FileService.ERRNO_NOT_LOGGED_IN);
        }
        FileTree tree = server.tree(user);
        String cursor = request.param("cursor");
        JsonArray list = new JsonArray();
        JsonObject answer = FileService.ok();
        if (cursor != null && cursor.startsWith("c")) {
            long since = FileService.parseLong(cursor.substring(1), -1);
            if (since >= 0 && since <= tree.cursor()) {
                Map<Long, FileTree.Change> last = new LinkedHashMap<Long, FileTree.Change>();
                long sent = since;
                for (FileTree.Change change : tree.changesSince(since)) {
                    if (isImage(change.entry)) {
                        if (last.size() >= DIFF_PAGE && !last.containsKey(change.entry.fsId)) {
                            break;
                        }
                        last.remove(change.entry.fsId);
                        last.put(change.entry.fsId, change);
                    }
                    sent = change.cursor;
                }
                for (FileTree.Change change : last.values()) {
                    list.add(imageJson(change.entry, change.deleted));
                }
                answer.addProperty("cursor", "c" + sent);
                answer.addProperty("has_more", sent < tree.cursor());
                answer.add("list", list);
                return answer;
            }
        }
        long at = tree.cursor();
        int offset = 0;
        if (cursor != null && cursor.startsWith("f") && cursor.indexOf(':') > 0) {
            at = FileService.parseLong(cursor.substring(1, cursor.indexOf(':')), at);
            offset = (int) FileService.parseLong(cursor.substring(cursor.indexOf(':') + 1), 0);
        }
        List<FileTree.Entry> images = new ArrayList<FileTree.Entry>(tree.byCategory(FileTree.CATEGORY_IMAGE));
        int end = Math.min(images.size(), offset + DIFF_PAGE);
        for (int i = offset; i < end; i++) {
            list.add(imageJson(images.get(i), false));
        }
        boolean more = end < images.size();
        answer.addProperty("cursor", more ? "f" + at + ":" + end : "c" + at);
        answer.addProperty("has_more", more);
        answer.add("list", list);
        return answer;
    }

    /** Whether the user's image timeline is built (lt_flag) and dated (lt_ex_flag): always so here. */
    private Object userInfo(Request request) {
        if (request.user() == null) {
            return FileService.error(FileService.ERRNO_NOT_LOGGED_IN);
        }
        JsonObject answer = FileService.ok();
        answer.addProperty("lt_flag", 1);
        answer.addProperty("lt_ex_flag", 1);
        return answer;
    }

    private static boolean isImage(FileTree.Entry entry) {
        return !entry.isDir && entry.category == FileTree.CATEGORY_IMAGE;
    }

    private static JsonObject imageJson(FileTree.Entry entry, boolean deleted) {
        JsonObject image = new JsonObject();
        image.addProperty("fs_id", String.valueOf(entry.fsId));
        image.addProperty("_isdelete", deleted ? 1 : 0);
        image.addProperty("category", entry.category);
        Calendar taken = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        taken.setTimeInMillis(entry.localCtime * 1000);
        image.addProperty("year", taken.get(Calendar.YEAR));
        image.addProperty("month", taken.get(Calendar.MONTH) + 1);
        image.addProperty("day", taken.get(Calendar.DAY_OF_MONTH));
        image.addProperty("dateTaken", entry.localCtime);
        for (String place : new String[] {"country", "province", "city", "district", "street"}) {
            image.addProperty(place, "other");
        }
        // No place is known: 0 stands for an unknown position.
        image.addProperty("latitude", 0);
        image.addProperty("longitude", 0);
        image.addProperty("client_ctime", entry.localCtime);
        image.addProperty("client_mtime", entry.localMtime);
        image.addProperty("md5", entry.md5);
        image.addProperty("server_filename", entry.name());
        image.addProperty("server_ctime", entry.ctime);
        image.addProperty("server_mtime", entry.mtime);
        image.addProperty("path", entry.path);
        image.addProperty("size", entry.size);
        return image;
    }
}
