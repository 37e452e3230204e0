package com.baidu.netdisk.play.director.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.constant.BaseExtras;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.baidu.netdisk.play.director.model.VideoCreateFinishInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.TagsUri;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.transfer.upload.CreateVideoUploadTaskManager;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.Results;
import com.baidu.netdisk.standin.StandInServer;
import com.baidu.netdisk.standin.VideoService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The director's requests as the app sends them through DirectorRequester, run by the app's
 * NetdiskPlayService (service type 102, DirectorService) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectorJobsTest {

    /**
     * Bundle key under which several answers carry their main value: a short URL, a boolean, the
     * user's info or a list of finish infos, depending on the request.
     */
    private static final String RESULT = "com.baidu.netdisk.RESULT";
    /**
     * Extra that list answers set; the tests expect it true for the first page of 20 of the hot
     * and topic lists.
     */
    private static final String HAS_MORE = "com.baidu.netdisk.play.director.extra.HAS_MORE";

    private AppHost host;
    private VideoService videos;
    /**
     * Session token of this test's user; every provider URI below is built from it, so queries
     * read this user's rows.
     */
    private String bduss;

    @Before
    public void setUp() {
        host = AppHost.start();
        videos = host.server.video;
        // A new name per test gives a user with no videos, likes or accusations yet, which checks
        // such as videosOf(me).get(0) and the count of two uploads rely on.
        bduss = host.signIn("director-" + System.nanoTime()).bduss;
        // Lets the service work started by the sign-in finish before a test sends requests of its
        // own.
        host.pump();
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(host.app);
        // Pumps after logout so the service work the logout starts has run before the next test
        // builds its host.
        host.pump();
    }

    @Test
    public void theHotListIsFetchedIntoTheDatabase() throws Exception {
        Results first = new Results();
        // Offset 0 and count 20 ask for the first page.
        DirectorRequester.getHotList(host.app, first, 0, 20);
        Bundle data = ok(first);
        assertTrue(data.getBoolean(HAS_MORE));
        assertTrue(data.getBoolean("com.baidu.netdisk.play.director.extra.DATA_CHANGED"));

        // Rows come back in insertion order (_id ASC), so the loop below checks the stored order
        // against the server's ranking.
        List<Long> ids = longs(VideoUri.getHotVideoListUri(bduss), "video_id", null, null, "_id ASC");
        assertTrue(ids.size() >= 5);
        long heat = Long.MAX_VALUE;
        for (long id : ids) {
            VideoService.Video video = videos.video(id);
            assertTrue(video.published);
            // Heat as the test expects the ranking: play count plus ten per liker, so 40 plays and
            // 3 likers give 70; each row must be no hotter than the one before it.
            long videoHeat = video.playCount + 10L * video.likers.size();
            assertTrue(videoHeat <= heat);
            heat = videoHeat;
            // The stored description must match the server's and appear in exactly one row for
            // that id.
            assertEquals(Arrays.asList(video.desc), strings(VideoUri.getHotVideoListUri(bduss), "hotlist_video_desc",
                    "video_id=?", new String[] {String.valueOf(id)}, null));
        }

        // The same first page again changes nothing.
        Results again = new Results();
        DirectorRequester.getHotList(host.app, again, 0, 20);
        assertFalse(ok(again).getBoolean("com.baidu.netdisk.play.director.extra.DATA_CHANGED"));
    }

    @Test
    public void aTopicsAndAPersonsVideosAreListed() throws Exception {
        Results topic = new Results();
        DirectorRequester.getTopicVideoList(host.app, topic, "pets", 0, 20);
        assertTrue(ok(topic).getBoolean(HAS_MORE));
        // Topic rows are told apart by their title column, which holds the topic name.
        List<Long> pets = longs(VideoUri.getTopicVideoListUri(bduss), "video_id", "title=?", new String[] {"pets"}, null);
        assertFalse(pets.isEmpty());
        for (long id : pets) {
            // Every stored topic video must carry the topic among its tags on the server.
            assertTrue(videos.video(id).tags.contains("pets"));
        }

        long ann = videos.person("seed-ann").uk;
        Results person = new Results();
        // The last argument, 1, is the query type stored with each row; the drafts list in
        // myDraftIsListedInquiredAndDeleted uses 2.
        DirectorRequester.getPeopleVideoList(host.app, person, ann, 0, 20, 1);
        Bundle data = ok(person);
        List<Long> expected = new ArrayList<Long>();
        // Only the person's published videos are expected, so anything unpublished among videosOf
        // is left out.
        for (long id : videos.videosOf(ann)) {
            if (videos.video(id).published) {
                expected.add(id);
            }
        }
        assertEquals(expected.size(), data.getInt("com.baidu.netdisk.play.director.extra.EXTRA_PUBLISH_COUNT"));
        // Stored rows are sorted by video_id, so the equality below also needs videosOf to give
        // the ids in ascending order.
        List<Long> stored = longs(VideoUri.getPeopleVideoListUri(bduss), "video_id", "uk=? and query_type=?",
                new String[] {String.valueOf(ann), "1"}, "video_id");
        assertEquals(expected, stored);
    }

    @Test
    public void aVideosInfoDownloadLinkAndPlayCount() throws Exception {
        long ben = videos.person("seed-ben").uk;
        VideoService.Video video = videos.video(videos.videosOf(ben).get(0));

        Results info = new Results();
        // false asks for the plain info, stored as rows; awaitMade passes true to get finish infos
        // back instead.
        DirectorRequester.getVideoInfo(host.app, info, new long[] {video.id}, false);
        ok(info);
        assertEquals(Arrays.asList(video.desc), strings(VideoUri.getVideoInfoUri(bduss), "video_desc",
                "video_id=?", new String[] {String.valueOf(video.id)}, null));

        Results link = new Results();
        DirectorRequester.getVideoDlink(host.app, link, video.fsId, video.id, ben);
        String dlink = ok(link).getString("com.baidu.netdisk.play.director.extra.EXTRA_DLINK");
        assertTrue(dlink, dlink.endsWith("/director/file/video/" + video.id + ".m3u8"));

        // video is the server's own object, so playCount read after the request shows the
        // increment: 7 before gives 8 after.
        int plays = video.playCount;
        Results counted = new Results();
        DirectorRequester.addPlayCount(host.app, counted, video.id);
        ok(counted);
        assertEquals(plays + 1, video.playCount);
    }

    @Test
    public void aLikeAndItsUndoMoveTheCount() throws Exception {
        long cleo = videos.person("seed-cleo").uk;
        VideoService.Video video = videos.video(videos.videosOf(cleo).get(0));
        // person(bduss) gives the signed-in user's own server record, whose uk the likers set
        // holds.
        long me = videos.person(bduss).uk;
        // The info row must exist locally before the like, since the waits below read like_before
        // from it.
        ok(infoOf(video.id));
        int likes = video.likers.size();
        // Selection argument for this video's row, shared by every query below.
        String[] row = {String.valueOf(video.id)};

        Results like = new Results();
        DirectorRequester.addPraise(host.app, like, video.id);
        ok(like);
        assertTrue(video.likers.contains(me));
        // The job answers, then stores the like.
        host.waitFor(() -> longs(VideoUri.getVideoInfoUri(bduss), "like_before", "video_id=?", row, null)
                .equals(Arrays.asList(1L)));
        // like_count follows the server: one more than before the like here, back to the old count
        // after the undo.
        assertEquals(Arrays.asList((long) likes + 1), longs(VideoUri.getVideoInfoUri(bduss), "like_count", "video_id=?", row, null));

        Results unlike = new Results();
        DirectorRequester.deletePraise(host.app, unlike, video.id);
        ok(unlike);
        assertFalse(video.likers.contains(me));
        host.waitFor(() -> longs(VideoUri.getVideoInfoUri(bduss), "like_before", "video_id=?", row, null)
                .equals(Arrays.asList(0L)));
        assertEquals(Arrays.asList((long) likes), longs(VideoUri.getVideoInfoUri(bduss), "like_count", "video_id=?", row, null));
    }

    @Test
    public void aVideoIsAccusedOnce() throws Exception {
        long ann = videos.person("seed-ann").uk;
        long id = videos.videosOf(ann).get(0);
        long me = videos.person(bduss).uk;

        Results accuse = new Results();
        // Reason 2; the server records each accusation as the text "uk id reason", which the check
        // below matches.
        DirectorRequester.accuseVideo(host.app, accuse, id, 2);
        ok(accuse);
        assertTrue(videos.accusations().contains(me + " " + id + " 2"));

        // A second accusation from this device is refused locally (code 3) and never sent.
        host.waitFor(() -> new DirectorDbHelper2(bduss).hasAccuseState(id));
        // Server count before the second try, to show afterwards that nothing more was sent.
        int sent = videos.accusations().size();
        Results again = new Results();
        DirectorRequester.accuseVideo(host.app, again, id, 3);
        host.waitFor(() -> !again.received.isEmpty());
        // Only the first answer is read; its code, 3, is neither the success code 1 nor the error
        // code 2.
        assertEquals(3, again.received.get(0).code);
        assertEquals(sent, videos.accusations().size());
    }

    @Test
    public void theNicknameIsReadAndSet() throws Exception {
        VideoService.Person me = videos.person(bduss);
        DirectorExpandUserInfoBean info = loadUserInfo();
        assertEquals(me.uk, info.mUK);
        assertEquals(me.uk, AccountUtils.getInstance().getUk());

        // The modulo keeps the suffix to five digits at most, so a nanoTime ending in 1234567
        // gives Dora34567.
        String name = "Dora" + (System.nanoTime() % 100000);
        Results set = new Results();
        DirectorRequester.setNickname(host.app, set, name, "");
        ok(set);
        assertEquals(name, me.nickname);
        assertEquals(name, AccountUtils.getInstance().getNickName());
        // A fresh self-info read shows the server, not just the account, holds the new name.
        assertEquals(name, loadUserInfo().mNickName);

        // A name the server refuses reaches the receiver as its error and leaves the local one.
        Results taken = new Results();
        DirectorRequester.setNickname(host.app, taken, "Ann", "");
        Results.Result refused = await(taken);
        assertEquals(2, refused.code);
        // The server's own errno is passed through under BaseExtras.ERROR.
        assertEquals(VideoService.ERRNO_NICKNAME_TAKEN, refused.data.getInt(BaseExtras.ERROR));
        assertEquals(name, AccountUtils.getInstance().getNickName());
    }

    // Reading the user's info at login ends with a network error, not silence, when the server's
    // answer is not JSON.
    @Test
    public void anUnreadableSelfInfoAnswerIsANetworkError() throws Exception {
        // route returns the handler it replaces, which the finally block puts back.
        StandInServer.Handler query = host.server.route("/director/nickname/query", request -> "<html>busy</html>");
        try {
            Results results = new Results();
            DirectorRequester.getSelfInfo(host.app, bduss, results);
            // Only the code is checked here; the error's data is not looked at.
            assertEquals(2, await(results).code);
        } finally {
            host.server.route("/director/nickname/query", query);
        }
    }

    // A publish or a draft decision whose answer can't be read ends with an error, not silence.
    @Test
    public void anUnreadablePublishOrDraftAnswerIsAnError() throws Exception {
        // Both routes are replaced before either request, so the publish and the draft inquiry
        // each get an HTML answer.
        StandInServer.Handler publish = host.server.route("/director/publish", request -> "<html>busy</html>");
        StandInServer.Handler score = host.server.route("/director/score", request -> "<html>busy</html>");
        try {
            Results published = new Results();
            DirectorRequester.publishVideo(host.app, published, 1, "Our trip", "");
            assertEquals(2, await(published).code);
            Results inquired = new Results();
            DirectorRequester.inquireDraft(host.app, inquired, 1, 2);
            assertEquals(2, await(inquired).code);
        } finally {
            host.server.route("/director/publish", publish);
            host.server.route("/director/score", score);
        }
    }

    @Test
    public void theThemeMusicAndTagListsAreStored() throws Exception {
        // The list versions are kept per device, the lists in the database of this test.
        resetListVersions();
        // The finally block resets the versions again, so a later test in this JVM fetches the
        // lists in full.
        try {
            Results themes = new Results();
            DirectorRequester.getThemeList(host.app, themes);
            ok(themes);
            assertEquals(Arrays.asList(1L, 2L, 3L, 4L), longs(ThemeUri.getThemeVideosUri(bduss), "theme_id", null, null, "theme_id"));
            assertEquals(Arrays.asList(101L, 102L), longs(ThemeUri.getThemeRecommendMusicsUri(bduss), "music_id",
                    "theme_id=?", new String[] {"1"}, "music_id"));

            Results music = new Results();
            DirectorRequester.getMusicList(host.app, music);
            ok(music);
            assertEquals(Arrays.asList(101L, 102L, 103L, 104L), longs(ThemeUri.getThemeMusicsUri(bduss), "music_id", null, null, "music_id"));

            Results tags = new Results();
            DirectorRequester.getTagList(host.app, tags);
            ok(tags);
            List<String> stored = strings(TagsUri.getTagsUri(bduss), "tags", null, null, null);
            assertTrue(stored.containsAll(Arrays.asList("travel", "food", "pets", "family", "sport")));

            // A list is fetched again only once the server has a newer version.
            host.app.getContentResolver().delete(ThemeUri.getThemeVideosUri(bduss), "theme_id=?", new String[] {"4"});
            Results same = new Results();
            DirectorRequester.getThemeList(host.app, same);
            ok(same);
            // Still 1 to 3: with the server's version unchanged the list was not fetched again.
            assertEquals(Arrays.asList(1L, 2L, 3L), longs(ThemeUri.getThemeVideosUri(bduss), "theme_id", null, null, "theme_id"));
            // publishConfig raises the server's version, so the next request rewrites the list and
            // theme 4 returns.
            videos.publishConfig();
            Results newer = new Results();
            DirectorRequester.getThemeList(host.app, newer);
            ok(newer);
            assertEquals(Arrays.asList(1L, 2L, 3L, 4L), longs(ThemeUri.getThemeVideosUri(bduss), "theme_id", null, null, "theme_id"));
        } finally {
            resetListVersions();
        }
    }

    @Test
    public void aVideoIsMadeFromUploadedImagesAndPublished() throws Exception {
        loadUserInfo();
        File dir = new File(DirectorFileStorage.getVideoDir());
        dir.mkdirs();
        File first = new File(dir, "first.jpg");
        File second = new File(dir, "second.jpg");
        // Two small local files stand for the images; only their bytes are uploaded.
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        Files.write(second.toPath(), new byte[] {4, 5, 6, 7});

        // What the pick-image and pick-theme screens write for a draft of two local images.
        long draftId = -System.currentTimeMillis();
        DirectorDbHelper2 helper = new DirectorDbHelper2(bduss);
        // true marks the first image as a local path; createDraft passes a cloud image id with
        // false instead.
        helper.insertVideo(draftId, first.getAbsolutePath(), true);
        ContentValues image = new ContentValues();
        image.put("video_id", draftId);
        // sync_from_network 0 makes the second image local as well, so both go through the upload.
        image.put("sync_from_network", 0);
        image.put("local_path", second.getAbsolutePath());
        host.app.getContentResolver().insert(VideoUri.getVideoImageInfosUri(bduss), image);
        // Theme 2 and music 102 are checked on the made video below.
        helper.updateThemeAndMusic(draftId, 2, 102);
        helper.updateStatus(host.app.getContentResolver(), draftId, 2000);
        // The upload tasks are written in one batch: the draft's old tasks are deleted, one upload
        // row per file is inserted, then the total and per-type counts are set.
        ArrayList<android.content.ContentProviderOperation> operations = new ArrayList<>();
        operations.add(helper.buildDeleteVideoTasks(draftId));
        operations.addAll(helper.buildUploadInserts(new ArrayList<File>(Arrays.asList(first, second)), null, draftId));
        operations.add(helper.buildUpdateTotalUploadCount(draftId, 2));
        operations.add(helper.buildUpdateTypeUploadCount(draftId, 2, 0));
        operations.add(helper.buildUpdateTypeUploadCount(draftId, 0, 1));
        helper.applyOperations(host.app, operations);

        // The device is on mobile data: the user lets transfers use it.
        NetworkUtils.setWifiOnly(false);
        // Blocks go to c.<pcs_domain>, which no resolver knows: the JVM's proxy settings take
        // them to the stand-in server while the images go up.
        long me = videos.person(bduss).uk;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
        try {
            // The scheduler uploads both images and then creates the video on the server, which
            // the wait sees as this user's first video.
            CreateVideoUploadTaskManager.startScheduler();
            host.waitFor(() -> !videos.videosOf(me).isEmpty());
        } finally {
            // Cleared in finally so later tests' HTTP goes direct again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        long videoId = videos.videosOf(me).get(0);
        VideoService.Video made = videos.video(videoId);
        assertEquals(2, made.themeId);
        assertEquals(102, made.musicId);
        // The video is made of the images the upload put in the user's cloud.
        List<Long> uploaded = new ArrayList<Long>();
        // The tmp folder holds exactly the two uploads, since the user is new to this test.
        for (FileTree.Entry entry : host.server.tree(bduss).list("/_pcs_.appdata/director/tmp")) {
            uploaded.add(entry.fsId);
        }
        assertEquals(2, uploaded.size());
        assertTrue(made.imageFsIds.containsAll(uploaded));
        // The draft's rows now carry the server's id, in the creating state.
        host.waitFor(() -> longs(VideoUri.getVideoDetailInfoUri(bduss), "status", "video_id=?",
                new String[] {String.valueOf(videoId)}, null).equals(Arrays.asList(1L)));
        assertTrue(longs(VideoUri.getVideoDetailInfoUri(bduss), "video_id", "video_id=?",
                new String[] {String.valueOf(draftId)}, null).isEmpty());

        // Publishing waits until the server reports the video made.
        awaitMade(videoId);
        Results publish = new Results();
        // Tags go as a JSON array in a string; the failing-publish test sends an empty string.
        DirectorRequester.publishVideo(host.app, publish, videoId, "Our trip", "[\"travel\"]");
        String shortUrl = ok(publish).getString(RESULT);
        // The short URL must end with the made video's short code.
        assertTrue(shortUrl, shortUrl.endsWith("/s/" + made.shortCode));
        assertTrue(made.published);
        assertEquals("Our trip", made.desc);
        assertEquals(Arrays.asList("travel"), made.tags);
    }

    @Test
    public void myDraftIsListedInquiredAndDeleted() throws Exception {
        // loadUserInfo first, so the account holds the nickname createDraft sends.
        long me = loadUserInfo().mUK;
        long videoId = createDraft(me);
        awaitMade(videoId);

        Results list = new Results();
        // Query type 2 lists the user's drafts.
        DirectorRequester.getMyVideoList(host.app, list, me, 0, 20, 2);
        Bundle data = ok(list);
        // The drafts' answer too carries the user's published count, which Mine shows: none yet.
        assertEquals(0, data.getInt("com.baidu.netdisk.play.director.extra.EXTRA_PUBLISH_COUNT"));
        // The job also stores the published count under MY_VIDEO_COUNT; the default of -1 would
        // show it had not been written.
        assertEquals(0, ConfigManager.getInstance().getInt("MY_VIDEO_COUNT", -1));
        String[] mine = {String.valueOf(me), "2"};
        assertEquals(Arrays.asList(videoId), longs(VideoUri.getPeopleVideoListUri(bduss), "video_id",
                "uk=? and query_type=?", mine, null));

        Results inquiry = new Results();
        DirectorRequester.inquireDraft(host.app, inquiry, videoId, 2);
        // The inquiry with score 2 answers the short URL and records the score on the server.
        assertTrue(ok(inquiry).getString(RESULT).endsWith("/s/" + videos.video(videoId).shortCode));
        assertEquals(2, videos.video(videoId).score);

        Results delete = new Results();
        DirectorRequester.deleteVideo(host.app, delete, videoId, false);
        assertFalse(ok(delete).getBoolean(RESULT));
        assertTrue(videos.video(videoId).deleted);
        // The deleted video leaves the local drafts list too.
        assertTrue(longs(VideoUri.getPeopleVideoListUri(bduss), "video_id", "uk=? and query_type=?", mine, null).isEmpty());
    }

    // When the server's answer to a delete cannot be read, the video stays in my list and a network error is shown.
    @Test
    public void aDeleteTheServerAnswersUnreadablyKeepsTheVideo() throws Exception {
        long me = loadUserInfo().mUK;
        // The draft is created and listed first, so the list has a row the failed delete must
        // keep.
        long videoId = createDraft(me);
        Results list = new Results();
        DirectorRequester.getMyVideoList(host.app, list, me, 0, 20, 2);
        ok(list);
        String[] mine = {String.valueOf(me), "2"};

        // Status 200 with an HTML body: the HTTP call succeeds but the body is not JSON.
        StandInServer.Handler delete = host.server.route("/director/delete",
                request -> new StandInServer.Reply(200, "text/html", "<html>Busy</html>".getBytes("UTF-8")));
        try {
            Results result = new Results();
            DirectorRequester.deleteVideo(host.app, result, videoId, false);
            assertEquals(2, await(result).code);
        } finally {
            host.server.route("/director/delete", delete);
        }
        // The row is still there after the failed delete.
        assertEquals(Arrays.asList(videoId), longs(VideoUri.getPeopleVideoListUri(bduss), "video_id",
                "uk=? and query_type=?", mine, null));
    }

    @Test
    public void clearingTheCacheDropsOtherPeoplesVideosAndCachedFiles() throws Exception {
        loadUserInfo();
        long ben = videos.person("seed-ben").uk;
        long other = videos.videosOf(ben).get(0);
        ok(infoOf(other));
        long draftId = -System.currentTimeMillis();
        // A draft row of the user's own, which the clear must keep while dropping the other
        // person's video.
        new DirectorDbHelper2(bduss).insertVideo(draftId, "7000001", false);
        File cached = new File(DirectorFileStorage.getCacheDirPath(), "cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});

        Results clear = new Results();
        // Type 3 clears now; type 1, below, is the clear at the service's start.
        DirectorRequester.clearCache(host.app, clear, 3);
        ok(clear);
        List<Long> kept = longs(VideoUri.getVideoInfoUri(bduss), "video_id", null, null, null);
        assertFalse(kept.contains(other));
        assertTrue(kept.contains(draftId));
        assertFalse(cached.exists());

        // The clear at the service's start (type 1) waits fifteen days after the last one.
        ok(infoOf(other));
        // Only service starts after this point are inspected.
        int started = host.started.size();
        // null receiver: nobody is told the outcome of this clear.
        DirectorRequester.clearCache(host.app, null, 1);
        host.pump();
        // None of the intents started after the call may carry the clear-cache action.
        for (Intent intent : host.started.subList(started, host.started.size())) {
            assertFalse("com.baidu.netdisk.play.director.action.ACTION_CLEAR_CACHE".equals(intent.getAction()));
        }
        // The re-fetched info row of the other person's video is still there.
        assertEquals(Arrays.asList(other), longs(VideoUri.getVideoInfoUri(bduss), "video_id", "video_id=?",
                new String[] {String.valueOf(other)}, null));
    }

    // ---- helpers

    private static void resetListVersions() {
        // Zero, so the next request of each list sees the server's version as newer and fetches
        // the list.
        AnonymousConfigStorage config = AnonymousConfigStorage.getInstance();
        config.putInt("THEME_LIST_VERSION", 0);
        config.putInt("MUSIC_LIST_VERSION", 0);
        config.putInt("TAG_LIST_VERSION", 0);
        config.commit();
    }

    /** What the login does once signed in: reads the user's info and stores it in the account. */
    private DirectorExpandUserInfoBean loadUserInfo() throws InterruptedException {
        Results results = new Results();
        DirectorRequester.getSelfInfo(host.app, bduss, results);
        DirectorExpandUserInfoBean info = ok(results).getParcelable(RESULT);
        assertNotNull(info);
        // Stores the info in the account as the login does; getUk and getNickName then answer from
        // it.
        AccountUtils.getInstance().updateCloudUserInfo(host.app, info);
        return info;
    }

    private Results infoOf(long videoId) {
        // Returns at once without waiting; callers pass the Results to ok.
        Results results = new Results();
        DirectorRequester.getVideoInfo(host.app, results, new long[] {videoId}, false);
        return results;
    }

    /** Asks for the video's state, as the app's polling does, until the server has made it. */
    private void awaitMade(long videoId) throws InterruptedException {
        // Ten-second limit with a poll every 200 ms, so about 50 requests at most.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            Results results = new Results();
            // true makes the answer a list of VideoCreateFinishInfo under RESULT.
            DirectorRequester.getVideoInfo(host.app, results, new long[] {videoId}, true);
            ArrayList<VideoCreateFinishInfo> infos = ok(results).getParcelableArrayList(RESULT);
            // Only the first entry is read, since one id was asked for.
            if (infos.get(0).status == VideoService.STATUS_MADE) {
                return;
            }
            // Fails the test once the deadline has passed without the made status.
            assertTrue("not made", System.currentTimeMillis() < deadline);
            Thread.sleep(200);
        }
    }

    private Results.Result await(Results results) throws InterruptedException {
        // Waits until at least one answer has arrived, then takes it from the Results.
        host.waitFor(() -> !results.received.isEmpty());
        return results.await();
    }

    /** Waits for the answer and checks it is a success; returns its data (never null). */
    private Bundle ok(Results results) throws InterruptedException {
        Results.Result result = await(results);
        // When the code is not 1, the failure message shows the answer's data.
        assertEquals(String.valueOf(result.data), 1, result.code);
        // Bundle.EMPTY stands in for no data, so callers read extras without a null check and get
        // defaults for missing keys.
        return result.data == null ? Bundle.EMPTY : result.data;
    }

    private List<Long> longs(Uri uri, String column, String selection, String[] args, String order) {
        List<Long> values = new ArrayList<Long>();
        // A single column is projected, so index 0 is that column; every row is read before the
        // cursor is closed.
        Cursor cursor = host.app.getContentResolver().query(uri, new String[] {column}, selection, args, order);
        while (cursor.moveToNext()) {
            values.add(cursor.getLong(0));
        }
        cursor.close();
        return values;
    }

    private List<String> strings(Uri uri, String column, String selection, String[] args, String order) {
        List<String> values = new ArrayList<String>();
        // Same as longs but reads text, such as descriptions and tag names.
        Cursor cursor = host.app.getContentResolver().query(uri, new String[] {column}, selection, args, order);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /** Creates a draft of the user's, made of cloud images, so at once with nothing to upload; returns its id. */
    private long createDraft(long me) throws Exception {
        long draftId = -System.currentTimeMillis();
        DirectorDbHelper2 helper = new DirectorDbHelper2(bduss);
        // The image is given as a cloud id with false, not as a local path.
        helper.insertVideo(draftId, "7000001", false);
        helper.updateThemeAndMusic(draftId, 1, 101);
        helper.updateStatus(host.app.getContentResolver(), draftId, 1);
        Results created = new Results();
        // Sends the draft with the nickname loadUserInfo stored in the account.
        DirectorRequester.createVideo(host.app, created, draftId, AccountUtils.getInstance().getNickName());
        ok(created);
        // The answer's id is not used: the server's first video of this fresh user is the one just
        // created.
        return videos.videosOf(me).get(0);
    }
}
