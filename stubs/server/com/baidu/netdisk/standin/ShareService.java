/*
 * Stand-in for the app's cloud server: the share service. A share is a set of a user's files
 * (kept by fs_id, so it follows renames and moves) with an id, the sharer's uk and an optional
 * password; others list it, read metas from it and save its files into their own tree.
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ShareService {

    /** errno of a share that does not exist (or no longer holds the file asked for). */
    private static final int ERRNO_NO_SHARE = -70;
    /** errno of a private share asked without its password as sekey. */
    private static final int ERRNO_WRONG_KEY = -9;
    /** Entries per page of a folder listing. */
    private static final int PAGE_SIZE = 100;

    private final StandInServer server;
    private final FileService files;
    private final Map<Long, Share> shares = new ConcurrentHashMap<Long, Share>();
    private final Map<String, Long> uks = new ConcurrentHashMap<String, Long>();
    private final AtomicLong nextShareId = new AtomicLong(50000);
    private final AtomicLong nextUk = new AtomicLong(1000000);

    /** One share. */
    public static final class Share {
        public final long shareId;
        public final String user;
        public final long uk;
        public final List<Long> fsIds;
        public final String password;
        public final int channel;

        Share(long shareId, String user, long uk, List<Long> fsIds, String password, int channel) {
            this.shareId = shareId;
            this.user = user;
            this.uk = uk;
            this.fsIds = fsIds;
            this.password = password;
            this.channel = channel;
        }
    }

    ShareService(StandInServer server, FileService files) {
        this.server = server;
        this.files = files;
        server.route("/share/pset", this::pset);
        server.route("/share/list", this::list);
        server.route("/share/meta", this::meta);
        server.route("/share/transfer", this::transfer);
    }

    /** The uk (public user number) of a user, given at the first use. */
    public long uk(String user) {
        return uks.computeIfAbsent(user, name -> nextUk.incrementAndGet());
    }

    /**
     * The user who shared path in the share (shareId, uk), or null when there is no such share or
     * path is not in it.
     */
    public String ownerOf(long shareId, long uk, String path) {
        Share share = shares.get(shareId);
        if (share == null || share.uk != uk) {
            return null;
        }
        FileTree.Entry entry = server.tree(share.user).get(path);
        return entry != null && inShare(server.tree(share.user), share, entry.path) ? share.user : null;
    }

    // ---- answers ----

    /**
     * Shares the files of path_list; the answer is the link (with shareid and uk) and premis,
     * whether the share needs its password.
     */
    private Object pset(Request request) {
        String user = request.user();
        if (user == null) {
            return FileService.error(FileService.ERRNO_NOT_LOGGED_IN);
        }
        JsonArray paths = FileService.jsonArray(request.param("path_list"));
        if (paths == null || paths.size() == 0) {
            return FileService.error(FileService.ERRNO_BAD_PARAM);
        }
        FileTree tree = server.tree(user);
        List<Long> fsIds = new ArrayList<Long>();
        for (JsonElement path : paths) {
            FileTree.Entry entry = tree.get(path.getAsString());
            if (entry == null) {
                return FileService.error(FileTree.ERRNO_NOT_FOUND);
            }
            fsIds.add(entry.fsId);
        }
        String password = request.param("pwd");
        Share share = new Share(nextShareId.incrementAndGet(), user, uk(user), fsIds,
                password == null || password.isEmpty() ? null : password, (int) request.longParam("schannel", 0));
        shares.put(share.shareId, share);
        JsonObject answer = FileService.ok();
        answer.addProperty("shareid", share.shareId);
        answer.addProperty("link", "http://" + FileService.host(request) + "/share/link?shareid=" + share.shareId
                + "&uk=" + share.uk);
        answer.addProperty("premis", share.password != null);
        return answer;
    }

    /**
     * root=1: the shared entries; fid (with or without path): the folder of that id; dir and
     * page: a page of that folder. Anyone may list; a private share needs its password as sekey.
     */
    private Object list(Request request) {
        Object opened = openShare(request, "uk");
        if (!(opened instanceof Share)) {
            return opened;
        }
        Share share = (Share) opened;
        FileTree tree = server.tree(share.user);
        List<FileTree.Entry> found;
        if ("1".equals(request.param("root"))) {
            found = new ArrayList<FileTree.Entry>();
            for (long fsId : share.fsIds) {
                FileTree.Entry entry = tree.get(fsId);
                if (entry != null) {
                    found.add(entry);
                }
            }
        } else {
            FileTree.Entry folder;
            if (request.param("fid") != null) {
                folder = tree.get(request.longParam("fid", -1));
            } else {
                folder = tree.get(request.param("dir") == null ? "" : request.param("dir"));
            }
            if (folder == null || !folder.isDir || !inShare(tree, share, folder.path)) {
                return FileService.error(ERRNO_NO_SHARE);
            }
            found = FileService.sorted(tree.list(folder.path), "name", false);
            if (request.param("page") != null) {
                int page = (int) Math.max(1, request.longParam("page", 1));
                int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
                found = found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
            }
        }
        JsonArray list = new JsonArray();
        for (FileTree.Entry entry : found) {
            list.add(files.fileJson(entry, request, true));
        }
        JsonObject answer = FileService.ok();
        answer.add("list", list);
        return answer;
    }

    /** The meta of a shared file (by path, or by fid), with its download link. */
    private Object meta(Request request) {
        Object opened = openShare(request, "uk");
        if (!(opened instanceof Share)) {
            return opened;
        }
        Share share = (Share) opened;
        FileTree tree = server.tree(share.user);
        FileTree.Entry entry = request.param("fid") != null ? tree.get(request.longParam("fid", -1))
                : tree.get(request.param("path") == null ? "" : request.param("path"));
        if (entry == null || !inShare(tree, share, entry.path)) {
            return FileService.error(FileTree.ERRNO_NOT_FOUND);
        }
        JsonObject info = files.fileJson(entry, request, true);
        if (!entry.isDir) {
            info.addProperty("dlink", FileService.downloadLink(request, entry.path));
        }
        JsonObject answer = FileService.ok();
        answer.add("info", info);
        return answer;
    }

    /**
     * Copies the files of filelist (paths in the sharer's tree) into the directory path of the
     * signed-in user, or into "/我的资源" with type=1; a taken name gets a free one.
     */
    private Object transfer(Request request) {
        String user = request.user();
        if (user == null) {
            return FileService.error(FileService.ERRNO_NOT_LOGGED_IN);
        }
        Object opened = openShare(request, "from");
        if (!(opened instanceof Share)) {
            return opened;
        }
        Share share = (Share) opened;
        JsonArray list = FileService.jsonArray(request.param("filelist"));
        if (list == null) {
            return FileService.error(FileService.ERRNO_BAD_PARAM);
        }
        String dest = "1".equals(request.param("type")) ? "/我的资源" : request.param("path");
        if (dest == null || dest.isEmpty()) {
            return FileService.error(FileService.ERRNO_BAD_PARAM);
        }
        FileTree source = server.tree(share.user);
        FileTree target = server.tree(user);
        JsonArray info = new JsonArray();
        int errno = 0;
        for (JsonElement item : list) {
            String path = item.getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("path", path);
            FileTree.Entry entry = source.get(path);
            try {
                if (entry == null || !inShare(source, share, entry.path)) {
                    throw new FileTree.Failure(FileTree.ERRNO_NOT_FOUND, path);
                }
                target.mkdir(dest);
                copyInto(source, entry, target, target.freeName(FileTree.join(dest, entry.name())));
                result.addProperty("errno", 0);
            } catch (FileTree.Failure e) {
                result.addProperty("errno", e.errno);
                errno = FileService.ERRNO_PARTLY_FAILED;
            }
            info.add(result);
        }
        JsonObject answer = FileService.error(errno);
        answer.add("info", info);
        return answer;
    }

    // ---- inside ----

    /**
     * The share of shareid, made by the user whose uk the parameter ukParam names, when sekey is
     * its password or it needs none; else the error to answer.
     */
    private Object openShare(Request request, String ukParam) {
        Share share = shares.get(request.longParam("shareid", -1));
        if (share == null || share.uk != request.longParam(ukParam, -1)) {
            return FileService.error(ERRNO_NO_SHARE);
        }
        if (share.password != null && !share.password.equals(request.param("sekey"))) {
            return FileService.error(ERRNO_WRONG_KEY);
        }
        return share;
    }

    /** Whether path is one of the shared entries or under one. */
    private static boolean inShare(FileTree tree, Share share, String path) {
        for (long fsId : share.fsIds) {
            FileTree.Entry shared = tree.get(fsId);
            if (shared != null && (path.equals(shared.path) || path.startsWith(shared.path + "/"))) {
                return true;
            }
        }
        return false;
    }

    private static void copyInto(FileTree source, FileTree.Entry entry, FileTree target, String path)
            throws FileTree.Failure {
        if (!entry.isDir) {
            target.putFile(path, entry.content, entry.localCtime, entry.localMtime);
            return;
        }
        target.mkdir(path);
        for (FileTree.Entry child : source.list(entry.path)) {
            copyInto(source, child, target, FileTree.join(path, child.name()));
        }
    }
}
