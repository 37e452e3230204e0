/*
 * Stand-in for the app's cloud server: the file service. Lists, metas, quota, diff and the file
 * manager (create directory, rename, move, delete, and tasks for the asynchronous ones) are
 * answered from the user's FileTree and change it.
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FileService {

    /** errno of a request without a signed-in user. */
    public static final int ERRNO_NOT_LOGGED_IN = -6;
    /** errno of a request whose parameters are missing or wrong. */
    public static final int ERRNO_BAD_PARAM = 2;
    /** errno of a file manager request with more files than NUM_LIMIT. */
    private static final int ERRNO_OVER_LIMIT = 3;
    /** errno of a batch in which some files failed; each file's own errno is in "info". */
    public static final int ERRNO_PARTLY_FAILED = 12;
    /** errno of an unknown file manager task. */
    private static final int ERRNO_NO_TASK = 36;

    /** Most files one file manager request may carry. */
    private static final int NUM_LIMIT = 2000;
    /** Most entries one diff page carries. */
    public static final int DIFF_PAGE = 1000;
    /** With async=1 the server makes a task of batches larger than this. */
    private static final int ADAPTIVE_TASK_SIZE = 100;

    private final StandInServer server;
    private final Map<Long, Task> tasks = new ConcurrentHashMap<Long, Task>();
    private final AtomicLong nextTaskId = new AtomicLong(1000);
    private volatile StandInServer.Handler fileCreator;

    /** A file manager operation the server runs on its own after answering with its id. */
    private static final class Task {
        final String user;
        volatile String status = "running";
        volatile int progress;
        final int total;
        final JsonArray failures = new JsonArray();

        Task(String user, int total) {
            this.user = user;
            this.total = total;
        }
    }

    FileService(StandInServer server) {
        this.server = server;
        server.route("/api/list", this::list);
        server.route("/api/categorylist", this::categoryList);
        server.route("/api/filemetas", this::fileMetas);
        server.route("/api/quota", this::quota);
        server.route("/api/create", this::create);
        server.route("/api/filemanager", this::fileManager);
        server.route("/share/taskquery", this::taskQuery);
        server.route("/api/diff", this::diff);
        server.route("/rest/2.0/pcs/file?meta", this::pcsMeta);
        server.route("/rest/2.0/pcs/thumbnail?generate", this::thumbnail);
    }

    /**
     * The handler of "/api/create" with isdir=0 (a file built from uploaded blocks), given by the
     * upload side; without one such a request is answered with ERRNO_BAD_PARAM.
     */
    public void onCreateFile(StandInServer.Handler handler) {
        fileCreator = handler;
    }

    // ---- answers ----

    private Object list(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        List<FileTree.Entry> children = tree.list(request.param("dir"));
        if (children == null) {
            return error(FileTree.ERRNO_NOT_FOUND);
        }
        sort(children, request.param("order"), !"0".equals(request.param("desc")));
        int start = (int) Math.max(0, request.longParam("start", 0));
        int limit = (int) request.longParam("limit", 1000);
        JsonArray list = new JsonArray();
        for (int i = start; i < children.size() && list.size() < limit; i++) {
            list.add(fileJson(children.get(i), request, false));
        }
        JsonObject answer = ok();
        answer.add("list", list);
        return answer;
    }

    private Object categoryList(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        List<FileTree.Entry> files = tree.byCategory((int) request.longParam("category", -1));
        sort(files, request.param("order"), !"0".equals(request.param("desc")));
        int num = (int) Math.max(1, request.longParam("num", 100));
        int page = (int) Math.max(1, request.longParam("page", 1));
        JsonArray info = new JsonArray();
        for (int i = (page - 1) * num; i < files.size() && info.size() < num; i++) {
            info.add(fileJson(files.get(i), request, "1".equals(request.param("thumb"))));
        }
        JsonObject answer = ok();
        answer.add("info", info);
        return answer;
    }

    /**
     * The metas of the found targets, in the order asked; targets not found are left out, and
     * when none is found the answer is ERRNO_NOT_FOUND.
     */
    private Object fileMetas(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        JsonArray targets = jsonArray(request.param("target"));
        if (targets == null) {
            return error(ERRNO_BAD_PARAM);
        }
        boolean dlink = "1".equals(request.param("dlink"));
        JsonArray info = new JsonArray();
        for (JsonElement target : targets) {
            FileTree.Entry entry = tree.get(target.getAsString());
            if (entry != null) {
                JsonObject file = fileJson(entry, request, true);
                if (dlink && !entry.isDir) {
                    file.addProperty("dlink", downloadLink(request, entry.path));
                }
                info.add(file);
            }
        }
        JsonObject answer = info.size() == 0 && targets.size() > 0 ? error(FileTree.ERRNO_NOT_FOUND) : ok();
        answer.add("info", info);
        return answer;
    }

    private Object quota(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        JsonObject answer = ok();
        answer.addProperty("total", tree.quota());
        answer.addProperty("used", tree.used());
        return answer;
    }

    /**
     * isdir=1 makes a directory: a taken name fails with ERRNO_EXISTS under rtype 0 and gets a
     * free name ("a(1)") otherwise. isdir=0 goes to the upload side.
     */
    private Object create(Request request) throws Exception {
        if (!"1".equals(request.param("isdir"))) {
            StandInServer.Handler creator = fileCreator;
            return creator == null ? error(ERRNO_BAD_PARAM) : creator.handle(request);
        }
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        String path = request.param("path");
        if (path == null) {
            return error(ERRNO_BAD_PARAM);
        }
        path = FileTree.normalize(path);
        try {
            if (tree.get(path) != null) {
                if ("0".equals(request.param("rtype")) || request.param("rtype") == null) {
                    return error(FileTree.ERRNO_EXISTS);
                }
                path = tree.freeName(path);
            }
            FileTree.Entry entry = tree.mkdir(path);
            JsonObject answer = ok();
            answer.addProperty("fs_id", entry.fsId);
            answer.addProperty("path", entry.path);
            answer.addProperty("ctime", entry.ctime);
            answer.addProperty("mtime", entry.mtime);
            answer.addProperty("isdir", 1);
            answer.addProperty("status", 0);
            return answer;
        } catch (FileTree.Failure e) {
            return error(e.errno);
        }
    }

    /**
     * opera=delete|rename|move|copy with a JSON filelist. Done at once (async=0, or async=1 for
     * small batches) the answer lists each file's errno; otherwise the answer is a task id and
     * the work goes on after it, its outcome read through taskquery.
     */
    private Object fileManager(Request request) {
        final String user = request.user();
        if (user == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        final String opera = request.param("opera");
        final JsonArray files = jsonArray(request.param("filelist"));
        if (opera == null || files == null || files.size() == 0) {
            return error(ERRNO_BAD_PARAM);
        }
        if (files.size() > NUM_LIMIT) {
            JsonObject answer = error(ERRNO_OVER_LIMIT);
            answer.addProperty("num_limit", NUM_LIMIT);
            answer.add("info", new JsonArray());
            return answer;
        }
        final String ondup = request.param("ondup");
        long async = request.longParam("async", 0);
        final FileTree tree = server.tree(user);
        if (async == 2 || (async == 1 && files.size() > ADAPTIVE_TASK_SIZE)) {
            final long taskId = nextTaskId.incrementAndGet();
            final Task task = new Task(user, files.size());
            tasks.put(taskId, task);
            Thread worker = new Thread(() -> {
                for (JsonElement file : files) {
                    JsonObject result = apply(tree, opera, file, ondup);
                    if (result.get("errno").getAsInt() != 0) {
                        JsonObject failure = new JsonObject();
                        failure.addProperty("path", result.get("path").getAsString());
                        failure.addProperty("from", result.get("path").getAsString());
                        if (result.has("to")) {
                            failure.addProperty("to", result.get("to").getAsString());
                        }
                        failure.addProperty("error_code", result.get("errno").getAsInt());
                        if (result.has("from_meta")) {
                            failure.add("from_meta", result.get("from_meta"));
                            failure.add("to_meta", result.get("to_meta"));
                        }
                        synchronized (task.failures) {
                            task.failures.add(failure);
                        }
                    }
                    task.progress++;
                }
                task.status = task.failures.size() == 0 ? "success" : "failed";
            }, "filemanager-task-" + taskId);
            worker.start();
            JsonObject answer = ok();
            answer.addProperty("taskid", taskId);
            answer.add("info", new JsonArray());
            return answer;
        }
        JsonArray info = new JsonArray();
        int errno = 0;
        for (JsonElement file : files) {
            JsonObject result = apply(tree, opera, file, ondup);
            result.remove("to");
            result.remove("from_meta");
            result.remove("to_meta");
            info.add(result);
            if (result.get("errno").getAsInt() != 0) {
                errno = ERRNO_PARTLY_FAILED;
            }
        }
        JsonObject answer = error(errno);
        answer.add("info", info);
        answer.addProperty("taskid", 0);
        return answer;
    }

    private Object taskQuery(Request request) {
        String user = request.user();
        if (user == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        Task task = tasks.get(request.longParam("taskid", -1));
        if (task == null || !task.user.equals(user)) {
            return error(ERRNO_NO_TASK);
        }
        JsonObject answer = ok();
        answer.addProperty("status", task.status);
        answer.addProperty("task_errno", "failed".equals(task.status) ? ERRNO_PARTLY_FAILED : 0);
        answer.addProperty("progress", task.total == 0 ? 100 : task.progress * 100 / task.total);
        answer.addProperty("total", task.total);
        synchronized (task.failures) {
            answer.add("list", task.failures.deepCopy());
        }
        return answer;
    }

    /**
     * From cursor "null" (or one the server doesn't know) every entry, with reset; else the
     * changes after the cursor, the last change of each path, in pages of DIFF_PAGE. A cursor is
     * "c" and the sequence of the last change sent, or, within a reset listing, "f" with the
     * sequence the listing started at and the count already sent.
     */
    private Object diff(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        String cursor = request.param("cursor");
        JsonObject entries = new JsonObject();
        JsonObject answer = ok();
        if (cursor != null && cursor.startsWith("c")) {
            long since = parseLong(cursor.substring(1), -1);
            if (since >= 0 && since <= tree.cursor()) {
                List<FileTree.Change> changes = tree.changesSince(since);
                Map<String, FileTree.Change> last = new LinkedHashMap<String, FileTree.Change>();
                long sent = since;
                for (FileTree.Change change : changes) {
                    if (last.size() >= DIFF_PAGE && !last.containsKey(change.entry.path)) {
                        break;
                    }
                    last.remove(change.entry.path);
                    last.put(change.entry.path, change);
                    sent = change.cursor;
                }
                for (FileTree.Change change : last.values()) {
                    JsonObject file = fileJson(change.entry, request, false);
                    file.addProperty("isdelete", change.deleted ? 1 : 0);
                    entries.add(change.entry.path, file);
                }
                answer.add("entries", entries);
                answer.addProperty("cursor", "c" + sent);
                answer.addProperty("has_more", sent < tree.cursor());
                answer.addProperty("reset", false);
                return answer;
            }
        }
        long at = tree.cursor();
        int offset = 0;
        boolean reset = true;
        if (cursor != null && cursor.startsWith("f") && cursor.indexOf(':') > 0) {
            at = parseLong(cursor.substring(1, cursor.indexOf(':')), at);
            offset = (int) parseLong(cursor.substring(cursor.indexOf(':') + 1), 0);
            reset = false;
        }
        List<FileTree.Entry> all = tree.all();
        int end = Math.min(all.size(), offset + DIFF_PAGE);
        for (int i = offset; i < end; i++) {
            JsonObject file = fileJson(all.get(i), request, false);
            file.addProperty("isdelete", 0);
            entries.add(all.get(i).path, file);
        }
        boolean more = end < all.size();
        answer.add("entries", entries);
        answer.addProperty("cursor", more ? "f" + at + ":" + end : "c" + at);
        answer.addProperty("has_more", more);
        answer.addProperty("reset", reset);
        return answer;
    }

    /**
     * The store's meta of videos: param={"list":[{"path":..}]} gives, per path in order, its
     * duration in seconds, download link, size and md5; a missing path fails the request.
     */
    private Object pcsMeta(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        JsonArray list;
        try {
            list = JsonParser.parseString(request.param("param")).getAsJsonObject().getAsJsonArray("list");
        } catch (RuntimeException e) {
            return error(ERRNO_BAD_PARAM);
        }
        JsonArray info = new JsonArray();
        for (JsonElement item : list) {
            FileTree.Entry entry = tree.get(item.getAsJsonObject().get("path").getAsString());
            if (entry == null || entry.isDir) {
                return error(FileTree.ERRNO_NOT_FOUND);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("duration", String.valueOf(FileTree.videoDuration(entry.content)));
            meta.addProperty("dlink", downloadLink(request, entry.path));
            meta.addProperty("size", String.valueOf(entry.size));
            meta.addProperty("md5", entry.md5);
            info.add(meta);
        }
        JsonObject answer = ok();
        answer.add("info", info);
        return answer;
    }

    /**
     * The thumbnail of an image of the user: its stored bytes, which the client scales to the
     * size it shows (no image is scaled here).
     */
    private Object thumbnail(Request request) {
        FileTree tree = treeOf(request);
        if (tree == null) {
            return error(ERRNO_NOT_LOGGED_IN);
        }
        FileTree.Entry entry = tree.get(request.param("path") == null ? "" : request.param("path"));
        if (entry == null || entry.isDir || entry.category != FileTree.CATEGORY_IMAGE) {
            return new StandInServer.Reply(404, "application/json", error(FileTree.ERRNO_NOT_FOUND).toString()
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String name = entry.name().toLowerCase(java.util.Locale.US);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new StandInServer.Reply(200, type, entry.content);
    }

    // ---- the file manager ----

    /**
     * Applies one file of a file manager request; the result holds the file's path and errno,
     * and for a failed move or copy onto a taken name the target and both metas.
     */
    private JsonObject apply(FileTree tree, String opera, JsonElement file, String ondup) {
        JsonObject result = new JsonObject();
        String path;
        String dest = null;
        String newName = null;
        String fileOndup = ondup;
        if (file.isJsonObject()) {
            JsonObject item = file.getAsJsonObject();
            path = string(item, "path");
            dest = string(item, "dest");
            newName = string(item, "newname");
            if (item.has("ondup")) {
                fileOndup = string(item, "ondup");
            }
        } else {
            path = file.getAsString();
        }
        result.addProperty("path", path);
        try {
            if (path == null) {
                throw new FileTree.Failure(ERRNO_BAD_PARAM, "no path");
            }
            if ("delete".equals(opera)) {
                tree.delete(path);
            } else if ("rename".equals(opera)) {
                String target = FileTree.join(FileTree.parent(path), newName == null ? "" : newName);
                clearTarget(tree, path, target, fileOndup, result);
                tree.rename(path, FileTree.name(target));
            } else if ("move".equals(opera) || "copy".equals(opera)) {
                if (dest == null) {
                    throw new FileTree.Failure(ERRNO_BAD_PARAM, "no dest");
                }
                String name = newName == null || newName.isEmpty() ? FileTree.name(path) : newName;
                String target = FileTree.join(dest, name);
                target = clearTarget(tree, path, target, fileOndup, result);
                if ("move".equals(opera)) {
                    tree.move(path, dest, FileTree.name(target));
                } else {
                    tree.copy(path, dest, FileTree.name(target));
                }
            } else {
                throw new FileTree.Failure(ERRNO_BAD_PARAM, "unknown opera " + opera);
            }
            result.addProperty("errno", 0);
        } catch (FileTree.Failure e) {
            result.addProperty("errno", e.errno);
        }
        return result;
    }

    /**
     * Makes room at target for path by the duplicate rule: "overwrite" deletes what is there,
     * "newcopy" picks a free name, "skip" leaves both (no error), and anything else fails with
     * ERRNO_EXISTS. Returns the target to use.
     */
    private String clearTarget(FileTree tree, String path, String target, String ondup, JsonObject result)
            throws FileTree.Failure {
        FileTree.Entry there = tree.get(target);
        if (there == null || FileTree.normalize(path).equals(there.path)) {
            return target;
        }
        if ("overwrite".equals(ondup)) {
            tree.delete(target);
            return target;
        }
        if ("newcopy".equals(ondup)) {
            return tree.freeName(target);
        }
        if ("skip".equals(ondup)) {
            throw new FileTree.Failure(0, "skipped");
        }
        FileTree.Entry from = tree.get(path);
        result.addProperty("to", target);
        if (from != null) {
            result.add("from_meta", metaJson(from));
            result.add("to_meta", metaJson(there));
        }
        throw new FileTree.Failure(FileTree.ERRNO_EXISTS, target + " exists");
    }

    // ---- JSON ----

    /** A file the way CloudFile reads it. */
    JsonObject fileJson(FileTree.Entry entry, Request request, boolean thumbs) {
        JsonObject file = new JsonObject();
        file.addProperty("fs_id", entry.fsId);
        file.addProperty("path", entry.path);
        file.addProperty("server_filename", entry.name());
        file.addProperty("isdir", entry.isDir ? 1 : 0);
        file.addProperty("size", entry.size);
        file.addProperty("category", entry.category);
        file.addProperty("server_ctime", entry.ctime);
        file.addProperty("server_mtime", entry.mtime);
        file.addProperty("local_ctime", entry.localCtime);
        file.addProperty("local_mtime", entry.localMtime);
        if (!entry.isDir) {
            file.addProperty("md5", entry.md5);
        }
        if (entry.category == FileTree.CATEGORY_VIDEO && !entry.isDir) {
            file.addProperty("duration", FileTree.videoDuration(entry.content));
        }
        if (thumbs && entry.category == FileTree.CATEGORY_IMAGE && !entry.isDir) {
            JsonObject urls = new JsonObject();
            urls.addProperty("url1", thumbnailLink(request, entry.path, "c140_u90"));
            urls.addProperty("url3", thumbnailLink(request, entry.path, "c850_u580"));
            file.add("thumbs", urls);
        }
        return file;
    }

    private static JsonObject metaJson(FileTree.Entry entry) {
        JsonObject meta = new JsonObject();
        meta.addProperty("size", entry.size);
        meta.addProperty("mtime", entry.mtime);
        meta.addProperty("isdir", entry.isDir ? 1 : 0);
        return meta;
    }

    /** The store's download address of a file, on the host the request came to. */
    static String downloadLink(Request request, String path) {
        return "http://" + host(request) + "/rest/2.0/pcs/file?method=download&path=" + encode(path);
    }

    private static String thumbnailLink(Request request, String path, String size) {
        return "http://" + host(request) + "/rest/2.0/pcs/thumbnail?method=generate&path=" + encode(path)
                + "&quality=80&size=" + size;
    }

    static String host(Request request) {
        String host = request.headers.get("host");
        return host == null ? "127.0.0.1" : host;
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject ok() {
        return error(0);
    }

    static JsonObject error(int errno) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("request_id", System.nanoTime());
        return answer;
    }

    static JsonArray jsonArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private FileTree treeOf(Request request) {
        String user = request.user();
        return user == null ? null : server.tree(user);
    }

    /** Directories first, then by name, size or time ("time" when not given), newest first when desc. */
    private static void sort(List<FileTree.Entry> entries, String order, final boolean desc) {
        Comparator<FileTree.Entry> by;
        if ("name".equals(order)) {
            by = (a, b) -> a.name().compareToIgnoreCase(b.name());
        } else if ("size".equals(order)) {
            by = (a, b) -> Long.compare(a.size, b.size);
        } else {
            by = (a, b) -> a.mtime != b.mtime ? Long.compare(a.mtime, b.mtime) : Long.compare(a.fsId, b.fsId);
        }
        final Comparator<FileTree.Entry> field = desc ? by.reversed() : by;
        Collections.sort(entries, (a, b) -> a.isDir != b.isDir ? (a.isDir ? -1 : 1) : field.compare(a, b));
    }

    /** The entries of a list in the order asked, for the other services. */
    static List<FileTree.Entry> sorted(List<FileTree.Entry> entries, String order, boolean desc) {
        List<FileTree.Entry> copy = new ArrayList<FileTree.Entry>(entries);
        sort(copy, order, desc);
        return copy;
    }
}
