package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.MediaStoreStandIn;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Picking the music of a video's theme, as the theme list's "change music" button opens
 * PickMusicActivity, and a song of the phone's own (PickLocalMusicActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PickMusicActivityTest {

    private AppHost host;
    private DirectorDbHelper2 db;
    private VideoDetailInfo draft;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // A new theme and music list on the server, which the app fetches as it starts.
        host.server.video.publishConfig();
        String bduss = host.signIn("movie-music-" + System.nanoTime()).bduss;
        host.pump();
        // The user lets samples play over mobile data (the phone's network here); signing in
        // set the default, Wi-Fi only.
        NetworkUtils.setWifiOnly(false);
        db = new DirectorDbHelper2(bduss);
        // A draft whose theme (3, "Family") was picked with its own music, 103.
        draft = new VideoDetailInfo();
        draft.videoId = -System.currentTimeMillis();
        draft.videoThemeId = 3;
        draft.videoMusicId = 103;
        assertTrue(db.insertVideo(draft.videoId, "/sdcard/DCIM/a.png", true));
        db.updateThemeAndMusic(draft.videoId, 3, 103);
        // The music list came with the themes, before the theme screen opened this one, and the
        // app keeps a copy of each track.
        host.waitFor(() -> count(ThemeUri.getThemeVideosUri(bduss)) == 4
                && count(ThemeUri.getThemeMusicsUri(bduss)) == 4 && sample(101).length() == 3346
                && sample(102).length() == 3346 && sample(103).length() == 3346
                && sample(104).length() == 3346);
    }

    @After
    public void tearDown() {
        host.closeScreens();
        NetworkUtils.setWifiOnly(true);
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void theServersMusicIsListedAndTheTappedSampleIsPlayedAndKept() throws Exception {
        PickMusicActivity activity = host.open(PickMusicActivity.class, new Intent(host.app, PickMusicActivity.class)
                .putExtra(PickMusicActivity.EXTRA_VIDEO_DETAIL_INFO, draft));
        ListView list = (ListView) activity.findViewById(R.id.listview_music);
        host.waitFor(() -> activity.mMusicListAdapter.getCount() == 4);
        // The theme's recommended music (101, 103) first; the list's header row is "no music".
        assertEquals(Arrays.asList("Morning Walk", "Sunday", "Party Time", "Run"), titles(activity));
        // The draft's music plays as the screen opens.
        host.waitFor(() -> activity.mPresenter.prepared);
        assertEquals(DataSource.toDataSource(sample(103).getPath()),
                shadowOf(activity.mPresenter.player).getDataSource());

        list.performItemClick(null, 4, list.getAdapter().getItemId(4));
        host.waitFor(() -> activity.mPresenter.prepared);
        assertEquals(DataSource.toDataSource(sample(104).getPath()),
                shadowOf(activity.mPresenter.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mPresenter.player).getState());
        assertTrue(activity.mMusicListAdapter.getView(3, null, list).findViewById(R.id.textview_music_name)
                .isSelected());

        activity.findViewById(R.id.title_bar_right_button).performClick();
        host.waitFor(() -> db.getVideoDetail(draft.videoId).videoMusicId == 104);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLocalSongWithinTheServersLengthLimitIsPicked() throws Exception {
        MediaStoreStandIn.install();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        String fits = addSong(new File(music, "fits.mp3"), "Fits", 120);
        addSong(new File(music, "short.mp3"), "Short", 5);
        addSong(new File(music, "long.mp3"), "Long", 11 * 60);
        addSong(new File(music, "other.wav"), "Other", 120);
        // The app has the server's limits (10 s to 10 min), which it fetched as it started.
        host.waitFor(() -> AnonymousConfigStorage.getInstance().getInt("LOCAL_MUSIC_DURATION_MAX", 0) == 600);

        PickLocalMusicActivity activity = host.open(PickLocalMusicActivity.class,
                new Intent(host.app, PickLocalMusicActivity.class)
                        .putExtra(PickMusicActivity.EXTRA_VIDEO_DETAIL_INFO, draft));
        ListView list = (ListView) activity.findViewById(R.id.listview_music);
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Fits", ((TextView) row.findViewById(R.id.textview_music_name)).getText().toString());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fits), new ShadowMediaPlayer.MediaInfo(120000, 0));
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        host.waitFor(() -> activity.mPresenter.prepared);
        assertEquals(DataSource.toDataSource(fits), shadowOf(activity.mPresenter.player).getDataSource());

        activity.findViewById(R.id.title_bar_right_button).performClick();
        host.waitFor(() -> db.getVideoDetail(draft.videoId).videoMusicId == 2147483646);
        VideoDetailInfo saved = db.getVideoDetail(draft.videoId);
        assertEquals(fits, saved.localMusicPath);
        assertEquals("Fits", saved.localMusicTitle);
    }

    private int count(Uri uri) {
        Cursor cursor = host.app.getContentResolver().query(uri, null, null, null, null);
        int count = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    private List<String> titles(PickMusicActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < activity.mMusicListAdapter.getCount(); i++) {
            View row = activity.mMusicListAdapter.getView(i, null, activity.mMusicListView);
            titles.add(((TextView) row.findViewById(R.id.textview_music_name)).getText().toString());
        }
        return titles;
    }

    /**
     * The app's copy of a track the server serves; the media framework is told its length, as
     * it would read it from the file.
     */
    private static File sample(int musicId) {
        File file = new File(DirectorFileStorage.getMusicDir(), musicId + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        return file;
    }

    /** Puts a song in the media store, as a music app does. */
    private String addSong(File file, String title, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[seconds * 16000]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Me");
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        host.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
