/*
 * Stand-in for the app's cloud server: file transfers on each user's FileTree. Downloads: where a
 * file can be fetched (locatedownload, two URLs of this server), the file's bytes honouring a
 * Range header (download), and a video as an HLS playlist whose segments are slices of the
 * file's bytes (streaming). Uploads: precreate answers which of the file's block md5s the server
 * lacks, upload (type=tmpfile) keeps a block by its md5, and /api/create with isdir=0 joins the
 * blocks into a file of the tree. Tests can make the next downloads fail, slow them down and read
 * back the ranges that were asked for and the blocks that came.
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PcsService {

    /** PCS error_code of a path that holds no file. */
    private static final int ERROR_FILE_NOT_EXIST = 31066;
    /** PCS error_code of a request without a signed-in user. */
    public static final int ERROR_NOT_LOGGED_IN = -6;
    /** errno of a create whose blocks the server does not hold or do not make the size. */
    private static final int ERRNO_BAD_BLOCKS = FileService.ERRNO_BAD_PARAM;

    /** Bytes of the file in one playlist segment, each given 10 seconds. */
    private static final int SEGMENT_BYTES = 64 * 1024;
    private static final int SEGMENT_SECONDS = 10;

    private final StandInServer server;

    /** Uploaded blocks by md5, for any user. */
    private final Map<String, byte[]> blocks = new ConcurrentHashMap<String, byte[]>();

    private final AtomicInteger failingDownloads = new AtomicInteger();
    private volatile long blockDelayMillis;
    private final List<String> downloadRanges = new CopyOnWriteArrayList<String>();
    private final List<String> uploadedBlocks = new CopyOnWriteArrayList<String>();

    PcsService(StandInServer server, FileService files) {
        this.server = server;
        server.route("/rest/2.0/pcs/file?locatedownload", this::locateDownload);
        server.route("/rest/2.0/pcs/file?download", this::download);
        server.route("/rest/2.0/pcs/file?streaming", this::streaming);
        server.route("/rest/2.0/pcs/file?upload", this::upload);
        server.route("/api/precreate", this::precreate);
        files.onCreateFile(this::createFile);
    }

    // ---- for tests ----

    /** The next count download requests answer 503 without a body. */
    public void failNextDownloads(int count) {
        failingDownloads.set(count);
    }

    /** Each download or block upload request waits this long before it is answered. */
    public void setBlockDelay(long millis) {
        blockDelayMillis = millis;
    }

    /** The ranges ("start-end", end empty when open) of the download requests, oldest first. */
    public List<String> downloadRanges() {
        return new ArrayList<String>(downloadRanges);
    }

    /** The md5s of the blocks uploaded, oldest first. */
    public List<String> uploadedBlocks() {
        return new ArrayList<String>(uploadedBlocks);
    }

    public void reset() {
        failingDownloads.set(0);
        blockDelayMillis = 0;
        downloadRanges.clear();
        uploadedBlocks.clear();
    }

    // ---- downloads ----

    private Object locateDownload(Request request) throws Exception {
        FileTree.Entry file = requireFile(request);
        if (file == null) {
            return pcsError(request);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("client_ip", "127.0.0.1");
        answer.addProperty("host", server.domain());
        answer.addProperty("path", "/rest/2.0/pcs/file");
        JsonArray servers = new JsonArray();
        servers.add(server.domain());
        answer.add("server", servers);
        JsonArray urls = new JsonArray();
        for (int rank = 1; rank <= 2; rank++) {
            JsonObject url = new JsonObject();
            url.addProperty("url", "http://" + server.domain() + "/rest/2.0/pcs/file?method=download&path="
                    + encode(file.path) + "&mirror=" + rank);
            url.addProperty("host", server.domain());
            url.addProperty("rank", String.valueOf(rank));
            urls.add(url);
        }
        answer.add("urls", urls);
        answer.addProperty("request_id", System.nanoTime());
        return answer;
    }

    private Object download(Request request) throws Exception {
        String range = request.headers.get("range");
        boolean ranged = range != null && range.startsWith("bytes=");
        downloadRanges.add(ranged ? range.substring("bytes=".length()).trim() : "0-");
        if (blockDelayMillis > 0) {
            Thread.sleep(blockDelayMillis);
        }
        if (failingDownloads.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return new StandInServer.Reply(503, "text/plain", new byte[0]);
        }
        FileTree.Entry file = requireFile(request);
        if (file == null) {
            return pcsError(request);
        }
        byte[] content = server.tree(request.user()).content(file.path);
        if (!ranged) {
            return new StandInServer.Reply(200, "application/octet-stream", content);
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        long start = Long.parseLong(bounds[0].trim());
        long end = bounds.length < 2 || bounds[1].trim().isEmpty() ? content.length - 1
                : Math.min(content.length - 1, Long.parseLong(bounds[1].trim()));
        if (start >= content.length || start > end) {
            return new StandInServer.Reply(416, "text/plain", new byte[0])
                    .header("Content-Range", "bytes */" + content.length);
        }
        return new StandInServer.Reply(206, "application/octet-stream",
                Arrays.copyOfRange(content, (int) start, (int) end + 1))
                .header("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
    }

    /**
     * A playlist of the file cut in SEGMENT_BYTES slices; with a range parameter, that slice.
     */
    private Object streaming(Request request) throws Exception {
        FileTree.Entry file = requireFile(request);
        if (file == null) {
            return pcsError(request);
        }
        byte[] content = server.tree(request.user()).content(file.path);
        String range = request.param("range");
        if (range != null) {
            String[] bounds = range.split("-");
            int start = Integer.parseInt(bounds[0]);
            int end = Math.min(content.length - 1, Integer.parseInt(bounds[1]));
            return new StandInServer.Reply(200, "video/MP2T", Arrays.copyOfRange(content, start, end + 1));
        }
        int segments = Math.max(1, (content.length + SEGMENT_BYTES - 1) / SEGMENT_BYTES);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
        playlist.append("#EXT-X-CYBERTRANDURATION:").append(segments * SEGMENT_SECONDS).append('\n');
        String type = request.param("type") == null ? "M3U8_AUTO_480" : request.param("type");
        for (int i = 0; i < segments; i++) {
            int start = i * SEGMENT_BYTES;
            int end = Math.min(content.length, start + SEGMENT_BYTES) - 1;
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(",\n");
            playlist.append("http://").append(server.domain()).append("/rest/2.0/pcs/file?method=streaming&path=")
                    .append(encode(file.path)).append("&type=").append(encode(type)).append("&range=")
                    .append(start).append('-').append(end).append("&len=").append(end - start + 1).append('\n');
        }
        playlist.append("#EXT-X-ENDLIST\n");
        return new StandInServer.Reply(200, "application/vnd.apple.mpegurl", playlist.toString().getBytes("UTF-8"));
    }

    /** The file the request's path names, or null (the request is then answered by pcsError). */
    private FileTree.Entry requireFile(Request request) {
        String user = request.user();
        if (user == null || request.param("path") == null) {
            return null;
        }
        FileTree.Entry entry = server.tree(user).get(request.param("path"));
        return entry == null || entry.isDir ? null : entry;
    }

    private static StandInServer.Reply pcsError(Request request) throws UnsupportedEncodingException {
        boolean signedIn = request.user() != null;
        JsonObject error = new JsonObject();
        error.addProperty("error_code", signedIn ? ERROR_FILE_NOT_EXIST : ERROR_NOT_LOGGED_IN);
        error.addProperty("error_msg", signedIn ? "file does not exist" : "user not logged in");
        error.addProperty("request_id", System.nanoTime());
        return new StandInServer.Reply(signedIn ? 404 : 403, "application/json", error.toString().getBytes("UTF-8"));
    }

    // ---- uploads ----

    private Object precreate(Request request) {
        if (request.user() == null) {
            return FileService.error(ERROR_NOT_LOGGED_IN);
        }
        JsonArray md5s = FileService.jsonArray(request.param("block_list"));
        if (md5s == null || request.param("path") == null) {
            return FileService.error(FileService.ERRNO_BAD_PARAM);
        }
        JsonArray missing = new JsonArray();
        for (JsonElement md5 : md5s) {
            if (!blocks.containsKey(md5.getAsString().toLowerCase())) {
                missing.add(md5.getAsString());
            }
        }
        JsonObject answer = FileService.ok();
        answer.addProperty("path", request.param("path"));
        answer.addProperty("return_type", missing.size() == 0 ? 2 : 1);
        answer.add("block_list", missing);
        return answer;
    }

    /**
     * Keeps the FileNode part of a multipart upload as a block; Content-MD5 gives its md5.
     */
    private Object upload(Request request) throws Exception {
        if (request.user() == null) {
            return pcsError(request);
        }
        if (blockDelayMillis > 0) {
            Thread.sleep(blockDelayMillis);
        }
        if (!"tmpfile".equals(request.param("type"))) {
            return uploadError(400, "only tmpfile uploads are served");
        }
        byte[] block = request.multipart().get("FileNode");
        if (block == null) {
            return uploadError(400, "no file in the request");
        }
        String md5 = FileTree.md5(block);
        blocks.put(md5, block);
        uploadedBlocks.add(md5);
        JsonObject answer = new JsonObject();
        answer.addProperty("md5", md5);
        answer.addProperty("request_id", System.nanoTime());
        return new StandInServer.Reply(200, "application/json", answer.toString().getBytes("UTF-8"))
                .header("Content-MD5", md5);
    }

    private static StandInServer.Reply uploadError(int status, String message) throws UnsupportedEncodingException {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", 31023);
        error.addProperty("error_msg", message);
        return new StandInServer.Reply(status, "application/json", error.toString().getBytes("UTF-8"));
    }

    /**
     * /api/create with isdir=0: the blocks of block_list joined in their order make the file. rtype
     * 0 refuses a path in use, 1 takes a free name, 2 takes a free name unless the file there has
     * the same content (which is then the answer), 3 overwrites.
     */
    private Object createFile(Request request) {
        String user = request.user();
        if (user == null) {
            return FileService.error(ERROR_NOT_LOGGED_IN);
        }
        JsonArray md5s = FileService.jsonArray(request.param("block_list"));
        String path = request.param("path");
        if (md5s == null || path == null) {
            return FileService.error(FileService.ERRNO_BAD_PARAM);
        }
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        for (JsonElement md5 : md5s) {
            byte[] block = blocks.get(md5.getAsString().toLowerCase());
            if (block == null) {
                return FileService.error(ERRNO_BAD_BLOCKS);
            }
            content.write(block, 0, block.length);
        }
        long size = request.longParam("size", content.size());
        if (size != content.size()) {
            return FileService.error(ERRNO_BAD_BLOCKS);
        }
        FileTree tree = server.tree(user);
        String rtype = request.param("rtype") == null ? "0" : request.param("rtype");
        try {
            FileTree.Entry existing = tree.get(path);
            FileTree.Entry entry;
            if (existing == null || "3".equals(rtype)) {
                entry = tree.putFile(path, content.toByteArray());
            } else if ("2".equals(rtype) && !existing.isDir
                    && existing.md5.equalsIgnoreCase(FileTree.md5(content.toByteArray()))) {
                entry = existing;
            } else if ("1".equals(rtype) || "2".equals(rtype)) {
                entry = tree.putNewFile(path, content.toByteArray());
            } else {
                return FileService.error(FileTree.ERRNO_EXISTS);
            }
            JsonObject answer = FileService.ok();
            answer.addProperty("fs_id", entry.fsId);
            answer.addProperty("path", entry.path);
            answer.addProperty("server_filename", entry.name());
            answer.addProperty("size", entry.size);
            answer.addProperty("md5", entry.md5);
            answer.addProperty("ctime", entry.ctime);
            answer.addProperty("mtime", entry.mtime);
            answer.addProperty("isdir", 0);
            answer.addProperty("category", entry.category);
            return answer;
        } catch (FileTree.Failure e) {
            return FileService.error(e.errno);
        }
    }

    // ---- inside ----

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }
}
