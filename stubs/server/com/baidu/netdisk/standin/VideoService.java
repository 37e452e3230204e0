/*
 * Stand-in for the app's cloud server: the director service (pan /director/... and the pan /api
 * requests of the video app). Users (by BDUSS) have the uk ShareService gives them and a nickname; their videos, likes, play
 * counts and accusations live in memory and change with the requests. A video is made from the
 * image fs_ids, theme and music the app sends: it stays "creating" for makeMillis, then is made,
 * and it is published with a description and tags. Each video gets a cover PNG and an HLS
 * playlist (m3u8 with MPEG-TS segments of null packets, one per image) that this service serves.
 * The themes, music, tags, Weibo share text and local music limits are published as sections of
 * the client config (ConfigService). A few authors, published videos and hot resources are
 * seeded so that lists are not empty.
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class VideoService {

    /** Video status as the app reads it: being made, made (a draft), published. */
    private static final int STATUS_CREATING = 1;
    public static final int STATUS_MADE = 2;
    private static final int STATUS_PUBLISHED = 3;

    /** Error numbers, as the app's ErrorCode names them. */
    private static final int ERRNO_PARAMS = 2;
    public static final int ERRNO_NOT_LOGGED_IN = -6;
    private static final int ERRNO_FILE_NOT_FOUND = -9;
    private static final int ERRNO_LIKED = -43;
    private static final int ERRNO_NOT_LIKED = -44;
    private static final int ERRNO_VIDEO_NOT_FOUND = 4101;
    private static final int ERRNO_VIDEO_DELETED = 4106;
    private static final int ERRNO_DRAFTS_FULL = 4107;
    private static final int ERRNO_TOO_MANY_IMAGES = 4108;
    private static final int ERRNO_TOO_MANY_REQUESTS = 4109;
    public static final int ERRNO_NICKNAME_TAKEN = 4111;
    private static final int ERRNO_NICKNAME_INVALID = 4112;
    private static final int ERRNO_NICKNAME_LIMIT = 4113;

    /** Limits of one user: images in a video, unpublished videos, videos being made at once. */
    private static final int MAX_IMAGES = 30;
    private static final int MAX_DRAFTS = 10;
    private static final int MAX_CREATING = 5;

    /** The longest nickname, in characters, and how often a user may change it. */
    private static final int MAX_NICKNAME_LENGTH = 14;
    private static final int NICKNAME_CHANGES = 3;

    /** Music ids the app sends without a track: no music, and the user's own (local) music. */
    private static final int MUSIC_NONE = 0;
    private static final int MUSIC_LOCAL = 1;

    /** The task "first publish" that becomeVip reports. */
    private static final int TASK_FIRST_PUBLISH = 11;

    /** Seconds each image shows in a made video. */
    private static final int SECONDS_PER_IMAGE = 3;

    /** One user of the director. */
    public static final class Person {
        public final long uk;
        public String nickname = "";
        public String directorName = "";
        /** 1 an ordinary user, 2 a signed director. */
        public int userType = 1;
        public int nicknameChanges;
        public int directorNameChanges;

        Person(long uk) {
            this.uk = uk;
        }
    }

    /** One video. */
    public static final class Video {
        public final long id;
        public final long uk;
        public final long fsId;
        public final String shortCode;
        public long themeId;
        public long musicId;
        public List<Long> imageFsIds = new ArrayList<Long>();
        public List<Long> musicFsIds = new ArrayList<Long>();
        public String desc = "";
        public List<String> tags = new ArrayList<String>();
        public int status = STATUS_CREATING;
        public boolean published;
        public boolean deleted;
        /** 1 when review refused the video: it is then shown to its author only. */
        public int misStatus;
        public int playCount;
        public final Set<Long> likers = new LinkedHashSet<Long>();
        public int score;
        /** Seconds. */
        public long ctime;
        public long mtime;
        /** When a video being made is made (ms). */
        long readyAt;
        public byte[] cover;
        public int coverWidth = 640;
        public int coverHeight = 360;
        long coverFsId;

        Video(long id, long uk, long fsId, String shortCode) {
            this.id = id;
            this.uk = uk;
            this.fsId = fsId;
            this.shortCode = shortCode;
        }

        public String md5() {
            return VideoService.md5(("video " + id + " " + themeId + " " + musicId + " " + imageFsIds)
                    .getBytes(UTF8));
        }
    }

    private static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

    private static final String[][] THEMES = {
            // id, name, default music, recommended music
            {"1", "Travel", "101", "101,102"},
            {"2", "Birthday", "102", "102,103"},
            {"3", "Family", "103", "103,101"},
            {"4", "Sport", "104", "104,102"},
    };

    private static final String[][] MUSIC = {
            // id, name, type
            {"101", "Morning Walk", "light"},
            {"102", "Party Time", "happy"},
            {"103", "Sunday", "calm"},
            {"104", "Run", "fast"},
    };

    private final StandInServer server;

    /** How long making a video takes (ms); tests may shorten it. */
    public volatile long makeMillis = 1000;

    private final Map<String, Person> people = new ConcurrentHashMap<String, Person>();
    private final Map<Long, Person> peopleByUk = new ConcurrentHashMap<Long, Person>();
    private final Map<Long, Video> videos = new ConcurrentHashMap<Long, Video>();
    private final Map<String, Long> shortCodes = new ConcurrentHashMap<String, Long>();
    private final List<String> tags = new CopyOnWriteArrayList<String>();
    private final List<String[]> hotResources = new CopyOnWriteArrayList<String[]>();
    /** Accusations as "uk video type" lines. */
    private final List<String> accusations = new CopyOnWriteArrayList<String>();
    /** Reported tasks as "uk type" lines. */
    private final List<String> tasks = new CopyOnWriteArrayList<String>();

    private long nextVideoId = 5001;
    private long nextFsId = 7000001;

    VideoService(StandInServer server) {
        this.server = server;
        server.route("/director/create", this::create);
        server.route("/director/setCover", this::setCover);
        server.route("/director/hotlist", this::hotList);
        server.route("/director/list", this::list);
        server.route("/director/info", this::info);
        server.route("/director/count", this::count);
        server.route("/director/like/add", request -> like(request, true));
        server.route("/director/like/del", request -> like(request, false));
        server.route("/director/accuse", this::accuse);
        server.route("/director/delete", this::delete);
        server.route("/director/nickname/query", this::queryNickname);
        server.route("/director/nickname/update", this::updateNickname);
        server.route("/director/publish", this::publish);
        server.route("/director/score", this::score);
        server.route("/api/resource/hotlist", this::hotResources);
        server.route("/api/sharedownload", this::shareDownload);
        server.route("/api/videosdk/update", this::videoSdk);
        server.route("/api/task/create", this::createTask);
        seed();
    }

    // ----- what tests and other services use

    /** The user behind a BDUSS, made on first use with a new uk and no nickname. */
    public synchronized Person person(String user) {
        Person person = people.get(user);
        if (person == null) {
            // One uk per user across the service: the share side gives it.
            person = new Person(server.shares.uk(user));
            people.put(user, person);
            peopleByUk.put(person.uk, person);
        }
        return person;
    }

    public Video video(long id) {
        return videos.get(id);
    }

    /** The ids of a user's videos that are not deleted, oldest first. */
    public synchronized List<Long> videosOf(long uk) {
        List<Long> ids = new ArrayList<Long>();
        for (Video video : sorted(videos.values(), BY_ID)) {
            if (video.uk == uk && !video.deleted) {
                ids.add(video.id);
            }
        }
        return ids;
    }

    public List<String> accusations() {
        return new ArrayList<String>(accusations);
    }

    public List<String> tasks() {
        return new ArrayList<String>(tasks);
    }

    /**
     * Publishes the director's config sections (themes, music, tags, Weibo share text, local music
     * limits). Their file URLs name this server, so this runs once it listens.
     */
    public synchronized void publishConfig() {
        StringBuilder themes = new StringBuilder();
        for (String[] theme : THEMES) {
            if (themes.length() > 0) {
                themes.append(',');
            }
            String id = theme[0];
            themes.append("{\"theme_id\":").append(id)
                    .append(",\"theme_name\":").append(StandInServer.quote(url("/director/file/theme/name/" + theme[1] + ".png")))
                    .append(",\"default_music_id\":").append(theme[2])
                    .append(",\"default_music_name\":").append(StandInServer.quote(musicName(theme[2])))
                    .append(",\"thumbnail_url\":").append(StandInServer.quote(url("/director/file/theme/" + id + ".png")))
                    .append(",\"video_url\":").append(StandInServer.quote(url("/director/file/theme/" + id + ".mp4")))
                    .append(",\"hot_type\":").append("1".equals(id) ? 1 : 0)
                    .append(",\"recommend_music\":[").append(theme[3]).append("]}");
        }
        publishSection("director_theme", "theme_list", "[" + themes + "]");

        StringBuilder music = new StringBuilder();
        for (String[] track : MUSIC) {
            if (music.length() > 0) {
                music.append(',');
            }
            music.append("{\"music_id\":").append(track[0])
                    .append(",\"music_name\":").append(StandInServer.quote(track[1]))
                    .append(",\"type\":").append(StandInServer.quote(track[2]))
                    .append(",\"icon_url\":").append(StandInServer.quote(url("/director/file/music/" + track[0] + ".png")))
                    .append(",\"url\":").append(StandInServer.quote(url("/director/file/music/" + track[0] + ".mp3")))
                    .append('}');
        }
        publishSection("director_music", "music_list", "[" + music + "]");

        StringBuilder tagList = new StringBuilder();
        for (String tag : tags) {
            if (tagList.length() > 0) {
                tagList.append(',');
            }
            tagList.append(StandInServer.quote(tag));
        }
        publishSection("director_tags", "tags", "[" + tagList + "]");

        server.config.publish("director_weiboshare",
                "{\"content\":" + StandInServer.quote("I made this video with Director, have a look") + "}");
        // Durations in seconds, sizes in bytes.
        server.config.publish("director_localmusic_limit",
                "{\"duration_min\":10,\"duration_max\":600,\"size_min\":10240,\"size_max\":20971520}");
    }

    private void publishSection(String name, String listKey, String list) {
        int version = server.config.version(name) + 1;
        server.config.publish(name, "{\"ver\":" + version + ",\"" + listKey + "\":" + list + "}");
    }

    // ----- seed

    private void seed() {
        for (String[] theme : THEMES) {
            int rgb = 0x3060a0 ^ (Integer.parseInt(theme[0]) * 0x202020);
            serveFile("/director/file/theme/" + theme[0] + ".png", "image/png", AdvertiseService.png(160, 90, rgb));
            serveFile("/director/file/theme/" + theme[0] + ".mp4", "video/mp4", mp4());
            // The app shows a theme's name as an image: a placeholder of its own colour.
            serveFile("/director/file/theme/name/" + theme[1] + ".png", "image/png", AdvertiseService.png(120, 32, rgb ^ 0xc0c0c0));
        }
        for (String[] track : MUSIC) {
            serveFile("/director/file/music/" + track[0] + ".png", "image/png",
                    AdvertiseService.png(48, 48, 0x806040 ^ Integer.parseInt(track[0])));
            serveFile("/director/file/music/" + track[0] + ".mp3", "audio/mpeg", mp3());
        }
        Collections.addAll(tags, "travel", "food", "pets", "family", "sport");

        Person ann = seedPerson("seed-ann", "Ann", 2);
        Person ben = seedPerson("seed-ben", "Ben", 1);
        Person cleo = seedPerson("seed-cleo", "Cleo", 1);
        long now = System.currentTimeMillis() / 1000;
        seedVideo(ann, 1, 101, "Sunset by the sea", "travel", 320, now - 86400 * 3, ben, cleo);
        seedVideo(ben, 2, 102, "My cat turns two", "pets", 210, now - 86400 * 2, ann);
        seedVideo(cleo, 3, 103, "Grandma's noodles", "food", 150, now - 86400, ann, ben);
        seedVideo(ann, 4, 104, "Morning run", "sport", 90, now - 3600 * 5);
        seedVideo(ben, 1, 102, "Weekend in the hills", "travel", 40, now - 3600);

        // A hot resource is a topic: its title is the tag whose videos the topic page lists, and
        // its original_url the picture heading that page.
        hotResources.add(new String[] {"1", "travel", "Videos of the places you went"});
        hotResources.add(new String[] {"2", "pets", "Cats, dogs and the rest"});
        hotResources.add(new String[] {"3", "food", "What is on the table tonight"});
        for (String[] resource : hotResources) {
            int rgb = 0x40a060 ^ (Integer.parseInt(resource[0]) << 4);
            serveFile("/director/file/resource/" + resource[0] + ".png", "image/png", AdvertiseService.png(96, 96, rgb));
            serveFile("/director/file/resource/" + resource[0] + "_big.png", "image/png", AdvertiseService.png(320, 120, rgb));
            serveFile("/director/topic/" + resource[1], "text/html", ("<html><body><h1>" + resource[1] + "</h1><p>"
                    + resource[2] + "</p></body></html>").getBytes(UTF8));
        }
    }

    private Person seedPerson(String user, String nickname, int userType) {
        Person person = person(user);
        person.nickname = nickname;
        person.directorName = nickname;
        person.userType = userType;
        serveAvatar(person);
        return person;
    }

    private void seedVideo(Person author, long themeId, long musicId, String desc, String tag, int plays,
            long ctime, Person... likers) {
        Video video = newVideo(author, themeId, musicId, list(nextFsId++, nextFsId++, nextFsId++), null);
        video.status = STATUS_PUBLISHED;
        video.published = true;
        video.desc = desc;
        video.tags.add(tag);
        video.playCount = plays;
        video.ctime = ctime;
        video.mtime = ctime;
        for (Person liker : likers) {
            video.likers.add(liker.uk);
        }
    }

    // ----- requests

    private synchronized Object create(Request request) {
        String user = request.user();
        if (user == null) {
            return createError(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        Person person = person(user);
        List<Long> images = longList(request.param("img_ids"));
        long themeId = request.longParam("theme_id", -1);
        long musicId = request.longParam("music_id", -1);
        List<Long> musicFsIds = request.param("music_fsids") == null ? new ArrayList<Long>()
                : longList(request.param("music_fsids"));
        if (images == null || images.isEmpty() || musicFsIds == null || !isTheme(themeId)
                || !(musicId == MUSIC_NONE || isMusic(musicId) || (musicId == MUSIC_LOCAL && !musicFsIds.isEmpty()))) {
            return createError(ERRNO_PARAMS, "bad images, theme or music");
        }
        if (images.size() > MAX_IMAGES) {
            return createError(ERRNO_TOO_MANY_IMAGES, "too many images");
        }
        String nickname = request.param("nick_name");
        if (person.nickname.isEmpty() && nickname != null && !nickname.trim().isEmpty()) {
            person.nickname = nickname.trim();
        }
        long now = System.currentTimeMillis();
        Video video = videos.get(request.longParam("video_id", 0));
        if (video != null && video.uk != person.uk) {
            video = null;
        }
        // An edit (type 2) makes the user's video again from what was sent; so does a retry
        // (type 1) that names one. Otherwise a new video is made.
        if ("2".equals(request.param("type")) && video == null) {
            return createError(ERRNO_VIDEO_NOT_FOUND, "no such video");
        }
        if (video != null) {
            if (video.deleted) {
                return createError(ERRNO_VIDEO_DELETED, "video deleted");
            }
            video.themeId = themeId;
            video.musicId = musicId;
            video.imageFsIds = images;
            video.musicFsIds = musicFsIds;
            video.cover = null;
            video.mtime = now / 1000;
        } else {
            int drafts = 0;
            int creating = 0;
            for (Video own : videos.values()) {
                if (own.uk == person.uk && !own.deleted && !own.published) {
                    drafts++;
                    if (statusOf(own) == STATUS_CREATING) {
                        creating++;
                    }
                }
            }
            if (drafts >= MAX_DRAFTS) {
                return createError(ERRNO_DRAFTS_FULL, "too many drafts");
            }
            if (creating >= MAX_CREATING) {
                return createError(ERRNO_TOO_MANY_REQUESTS, "too many videos being made");
            }
            video = newVideo(person, themeId, musicId, images, musicFsIds);
        }
        video.status = STATUS_CREATING;
        video.readyAt = now + makeMillis;
        servePlaylist(video);
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"video_id\":" + video.id + "}";
    }

    private static String createError(int errno, String message) {
        return "{\"errno\":" + errno + ",\"error_msg\":" + StandInServer.quote(message) + ",\"video_id\":0}";
    }

    private synchronized Object setCover(Request request) throws IOException {
        String user = request.user();
        if (user == null) {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        Map<String, byte[]> parts = request.multipart();
        Video video = videos.get(number(text(parts.get("video_id")), 0));
        if (video == null || video.deleted || video.uk != person(user).uk) {
            return error(ERRNO_VIDEO_NOT_FOUND, "no such video");
        }
        byte[] image = parts.get("cover_img");
        int width = (int) number(text(parts.get("cover_w")), 0);
        int height = (int) number(text(parts.get("cover_h")), 0);
        if (image == null || image.length == 0 || width <= 0 || height <= 0) {
            return error(ERRNO_PARAMS, "no cover image");
        }
        video.cover = image;
        video.coverWidth = width;
        video.coverHeight = height;
        video.coverFsId = nextFsId++;
        video.mtime = System.currentTimeMillis() / 1000;
        serveCover(video);
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"cover_fsid\":\"" + video.coverFsId
                + "\",\"cover_md5\":\"" + md5(image) + "\",\"cover_url\":" + StandInServer.quote(coverUrl(video)) + "}";
    }

    private synchronized Object hotList(Request request) {
        final boolean byTag = "2".equals(request.param("type"));
        final String tag = request.param("tag");
        List<Video> hot = new ArrayList<Video>();
        for (Video video : videos.values()) {
            if (isPublic(video) && (!byTag || tag == null || video.tags.contains(tag))) {
                hot.add(video);
            }
        }
        // The hot list goes by plays and likes, a tag's list by time; the newest first on a tie.
        Comparator<Video> order = byTag ? BY_NEWEST : new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                int byHeat = Long.compare(heat(b), heat(a));
                return byHeat != 0 ? byHeat : BY_NEWEST.compare(a, b);
            }
        };
        return page(sorted(hot, order), hot.size(), request, viewer(request));
    }

    private synchronized Object list(Request request) {
        Person viewer = viewer(request);
        String queryUk = request.param("query_uk");
        long owner;
        if (queryUk != null) {
            owner = request.longParam("query_uk", -1);
        } else if (viewer != null) {
            owner = viewer.uk;
        } else {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        boolean own = viewer != null && viewer.uk == owner;
        // Type 2 asks for the drafts (videos not published), which only their author sees.
        boolean drafts = own && "2".equals(request.param("type"));
        List<Video> found = new ArrayList<Video>();
        // video_count is the owner's published count, whichever list is asked for.
        int published = 0;
        for (Video video : videos.values()) {
            if (video.uk != owner || video.deleted) {
                continue;
            }
            boolean shown = video.published && (own || video.misStatus == 0);
            if (shown) {
                published++;
            }
            if (drafts ? !video.published : shown) {
                found.add(video);
            }
        }
        return page(sorted(found, BY_NEWEST), published, request, viewer);
    }

    private synchronized Object info(Request request) {
        List<Long> ids = longList(request.param("video_ids"));
        if (ids == null || ids.isEmpty()) {
            return error(ERRNO_PARAMS, "no video ids");
        }
        Person viewer = viewer(request);
        StringBuilder list = new StringBuilder();
        int count = 0;
        boolean deleted = false;
        for (long id : ids) {
            Video video = videos.get(id);
            if (video != null && video.deleted) {
                deleted = true;
            } else if (video != null && isVisible(video, viewer)) {
                if (count++ > 0) {
                    list.append(',');
                }
                list.append(json(video, viewer));
            }
        }
        if (count == 0) {
            return deleted ? error(ERRNO_VIDEO_DELETED, "video deleted") : error(ERRNO_VIDEO_NOT_FOUND, "no such video");
        }
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"video_count\":" + count
                + ",\"video_list\":[" + list + "]}";
    }

    private synchronized Object count(Request request) {
        Object found = findVisible(request);
        if (!(found instanceof Video)) {
            return found;
        }
        ((Video) found).playCount++;
        return ok();
    }

    /** Adds (like) or takes back the viewer's like; doing either twice is an error. */
    private synchronized Object like(Request request, boolean like) {
        if (request.user() == null) {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        Object found = findVisible(request);
        if (!(found instanceof Video)) {
            return found;
        }
        Set<Long> likers = ((Video) found).likers;
        long uk = person(request.user()).uk;
        if (like && !likers.add(uk)) {
            return error(ERRNO_LIKED, "liked before");
        }
        if (!like && !likers.remove(uk)) {
            return error(ERRNO_NOT_LIKED, "not liked");
        }
        return ok();
    }

    private synchronized Object accuse(Request request) {
        Object found = findVisible(request);
        if (!(found instanceof Video)) {
            return found;
        }
        long type = request.longParam("type", 0);
        if (type <= 0) {
            return error(ERRNO_PARAMS, "no accuse type");
        }
        Person viewer = viewer(request);
        accusations.add((viewer == null ? 0 : viewer.uk) + " " + ((Video) found).id + " " + type);
        return ok();
    }

    private synchronized Object delete(Request request) {
        Object found = findOwn(request);
        if (!(found instanceof Video)) {
            return found;
        }
        ((Video) found).deleted = true;
        return ok();
    }

    private synchronized Object queryNickname(Request request) {
        Person viewer = viewer(request);
        if (viewer == null) {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"uk\":" + viewer.uk
                + ",\"nickname\":" + StandInServer.quote(viewer.nickname)
                + ",\"avatar_url\":" + StandInServer.quote(avatarUrl(viewer))
                + ",\"nickname_limit\":" + (viewer.nicknameChanges >= NICKNAME_CHANGES)
                + ",\"director_name\":" + StandInServer.quote(viewer.directorName)
                + ",\"dname_limit\":" + (viewer.directorNameChanges >= NICKNAME_CHANGES)
                + ",\"user_type\":" + viewer.userType + "}";
    }

    private synchronized Object updateNickname(Request request) {
        Person viewer = viewer(request);
        if (viewer == null) {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        String nickname = request.param("nickname");
        String directorName = request.param("dname");
        if (nickname == null && directorName == null) {
            return error(ERRNO_PARAMS, "nothing to change");
        }
        // Both names are checked before either changes.
        for (String name : new String[] {nickname, directorName}) {
            if (name == null) {
                continue;
            }
            if (!isValidName(name)) {
                return error(ERRNO_NICKNAME_INVALID, "invalid name");
            }
            for (Person other : peopleByUk.values()) {
                if (other != viewer && (name.equalsIgnoreCase(other.nickname) || name.equalsIgnoreCase(other.directorName))) {
                    return error(ERRNO_NICKNAME_TAKEN, "name taken");
                }
            }
        }
        if ((nickname != null && !nickname.equals(viewer.nickname) && viewer.nicknameChanges >= NICKNAME_CHANGES)
                || (directorName != null && !directorName.equals(viewer.directorName)
                        && viewer.directorNameChanges >= NICKNAME_CHANGES)) {
            return error(ERRNO_NICKNAME_LIMIT, "changed too often");
        }
        if (nickname != null && !nickname.equals(viewer.nickname)) {
            viewer.nickname = nickname;
            viewer.nicknameChanges++;
        }
        if (directorName != null && !directorName.equals(viewer.directorName)) {
            viewer.directorName = directorName;
            viewer.directorNameChanges++;
        }
        return ok();
    }

    private synchronized Object publish(Request request) {
        Object found = findOwn(request);
        if (!(found instanceof Video)) {
            return found;
        }
        Video video = (Video) found;
        if (statusOf(video) == STATUS_CREATING) {
            return error(ERRNO_PARAMS, "video is being made");
        }
        String desc = request.param("desc");
        desc = desc == null ? "" : desc.trim();
        List<String> newTags = new ArrayList<String>();
        String tagsParam = request.param("tags");
        if (tagsParam != null && !tagsParam.isEmpty()) {
            try {
                for (JsonElement tag : JsonParser.parseString(tagsParam).getAsJsonArray()) {
                    newTags.add(tag.getAsString());
                }
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
                return error(ERRNO_PARAMS, "tags are not a json array");
            }
        }
        video.desc = desc;
        video.tags = newTags;
        video.published = true;
        video.status = STATUS_PUBLISHED;
        video.mtime = System.currentTimeMillis() / 1000;
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"shorturl\":" + StandInServer.quote(shortUrl(video)) + "}";
    }

    private synchronized Object score(Request request) {
        Object found = findOwn(request);
        if (!(found instanceof Video)) {
            return found;
        }
        long score = request.longParam("score", 0);
        if (score <= 0) {
            return error(ERRNO_PARAMS, "no score");
        }
        ((Video) found).score = (int) score;
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"shorturl\":" + StandInServer.quote(shortUrl((Video) found)) + "}";
    }

    private synchronized Object hotResources(Request request) {
        int start = (int) Math.max(0, request.longParam("start", 0));
        int limit = (int) Math.max(0, request.longParam("limit", 20));
        StringBuilder list = new StringBuilder();
        for (int i = start; i < hotResources.size() && i < start + limit; i++) {
            String[] resource = hotResources.get(i);
            if (list.length() > 0) {
                list.append(',');
            }
            list.append("{\"id\":").append(resource[0])
                    .append(",\"title\":").append(StandInServer.quote(resource[1]))
                    .append(",\"desc\":").append(StandInServer.quote(resource[2]))
                    .append(",\"url\":").append(StandInServer.quote(url("/director/topic/" + resource[1])))
                    .append(",\"logo_url\":").append(StandInServer.quote(url("/director/file/resource/" + resource[0] + ".png")))
                    .append(",\"original_url\":").append(StandInServer.quote(url("/director/file/resource/" + resource[0] + "_big.png")))
                    .append(",\"type\":9}");
        }
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"total\":" + hotResources.size()
                + ",\"list\":[" + list + "]}";
    }

    /**
     * The play address (dlink) of a video. The request is signed: sign is the MD5 of the posted
     * form, the device id and the timestamp, joined by "_".
     */
    private synchronized Object shareDownload(Request request) {
        String timestamp = request.param("timestamp");
        String sign = request.param("sign");
        String body = new String(request.body, UTF8);
        if (timestamp == null || sign == null
                || !sign.equals(md5((body + "_" + request.param("devuid") + "_" + timestamp).getBytes(UTF8)))) {
            return error(ERRNO_PARAMS, "bad sign");
        }
        List<Long> fsIds = longList(request.param("fid_list"));
        Video video = videos.get(request.longParam("primaryid", 0));
        if (fsIds == null || fsIds.size() != 1 || video == null || video.deleted
                || video.fsId != fsIds.get(0) || !isVisible(video, viewer(request))
                || statusOf(video) == STATUS_CREATING) {
            return error(ERRNO_FILE_NOT_FOUND, "no such file");
        }
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"list\":[{\"fs_id\":\"" + video.fsId
                + "\",\"dlink\":" + StandInServer.quote(playUrl(video)) + "}]}";
    }

    /** Where the video player plugin for the app's SDK version is downloaded from. */
    private synchronized Object videoSdk(Request request) {
        String sdkVersion = request.param("sdkver");
        if (sdkVersion == null || sdkVersion.isEmpty()) {
            return error(ERRNO_PARAMS, "no sdk version");
        }
        String name = "cyberplayer-core-" + sdkVersion.replaceAll("[^A-Za-z0-9._-]", "_") + ".zip";
        String path = "/director/file/plugin/" + name;
        serveFile(path, "application/zip", pluginZip(sdkVersion));
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"url\":" + StandInServer.quote(url(path)) + "}";
    }

    /**
     * A task the user reports done. The first-publish task counts only for a user with a published
     * video; it is recorded, and no membership is granted here.
     */
    private synchronized Object createTask(Request request) {
        Person viewer = viewer(request);
        if (viewer == null) {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        long type = request.longParam("task_type", 0);
        if (type <= 0) {
            return error(ERRNO_PARAMS, "no task type");
        }
        if (type == TASK_FIRST_PUBLISH) {
            boolean published = false;
            for (Video video : videos.values()) {
                published |= video.uk == viewer.uk && video.published && !video.deleted;
            }
            if (!published) {
                return error(ERRNO_PARAMS, "nothing published yet");
            }
        }
        tasks.add(viewer.uk + " " + type);
        return ok();
    }

    // ----- helpers

    private Person viewer(Request request) {
        String user = request.user();
        return user == null ? null : person(user);
    }

    /** The video named by video_id if the viewer may see it, else the error to answer. */
    private Object findVisible(Request request) {
        Video video = videos.get(request.longParam("video_id", 0));
        if (video != null && video.deleted) {
            return error(ERRNO_VIDEO_DELETED, "video deleted");
        }
        if (video == null || !isVisible(video, viewer(request))) {
            return error(ERRNO_VIDEO_NOT_FOUND, "no such video");
        }
        return video;
    }

    /** The viewer's own video named by video_id, else the error to answer. */
    private Object findOwn(Request request) {
        Person viewer = viewer(request);
        if (viewer == null) {
            return error(ERRNO_NOT_LOGGED_IN, "not logged in");
        }
        Video video = videos.get(request.longParam("video_id", 0));
        if (video == null || video.uk != viewer.uk) {
            return error(ERRNO_VIDEO_NOT_FOUND, "no such video");
        }
        if (video.deleted) {
            return error(ERRNO_VIDEO_DELETED, "video deleted");
        }
        return video;
    }

    private static boolean isPublic(Video video) {
        return video.published && !video.deleted && video.misStatus == 0;
    }

    private static boolean isVisible(Video video, Person viewer) {
        return !video.deleted && (isPublic(video) || (viewer != null && viewer.uk == video.uk));
    }

    /** The status now: a video being made is made once its time is up. */
    private int statusOf(Video video) {
        if (video.status == STATUS_CREATING && System.currentTimeMillis() >= video.readyAt) {
            video.status = video.published ? STATUS_PUBLISHED : STATUS_MADE;
        }
        return video.status;
    }

    private static long heat(Video video) {
        return video.playCount + 10L * video.likers.size();
    }

    private Video newVideo(Person author, long themeId, long musicId, List<Long> images, List<Long> musicFsIds) {
        long id = nextVideoId++;
        String code = Long.toString(id * 7919 + 104729, 36);
        Video video = new Video(id, author.uk, nextFsId++, code);
        video.themeId = themeId;
        video.musicId = musicId;
        video.imageFsIds = images;
        if (musicFsIds != null) {
            video.musicFsIds = musicFsIds;
        }
        video.ctime = System.currentTimeMillis() / 1000;
        video.mtime = video.ctime;
        videos.put(id, video);
        shortCodes.put(code, id);
        servePlaylist(video);
        serveCover(video);
        serveFile("/s/" + code, "text/html", null);
        return video;
    }

    private String page(List<Video> all, int count, Request request, Person viewer) {
        int start = (int) Math.max(0, request.longParam("start", 0));
        int limit = (int) Math.max(0, request.longParam("limit", 20));
        StringBuilder list = new StringBuilder();
        for (int i = start; i < all.size() && i < start + limit; i++) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(json(all.get(i), viewer));
        }
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"video_count\":" + count
                + ",\"video_list\":[" + list + "]}";
    }

    private String json(Video video, Person viewer) {
        Person author = peopleByUk.get(video.uk);
        int status = statusOf(video);
        String cover = status == STATUS_CREATING ? "" : coverUrl(video);
        StringBuilder tagList = new StringBuilder();
        for (String tag : video.tags) {
            if (tagList.length() > 0) {
                tagList.append(',');
            }
            tagList.append(StandInServer.quote(tag));
        }
        return "{\"video_id\":" + video.id
                + ",\"cover_info\":{\"w\":" + video.coverWidth + ",\"h\":" + video.coverHeight + "}"
                + ",\"tags\":[" + tagList + "]"
                + ",\"desc\":" + StandInServer.quote(video.desc)
                + ",\"uk\":" + video.uk
                + ",\"avatar_url\":" + StandInServer.quote(author == null ? "" : avatarUrl(author))
                + ",\"nick_name\":" + StandInServer.quote(author == null ? "" : author.nickname)
                + ",\"user_type\":" + (author == null ? 1 : author.userType)
                + ",\"like_count\":" + video.likers.size()
                + ",\"play_count\":" + video.playCount
                + ",\"thumbnail\":" + StandInServer.quote(cover)
                + ",\"cover_dlink\":" + StandInServer.quote(cover)
                + ",\"cover_md5\":" + StandInServer.quote(md5(coverBytes(video)))
                + ",\"fs_id\":" + video.fsId
                + ",\"md5\":" + StandInServer.quote(video.md5())
                + ",\"music_id\":" + video.musicId
                + ",\"theme_id\":" + video.themeId
                + ",\"music_fsids\":" + video.musicFsIds
                + ",\"img_fids\":" + video.imageFsIds
                + ",\"ctime\":" + video.ctime
                + ",\"mtime\":" + video.mtime
                + ",\"shorturl\":" + StandInServer.quote(shortUrl(video))
                + ",\"status\":" + status
                + ",\"mis_status\":" + video.misStatus
                + ",\"like_before\":" + (viewer != null && video.likers.contains(viewer.uk) ? 1 : 0)
                + "}";
    }

    private boolean isTheme(long id) {
        for (String[] theme : THEMES) {
            if (Long.parseLong(theme[0]) == id) {
                return true;
            }
        }
        return false;
    }

    private boolean isMusic(long id) {
        return !musicName(String.valueOf(id)).isEmpty();
    }

    private static String musicName(String id) {
        for (String[] track : MUSIC) {
            if (track[0].equals(id)) {
                return track[1];
            }
        }
        return "";
    }

    private boolean isValidName(String name) {
        String trimmed = name.trim();
        return !trimmed.isEmpty() && trimmed.equals(name)
                && name.codePointCount(0, name.length()) <= MAX_NICKNAME_LENGTH;
    }

    private static final Comparator<Video> BY_ID = new Comparator<Video>() {
        @Override
        public int compare(Video a, Video b) {
            return Long.compare(a.id, b.id);
        }
    };

    private static final Comparator<Video> BY_NEWEST = new Comparator<Video>() {
        @Override
        public int compare(Video a, Video b) {
            int byTime = Long.compare(b.ctime, a.ctime);
            return byTime != 0 ? byTime : Long.compare(b.id, a.id);
        }
    };

    private static List<Video> sorted(java.util.Collection<Video> all, Comparator<Video> order) {
        List<Video> list = new ArrayList<Video>(all);
        Collections.sort(list, order);
        return list;
    }

    /** A JSON array of numbers (or numeric strings), as "[1, 2]" or ["1"]; null if it is none. */
    private static List<Long> longList(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonArray array = JsonParser.parseString(text).getAsJsonArray();
            List<Long> list = new ArrayList<Long>();
            for (JsonElement element : array) {
                list.add(element.getAsLong());
            }
            return list;
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException e) {
            return null;
        }
    }

    private static List<Long> list(long... values) {
        List<Long> list = new ArrayList<Long>();
        for (long value : values) {
            list.add(value);
        }
        return list;
    }

    private static long number(String text, long defaultValue) {
        try {
            return text == null ? defaultValue : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF8);
    }

    private static String ok() {
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + "}";
    }

    private static String error(int errno, String message) {
        return "{\"errno\":" + errno + ",\"error_msg\":" + StandInServer.quote(message) + "}";
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- served files

    private String url(String path) {
        return "http://" + server.domain() + path;
    }

    private String coverUrl(Video video) {
        return url("/director/file/cover/" + video.id + ".png");
    }

    private String playUrl(Video video) {
        return url("/director/file/video/" + video.id + ".m3u8");
    }

    private String shortUrl(Video video) {
        return url("/s/" + video.shortCode);
    }

    private String avatarUrl(Person person) {
        return url("/director/file/avatar/" + person.uk + ".png");
    }

    /** Answers a path with fixed bytes; null bytes send the short link's visitor to the video. */
    private void serveFile(final String path, final String type, final byte[] body) {
        if (body != null) {
            server.route(path, request -> new StandInServer.Reply(200, type, body));
            return;
        }
        server.route(path, request -> {
            Long id = shortCodes.get(path.substring(path.lastIndexOf('/') + 1));
            Video video = id == null ? null : videos.get(id);
            if (video == null || !isPublic(video)) {
                return new StandInServer.Reply(404, "text/plain", "no such video".getBytes(UTF8));
            }
            return new StandInServer.Reply(302, "text/plain", new byte[0]).header("Location", playUrl(video));
        });
    }

    private void serveAvatar(Person person) {
        serveFile("/director/file/avatar/" + person.uk + ".png", "image/png",
                AdvertiseService.png(64, 64, (int) (0x908070 ^ person.uk)));
    }

    private byte[] coverBytes(Video video) {
        if (video.cover != null) {
            return video.cover;
        }
        // A made cover is drawn in a colour made from the theme and the first image.
        long first = video.imageFsIds.isEmpty() ? 0 : video.imageFsIds.get(0);
        return AdvertiseService.png(video.coverWidth / 8, video.coverHeight / 8,
                (int) ((video.themeId * 0x302010 + first * 0x010305) & 0xffffff));
    }

    private void serveCover(final Video video) {
        server.route("/director/file/cover/" + video.id + ".png", request -> {
            byte[] bytes = coverBytes(video);
            return new StandInServer.Reply(200, video.cover != null ? "image/jpeg" : "image/png", bytes);
        });
    }

    /** The video as HLS: one MPEG-TS segment per image. */
    private void servePlaylist(final Video video) {
        server.route("/director/file/video/" + video.id + ".m3u8", request -> {
            if (video.deleted || statusOf(video) == STATUS_CREATING) {
                return new StandInServer.Reply(404, "text/plain", "no such video".getBytes(UTF8));
            }
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                    .append(SECONDS_PER_IMAGE).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < video.imageFsIds.size(); i++) {
                playlist.append("#EXTINF:").append(SECONDS_PER_IMAGE).append(".0,\n")
                        .append(url("/director/file/video/" + video.id + "/" + i + ".ts")).append('\n');
            }
            playlist.append("#EXT-X-ENDLIST\n");
            return new StandInServer.Reply(200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(UTF8));
        });
        for (int i = 0; i < video.imageFsIds.size(); i++) {
            server.route("/director/file/video/" + video.id + "/" + i + ".ts", request -> video.deleted
                    ? new StandInServer.Reply(404, "text/plain", "no such video".getBytes(UTF8))
                    : new StandInServer.Reply(200, "video/mp2t", nullPackets(16)));
        }
    }

    /** MPEG-TS null packets (PID 0x1FFF), which a player reads and skips. */
    private static byte[] nullPackets(int count) {
        byte[] ts = new byte[188 * count];
        for (int i = 0; i < count; i++) {
            ts[i * 188] = 0x47;
            ts[i * 188 + 1] = 0x1f;
            ts[i * 188 + 2] = (byte) 0xff;
            ts[i * 188 + 3] = 0x10;
        }
        return ts;
    }

    /** The smallest MP4 head: an ftyp box. */
    private static byte[] mp4() {
        return new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'i', 's', 'o', '2'};
    }

    /** An ID3 head and a few silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz). */
    private static byte[] mp3() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0}, 0, 10);
        for (int i = 0; i < 8; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            frame[2] = (byte) 0x90;
            frame[3] = 0x64;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** The plugin package: the two player libraries the app looks for after unzipping. */
    private static byte[] pluginZip(String sdkVersion) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (String name : new String[] {"libcyberplayer.so", "libcyberplayer-core.so"}) {
                zip.putNextEntry(new ZipEntry(name));
                byte[] library = new byte[64];
                library[0] = 0x7f;
                library[1] = 'E';
                library[2] = 'L';
                library[3] = 'F';
                byte[] version = sdkVersion.getBytes(UTF8);
                System.arraycopy(version, 0, library, 16, Math.min(version.length, 48));
                zip.write(library);
                zip.closeEntry();
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
