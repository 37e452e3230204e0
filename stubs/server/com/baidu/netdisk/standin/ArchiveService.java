/*
 * Stand-in for the app's cloud server: looking into files without downloading them. "unzip"
 * lists a folder of a zip archive in the user's tree (or in a share) page by page,
 * "unzipdownload" gives one member's bytes, and the offline download service's "query_sinfo"
 * reads the files of a torrent. Everything is read from the stored bytes.
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Answers archive and torrent requests from stored file bytes. unzip and unzipdownload find the
 * file through archiveOf, which uses the share owner's tree when shareid and uk are both given and
 * the signed-in user's tree otherwise, and then read it with ZipInputStream. query_sinfo decodes a
 * torrent with the Bencode reader and hashes the raw bytes of its top-level info value with SHA-1.
 * Folders that appear only in member paths are listed too.
 */
public final class ArchiveService {

    /** errno (or error_code) of a file that is not an archive (or torrent) that can be read. */
    private static final int ERRNO_NOT_ARCHIVE = 31;

    private final StandInServer server;
    private final ShareService shares;

    ArchiveService(StandInServer server, ShareService shares) {
        this.server = server;
        this.shares = shares;
        server.route("/api/unzip", this::unzip);
        server.route("/rest/2.0/pcs/file?unzipdownload", this::unzipDownload);
        server.route("/rest/2.0/services/cloud_dl?query_sinfo", this::querySInfo);
    }

    /** A member of an archive: its size, or -1 for a folder. */
    private static final class Member {
        final String name;
        final long size;

        Member(String name, long size) {
            this.name = name;
            this.size = size;
        }
    }

    /**
     * The entries directly inside subpath ("/" for the top) of the archive path: folders first,
     * then by name, from start on, at most limit; total counts them all.
     */
    private Object unzip(Request request) {
        FileTree.Entry archive = archiveOf(request);
        if (archive == null) {
            return request.user() == null && request.param("shareid") == null
                    ? FileService.error(FileService.ERRNO_NOT_LOGGED_IN) : FileService.error(FileTree.ERRNO_NOT_FOUND);
        }
        Map<String, Member> members = read(archive.content);
        if (members == null) {
            return FileService.error(ERRNO_NOT_ARCHIVE);
        }
        String folder = trimSlashes(request.param("subpath"));
        String prefix = folder.isEmpty() ? "" : folder + "/";
        List<Member> children = new ArrayList<Member>();
        for (Member member : members.values()) {
            if (member.name.startsWith(prefix) && member.name.length() > prefix.length()
                    && member.name.indexOf('/', prefix.length()) < 0) {
                children.add(member);
            }
        }
        // Folders, whose size is -1, come before files, and each group is ordered by name; a
        // folder "a" with files "a.txt" and "b" lists as a, a.txt, b.
        children.sort((a, b) -> (a.size < 0) != (b.size < 0) ? (a.size < 0 ? -1 : 1) : a.name.compareTo(b.name));
        int start = (int) Math.max(0, request.longParam("start", 0));
        int limit = (int) Math.max(0, request.longParam("limit", 100));
        JsonArray list = new JsonArray();
        // start and limit are clamped at zero, but total is still the full count: with 5 children,
        // start 4 and limit 100, the list holds one entry and total is 5.
        for (int i = start; i < children.size() && list.size() < limit; i++) {
            Member member = children.get(i);
            JsonObject file = new JsonObject();
            file.addProperty("file_name", member.name.substring(prefix.length()));
            file.addProperty("isdir", member.size < 0 ? 1 : 0);
            file.addProperty("size", Math.max(0, member.size));
            list.add(file);
        }
        JsonObject answer = FileService.ok();
        answer.addProperty("total", children.size());
        answer.addProperty("time", 0);
        answer.add("list", list);
        return answer;
    }

    /** The bytes of the member subpath ("/dir/a.jpg") of the archive path. */
    private Object unzipDownload(Request request) throws IOException {
        FileTree.Entry archive = archiveOf(request);
        if (archive == null) {
            return FileService.error(FileTree.ERRNO_NOT_FOUND);
        }
        String wanted = trimSlashes(request.param("subpath"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive.content));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && trimSlashes(entry.getName()).equals(wanted)) {
                    return new StandInServer.Reply(200, "application/octet-stream", Request.readAll(zip));
                }
            }
        } finally {
            zip.close();
        }
        return FileService.error(FileTree.ERRNO_NOT_FOUND);
    }

    /**
     * The torrent source_path of the user: its info hash, name, total size and files. Errors come
     * as error_code, the way the offline download service answers.
     */
    private Object querySInfo(Request request) {
        String user = request.user();
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", System.nanoTime());
        if (user == null) {
            answer.addProperty("error_code", FileService.ERRNO_NOT_LOGGED_IN);
            return answer;
        }
        FileTree.Entry torrent = server.tree(user).get(request.param("source_path") == null ? ""
                : request.param("source_path"));
        if (torrent == null || torrent.isDir) {
            answer.addProperty("error_code", FileTree.ERRNO_NOT_FOUND);
            return answer;
        }
        JsonObject info = readTorrent(torrent.content);
        if (info == null) {
            answer.addProperty("error_code", ERRNO_NOT_ARCHIVE);
            return answer;
        }
        answer.add("torrent_info", info);
        answer.addProperty("total", info.getAsJsonArray("file_info").size());
        return answer;
    }

    // ---- zip ----

    private FileTree.Entry archiveOf(Request request) {
        String path = request.param("path");
        if (path == null) {
            return null;
        }
        FileTree tree = null;
        if (request.param("shareid") != null && request.param("uk") != null) {
            String owner = shares.ownerOf(request.longParam("shareid", -1), request.longParam("uk", -1), path);
            tree = owner == null ? null : server.tree(owner);
        } else if (request.user() != null) {
            tree = server.tree(request.user());
        }
        FileTree.Entry entry = tree == null ? null : tree.get(path);
        return entry == null || entry.isDir ? null : entry;
    }

    /** The members of a zip by name, folders included (also those only implied by paths); null if unreadable. */
    private static Map<String, Member> read(byte[] content) {
        Map<String, Member> members = new TreeMap<String, Member>();
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content));
            try {
                ZipEntry entry;
                int count = 0;
                while ((entry = zip.getNextEntry()) != null) {
                    count++;
                    String name = trimSlashes(entry.getName());
                    if (name.isEmpty()) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        members.put(name, new Member(name, -1));
                    } else {
                        members.put(name, new Member(name, Request.readAll(zip).length));
                    }
                    // Every slash after position 0 adds the folder up to that slash, so
                    // "x/y/z.txt" also records "x" and "x/y" as folders.
                    for (int slash = name.indexOf('/'); slash > 0; slash = name.indexOf('/', slash + 1)) {
                        String folder = name.substring(0, slash);
                        if (!members.containsKey(folder)) {
                            members.put(folder, new Member(folder, -1));
                        }
                    }
                }
                // A stream that yields no entries at all counts as not an archive.
                return count == 0 ? null : members;
            } finally {
                zip.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String trimSlashes(String path) {
        String trimmed = path == null ? "" : path.replace('\\', '/');
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    // ---- torrent ----

    /** The info dictionary of a bencoded torrent as the service answers it; null if not a torrent. */
    private static JsonObject readTorrent(byte[] content) {
        try {
            Bencode decoder = new Bencode(content);
            Object root = decoder.next();
            if (!(root instanceof Map) || decoder.infoStart < 0) {
                return null;
            }
            Object infoValue = ((Map<?, ?>) root).get("info");
            if (!(infoValue instanceof Map)) {
                return null;
            }
            Map<?, ?> info = (Map<?, ?>) infoValue;
            String name = text(info.get("name"));
            JsonArray files = new JsonArray();
            long total = 0;
            Object list = info.get("files");
            if (list instanceof List) {
                for (Object item : (List<?>) list) {
                    Map<?, ?> file = (Map<?, ?>) item;
                    StringBuilder path = new StringBuilder(name == null ? "" : name);
                    for (Object part : (List<?>) file.get("path")) {
                        path.append('/').append(text(part));
                    }
                    long length = (Long) file.get("length");
                    files.add(fileInfo(path.toString(), length));
                    total += length;
                }
            } else {
                long length = (Long) info.get("length");
                files.add(fileInfo(name, length));
                total = length;
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // The hash covers the exact input bytes of the info value rather than a re-encoding,
            // which is why Bencode records infoStart and infoEnd.
            sha1.update(content, decoder.infoStart, decoder.infoEnd - decoder.infoStart);
            StringBuilder hash = new StringBuilder();
            for (byte b : sha1.digest()) {
                hash.append(String.format("%02x", b & 0xff));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("sha1", hash.toString());
            answer.addProperty("name", name);
            answer.addProperty("total_size", total);
            answer.add("file_info", files);
            return answer;
        } catch (RuntimeException | java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static JsonObject fileInfo(String name, long size) {
        JsonObject file = new JsonObject();
        file.addProperty("file_name", name);
        file.addProperty("size", size);
        return file;
    }

    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
    }

    /** A bencode reader that notes where the top-level "info" value lies, for its hash. */
    private static final class Bencode {
        private final byte[] data;
        private int at;
        private int depth;
        int infoStart = -1;
        int infoEnd = -1;

        Bencode(byte[] data) {
            this.data = data;
        }

        Object next() {
            byte b = data[at];
            if (b == 'i') {
                int end = indexOf('e', at);
                long value = Long.parseLong(new String(data, at + 1, end - at - 1, StandardCharsets.US_ASCII));
                at = end + 1;
                return value;
            }
            if (b == 'l') {
                at++;
                depth++;
                List<Object> list = new ArrayList<Object>();
                while (data[at] != 'e') {
                    list.add(next());
                }
                at++;
                depth--;
                return list;
            }
            if (b == 'd') {
                at++;
                depth++;
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                while (data[at] != 'e') {
                    String key = text(next());
                    // Only a key at depth 1, which is the root dictionary, marks the info span,
                    // and start is taken before its value is read.
                    boolean info = depth == 1 && "info".equals(key);
                    int start = at;
                    map.put(key, next());
                    if (info) {
                        infoStart = start;
                        infoEnd = at;
                    }
                }
                at++;
                depth--;
                return map;
            }
            int colon = indexOf(':', at);
            int length = Integer.parseInt(new String(data, at, colon - at, StandardCharsets.US_ASCII));
            byte[] value = new byte[length];
            System.arraycopy(data, colon + 1, value, 0, length);
            at = colon + 1 + length;
            return value;
        }

        private int indexOf(char c, int from) {
            for (int i = from; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            throw new IllegalArgumentException("no " + c);
        }
    }
}
