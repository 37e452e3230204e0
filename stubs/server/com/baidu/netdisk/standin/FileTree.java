/*
 * Stand-in for the app's cloud server: one user's cloud files in memory. Each entry has a path,
 * a directory flag, size, md5, fs_id, server ctime/mtime (seconds), a category and, for files,
 * its content bytes. Every change is written to a log whose sequence number is the diff cursor.
 * StandInServer.tree(user) gives the tree of a user (BDUSS); the file, share, image and transfer
 * services all read and change the same tree.
 *
 * The pan "/api/create" request serves both the file service (isdir=1: a directory) and uploads
 * (isdir=0: a file made of uploaded blocks). FileService registers the route and hands the file
 * case to the handler the upload side gives FileService.onCreateFile.
 */
package com.baidu.netdisk.standin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FileTree {

    public static final int CATEGORY_VIDEO = 1;
    private static final int CATEGORY_AUDIO = 2;
    public static final int CATEGORY_IMAGE = 3;
    private static final int CATEGORY_DOCUMENT = 4;
    private static final int CATEGORY_APP = 5;
    private static final int CATEGORY_OTHER = 6;
    private static final int CATEGORY_TORRENT = 7;

    /** Server error numbers, as the app's parsers read them from "errno". */
    private static final int ERRNO_INVALID_NAME = -7;
    public static final int ERRNO_EXISTS = -8;
    public static final int ERRNO_NOT_FOUND = -9;

    /** fs_ids are unique across all users, as on the real service. */
    private static final AtomicLong NEXT_FS_ID = new AtomicLong(100000);

    /** One file or directory. Entries handed out are copies: change the tree through its methods. */
    public static final class Entry {
        public String path;
        public boolean isDir;
        public long size;
        public String md5;
        public long fsId;
        public long ctime;
        public long mtime;
        /** The times of the file on the device it was uploaded from (seconds). */
        public long localCtime;
        public long localMtime;
        public int category;
        public byte[] content;

        public String name() {
            return FileTree.name(path);
        }

        public String parent() {
            return FileTree.parent(path);
        }

        Entry copy() {
            Entry entry = new Entry();
            entry.path = path;
            entry.isDir = isDir;
            entry.size = size;
            entry.md5 = md5;
            entry.fsId = fsId;
            entry.ctime = ctime;
            entry.mtime = mtime;
            entry.localCtime = localCtime;
            entry.localMtime = localMtime;
            entry.category = category;
            entry.content = content;
            return entry;
        }
    }

    /** One logged change: the entry as it was added or changed, or as it was when deleted. */
    public static final class Change {
        public final long cursor;
        public final Entry entry;
        public final boolean deleted;

        Change(long cursor, Entry entry, boolean deleted) {
            this.cursor = cursor;
            this.entry = entry;
            this.deleted = deleted;
        }
    }

    /** A request the tree refuses, with the errno the server answers. */
    public static final class Failure extends Exception {
        public final int errno;

        public Failure(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    private final Map<String, Entry> entries = new TreeMap<String, Entry>();
    private final List<Change> log = new ArrayList<Change>();
    private long cursor;
    private long quota = 2L * 1024 * 1024 * 1024 * 1024;

    FileTree() {
        Entry root = new Entry();
        root.path = "/";
        root.isDir = true;
        root.fsId = NEXT_FS_ID.incrementAndGet();
        root.category = CATEGORY_OTHER;
        root.ctime = root.mtime = root.localCtime = root.localMtime = now();
        entries.put("/", root);
    }

    // ---- reading ----

    public synchronized Entry get(String path) {
        Entry entry = entries.get(normalize(path));
        return entry == null ? null : entry.copy();
    }

    public synchronized Entry get(long fsId) {
        for (Entry entry : entries.values()) {
            if (entry.fsId == fsId) {
                return entry.copy();
            }
        }
        return null;
    }

    /** The entries directly inside a directory, by path; null if there is no such directory. */
    public synchronized List<Entry> list(String dir) {
        String path = normalize(dir);
        Entry parent = entries.get(path);
        if (parent == null || !parent.isDir) {
            return null;
        }
        List<Entry> children = new ArrayList<Entry>();
        for (Entry entry : entries.values()) {
            if (!"/".equals(entry.path) && path.equals(parent(entry.path))) {
                children.add(entry.copy());
            }
        }
        return children;
    }

    /** Every file (not directory) of a category, anywhere in the tree, by path. */
    public synchronized List<Entry> byCategory(int category) {
        List<Entry> found = new ArrayList<Entry>();
        for (Entry entry : entries.values()) {
            if (!entry.isDir && entry.category == category) {
                found.add(entry.copy());
            }
        }
        return found;
    }

    /** Every entry but the root, by path. */
    public synchronized List<Entry> all() {
        List<Entry> found = new ArrayList<Entry>();
        for (Entry entry : entries.values()) {
            if (!"/".equals(entry.path)) {
                found.add(entry.copy());
            }
        }
        return found;
    }

    public synchronized long used() {
        long used = 0;
        for (Entry entry : entries.values()) {
            used += entry.isDir ? 0 : entry.size;
        }
        return used;
    }

    public synchronized long quota() {
        return quota;
    }

    public synchronized void setQuota(long bytes) {
        quota = bytes;
    }

    // ---- the change log ----

    /** The cursor after the last change. */
    public synchronized long cursor() {
        return cursor;
    }

    /** The changes made after a cursor, oldest first. */
    public synchronized List<Change> changesSince(long since) {
        List<Change> changes = new ArrayList<Change>();
        for (Change change : log) {
            if (change.cursor > since) {
                changes.add(change);
            }
        }
        return changes;
    }

    // ---- changing ----

    /** Makes a directory and any missing parents; an existing directory is answered as it is. */
    public synchronized Entry mkdir(String dir) throws Failure {
        String path = checkName(dir);
        Entry entry = entries.get(path);
        if (entry != null) {
            if (!entry.isDir) {
                throw new Failure(ERRNO_EXISTS, path + " is a file");
            }
            return entry.copy();
        }
        if (!"/".equals(path)) {
            mkdir(parent(path));
        }
        entry = new Entry();
        entry.path = path;
        entry.isDir = true;
        entry.fsId = NEXT_FS_ID.incrementAndGet();
        entry.category = CATEGORY_OTHER;
        entry.ctime = entry.mtime = entry.localCtime = entry.localMtime = now();
        entries.put(path, entry);
        logChange(entry, false);
        return entry.copy();
    }

    /**
     * Stores a file with this content (its parents made as needed), replacing a file at that
     * path; size, md5 and category follow from the content and the name. Its device times are
     * the server's time.
     */
    public synchronized Entry putFile(String file, byte[] content) throws Failure {
        long now = now();
        return putFile(file, content, now, now);
    }

    /**
     * Stores a file as putFile(file, content) does, with the times it had on the device it came
     * from (seconds), as an upload gives them.
     */
    public synchronized Entry putFile(String file, byte[] content, long localCtime, long localMtime)
            throws Failure {
        String path = checkName(file);
        Entry entry = entries.get(path);
        if (entry != null && entry.isDir) {
            throw new Failure(ERRNO_EXISTS, path + " is a directory");
        }
        mkdir(parent(path));
        long now = now();
        if (entry == null) {
            entry = new Entry();
            entry.path = path;
            entry.fsId = NEXT_FS_ID.incrementAndGet();
            entry.ctime = now;
            entries.put(path, entry);
        }
        entry.content = content == null ? new byte[0] : content.clone();
        entry.size = entry.content.length;
        entry.md5 = md5(entry.content);
        entry.category = categoryOf(path);
        entry.mtime = now;
        entry.localCtime = localCtime;
        entry.localMtime = localMtime;
        logChange(entry, false);
        return entry.copy();
    }

    /** Stores a file under a free name: "a.txt" taken gives "a(1).txt", as an upload without overwrite. */
    public synchronized Entry putNewFile(String file, byte[] content) throws Failure {
        return putFile(freePath(normalize(file)), content);
    }

    /** A path like this one that is free in the tree: the path itself, or "a(1).txt" and so on. */
    public synchronized String freeName(String path) {
        return freePath(normalize(path));
    }

    /** The content of a file, or null if there is no such file. */
    public synchronized byte[] content(String path) {
        Entry entry = entries.get(normalize(path));
        return entry == null || entry.isDir ? null : entry.content.clone();
    }

    /** Renames an entry in its directory; returns the new entry. */
    public synchronized Entry rename(String path, String newName) throws Failure {
        if (newName == null || newName.isEmpty() || newName.contains("/")) {
            throw new Failure(ERRNO_INVALID_NAME, "bad name " + newName);
        }
        Entry entry = require(path);
        return relocate(entry, join(entry.parent(), newName), false);
    }

    /** Moves an entry into a directory under a name (its own name if null). */
    public synchronized Entry move(String path, String destDir, String newName) throws Failure {
        Entry entry = require(path);
        Entry dest = require(destDir);
        if (!dest.isDir) {
            throw new Failure(ERRNO_NOT_FOUND, destDir + " is not a directory");
        }
        String target = join(dest.path, newName == null || newName.isEmpty() ? entry.name() : newName);
        if (entry.isDir && (target + "/").startsWith(entry.path + "/")) {
            throw new Failure(ERRNO_INVALID_NAME, "can't move a directory into itself");
        }
        return relocate(entry, target, false);
    }

    /** Copies an entry (with what it holds) into a directory under a name (its own name if null). */
    public synchronized Entry copy(String path, String destDir, String newName) throws Failure {
        Entry entry = require(path);
        Entry dest = require(destDir);
        if (!dest.isDir) {
            throw new Failure(ERRNO_NOT_FOUND, destDir + " is not a directory");
        }
        String target = join(dest.path, newName == null || newName.isEmpty() ? entry.name() : newName);
        if (entry.isDir && (target + "/").startsWith(entry.path + "/")) {
            throw new Failure(ERRNO_INVALID_NAME, "can't copy a directory into itself");
        }
        return relocate(entry, target, true);
    }

    /** Deletes an entry and everything under it. */
    public synchronized void delete(String path) throws Failure {
        Entry entry = require(path);
        if ("/".equals(entry.path)) {
            throw new Failure(ERRNO_INVALID_NAME, "can't delete the root");
        }
        for (Entry child : subtree(entry.path)) {
            entries.remove(child.path);
            logChange(child, true);
        }
    }

    // ---- inside ----

    private Entry require(String path) throws Failure {
        Entry entry = path == null ? null : entries.get(normalize(path));
        if (entry == null) {
            throw new Failure(ERRNO_NOT_FOUND, "no such file " + path);
        }
        return entry;
    }

    /** Moves or copies an entry and its subtree to a free target path. */
    private Entry relocate(Entry entry, String target, boolean keep) throws Failure {
        checkName(target);
        if (entries.containsKey(target)) {
            throw new Failure(ERRNO_EXISTS, target + " exists");
        }
        String from = entry.path;
        long now = now();
        Entry moved = null;
        for (Entry child : subtree(from)) {
            Entry next = child.copy();
            next.path = target + child.path.substring(from.length());
            if (keep) {
                next.fsId = NEXT_FS_ID.incrementAndGet();
                next.ctime = now;
            } else {
                entries.remove(child.path);
                logChange(child, true);
            }
            next.mtime = now;
            entries.put(next.path, next);
            logChange(next, false);
            if (moved == null) {
                moved = next;
            }
        }
        return moved.copy();
    }

    /** An entry and all entries under it, parents first. */
    private List<Entry> subtree(String path) {
        List<Entry> found = new ArrayList<Entry>();
        for (Entry entry : entries.values()) {
            if (entry.path.equals(path) || entry.path.startsWith(path + "/")) {
                found.add(entry);
            }
        }
        Collections.sort(found, (a, b) -> a.path.length() - b.path.length());
        return found;
    }

    private void logChange(Entry entry, boolean deleted) {
        log.add(new Change(++cursor, entry.copy(), deleted));
    }

    private String freePath(String path) {
        if (!entries.containsKey(path)) {
            return path;
        }
        String name = name(path);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = join(parent(path), base + "(" + i + ")" + ext);
            if (!entries.containsKey(candidate)) {
                return candidate;
            }
        }
    }

    private static String checkName(String path) throws Failure {
        if (path == null || !path.startsWith("/")) {
            throw new Failure(ERRNO_INVALID_NAME, "bad path " + path);
        }
        String normal = normalize(path);
        for (String part : normal.split("/")) {
            if (part.equals(".") || part.equals("..")) {
                throw new Failure(ERRNO_INVALID_NAME, "bad path " + path);
            }
        }
        return normal;
    }

    /** A path without a trailing slash or doubled slashes; "/" for the root. */
    public static String normalize(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String normal = path.replaceAll("/+", "/");
        if (!normal.startsWith("/")) {
            normal = "/" + normal;
        }
        if (normal.length() > 1 && normal.endsWith("/")) {
            normal = normal.substring(0, normal.length() - 1);
        }
        return normal;
    }

    public static String name(String path) {
        String normal = normalize(path);
        return "/".equals(normal) ? "" : normal.substring(normal.lastIndexOf('/') + 1);
    }

    public static String parent(String path) {
        String normal = normalize(path);
        int slash = normal.lastIndexOf('/');
        return slash <= 0 ? "/" : normal.substring(0, slash);
    }

    public static String join(String dir, String name) {
        return normalize(dir + "/" + name);
    }

    public static String md5(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The category the service gives a file by its extension. */
    private static int categoryOf(String path) {
        String name = name(path).toLowerCase(Locale.US);
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "mp4": case "mov": case "avi": case "mkv": case "flv": case "rmvb": case "rm":
            case "wmv": case "3gp": case "m4v": case "ts": case "mpg": case "mpeg":
                return CATEGORY_VIDEO;
            case "mp3": case "wav": case "aac": case "m4a": case "flac": case "ogg": case "wma":
            case "amr":
                return CATEGORY_AUDIO;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return CATEGORY_IMAGE;
            case "txt": case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt":
            case "pptx": case "rtf":
                return CATEGORY_DOCUMENT;
            case "apk": case "exe": case "ipa":
                return CATEGORY_APP;
            case "torrent":
                return CATEGORY_TORRENT;
            default:
                return CATEGORY_OTHER;
        }
    }

    /**
     * The length in seconds of an MP4/MOV video, read from its movie header (mvhd box); 0 when
     * the content is no such video.
     */
    public static long videoDuration(byte[] content) {
        if (content == null) {
            return 0;
        }
        int moov = findBox(content, 0, content.length, "moov");
        if (moov < 0) {
            return 0;
        }
        int moovEnd = moov + (int) boxSize(content, moov, content.length);
        int mvhd = findBox(content, moov + 8, moovEnd, "mvhd");
        if (mvhd < 0 || mvhd + 32 > content.length) {
            return 0;
        }
        int at = mvhd + 8;
        int version = content[at] & 0xff;
        long timescale;
        long duration;
        if (version == 1) {
            timescale = readInt(content, at + 20, 4);
            duration = readInt(content, at + 24, 8);
        } else {
            timescale = readInt(content, at + 12, 4);
            duration = readInt(content, at + 16, 4);
        }
        return timescale <= 0 ? 0 : (duration + timescale / 2) / timescale;
    }

    /** The offset of the first box of this type between from and to, or -1. */
    private static int findBox(byte[] data, int from, int to, String type) {
        int at = from;
        while (at + 8 <= to) {
            long size = boxSize(data, at, to);
            if (size < 8) {
                return -1;
            }
            if (type.equals(new String(data, at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1))) {
                return at;
            }
            at += size;
        }
        return -1;
    }

    private static long boxSize(byte[] data, int at, int to) {
        long size = readInt(data, at, 4);
        if (size == 1 && at + 16 <= data.length) {
            size = readInt(data, at + 8, 8);
        } else if (size == 0) {
            size = to - at;
        }
        return size;
    }

    private static long readInt(byte[] data, int at, int length) {
        long value = 0;
        for (int i = 0; i < length && at + i < data.length; i++) {
            value = (value << 8) | (data[at + i] & 0xff);
        }
        return value;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
