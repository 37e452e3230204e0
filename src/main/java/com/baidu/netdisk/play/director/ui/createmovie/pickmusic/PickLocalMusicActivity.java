/*
 * Lets the user pick an mp3 from the device's media store as the video's music. A cursor loader
 * queries external audio. parseCursor then filters rows by type, size and duration and sorts them
 * by the pinyin of the title. Tapping a row plays it and marks it selected. The right title button
 * saves it with the local-music id, and back reopens the online music page.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.UtilPinyin;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 本地音乐资源选择页面.
 */
public class PickLocalMusicActivity extends PickMusicActivity implements LoaderCallbacks<Cursor> {
    private static final String TAG = "PickLocalMusicActivity";
    private static final int LOADER_ID_MUSIC = 2000;

    /**
     * Extra column added by parseCursor that holds each row's heading letter, or #.
     */
    public static final String INDEX = "index";

    private static final String LOCAL_MUSIC_TYPE = ".mp3";

    private EmptyView mEmptyView;
    /**
     * Hides the base class's mMusicListAdapter. Because initView is overridden, the base field is
     * never assigned in this activity, and every method here that touches an adapter uses this
     * one.
     */
    private LocalMusicListAdapter mMusicListAdapter;
    // 进入页面时的本地音乐
    private int mLastLocalMusicId;
    /**
     * Together with the id, lets the right button skip saving when the user confirms the track
     * that was already saved.
     */
    private String mLastLocalMusicPath;


    public static void startActivity(Activity activity, VideoDetailInfo info) {
        Intent starter = new Intent(activity, PickLocalMusicActivity.class);
        starter.putExtra(EXTRA_VIDEO_DETAIL_INFO, info);

        activity.startActivity(starter);
    }

    @Override
    protected void initView() {
        initTitleBar();

        mPresenter = new PickMusicPresenter();

        mMusicListView = (ListView) findViewById(R.id.listview_music);
        mMusicListAdapter = new LocalMusicListAdapter(this);
        // 初始化播放本地音乐，2147483646表示本地音乐
        if (mVideoDetailInfo.videoMusicId == 2147483646
                && PathUtils.isFileExist(mVideoDetailInfo.localMusicPath)) {
            // Preselects and plays the saved track only if the file is still on disk. A missing
            // file leaves nothing selected.
            mMusicListAdapter.setSelectedMusicPath(mVideoDetailInfo.localMusicPath);
            mPresenter.playMusic(mVideoDetailInfo.localMusicPath, true);
        }
        mMusicListView.setAdapter(mMusicListAdapter);
        mMusicListView.setOnItemClickListener(this);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setEmptyText(R.string.director_pick_music_local_empty);
        mEmptyView.setRefreshListener(new EmptyRefreshListener(this));
        mEmptyView.setRefreshVisibility(View.VISIBLE);

        mLastLocalMusicId = mVideoDetailInfo.videoMusicId;
        mLastLocalMusicPath = mVideoDetailInfo.localMusicPath;
    }

    private void initTitleBar() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.director_pick_music_title_bar_center);
        mTitleBar.setRightButtonText(R.string.director_pick_music_title_bar_right);
        mTitleBar.setRightButtonTagVisible(false);
        mTitleBar.setClickListener(this);
    }

    @Override
    public void onRightButtonClicked() {
        String currentPath = mMusicListAdapter.getSelectedMusicPath();
        // Saves only when a track is selected and is new: a different path, or the entry music was
        // not local. Example: entering with local /a.mp3 and confirming /a.mp3 just finishes.
        // Confirming /b.mp3, or /a.mp3 after online music was saved, writes the info and logs the
        // event.
        if (!TextUtils.isEmpty(currentPath)
                && (!currentPath.equals(mLastLocalMusicPath)
                || mLastLocalMusicId != 2147483646)) {
            // 记录选中的本地音乐
            mVideoDetailInfo.videoMusicId = 2147483646;
            mVideoDetailInfo.localMusicPath = mMusicListAdapter.getSelectedMusicPath();
            mVideoDetailInfo.localMusicTitle = mMusicListAdapter.getSelectedMusicTitle();

            mPresenter.saveVideoDetail(mVideoDetailInfo);
            
            // 信息收集
            NetdiskStatisticsLogForMutilFields.getInstance().log("local_music_page_open");
        }
        
        // Finishes without reopening the online page, unlike the back path.
        finish();
    }

    @Override
    public void onLeftButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Reopens the online page before the default back handling, so the two pages replace each
        // other.
        PickMusicActivity.startActivity(this, mVideoDetailInfo);

        super.onBackPressed();
    }
    
    @Override
    protected void createLoader() {
        // Uses loader 2000 with this activity as callbacks, in place of the base class's online
        // loader 1000.
        getSupportLoaderManager().initLoader(LOADER_ID_MUSIC, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to cursor rows because this list has no header. Tapping the track
        // that is already selected is ignored.
        String path = mMusicListAdapter.getItemPath(position);
        if (!mMusicListAdapter.getSelectedMusicPath().equals(path)) {
            mPresenter.playMusic(path, true);
            mMusicListAdapter.setSelectedMusicPath(path);
            mMusicListAdapter.setSelectedMusicTitle(mMusicListAdapter.getItemTitle(position));
            mMusicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The title ordering here is replaced by the pinyin ordering in parseCursor.
        return new CursorLoader(this,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.AudioColumns._ID,
                        MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.SIZE,
                        MediaStore.Audio.AudioColumns.DATA,
                        MediaStore.Audio.AudioColumns.DURATION
                },
                null, null,
                MediaStore.Audio.AudioColumns.TITLE + " ASC"
                );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the list as it is. An empty filtered result shows the empty view
        // without swapping in the new cursor.
        if (null != data) {
            Cursor parsed = parseCursor(data);
            int count = parsed.getCount();
            if (count > 0) {
                mMusicListAdapter.swapCursor(parsed);

                mMusicListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mMusicListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     *
     * 1.过滤无效的文件：路径为空、非mp3、大小或时长超出限制的文件<br/>
     * 2.按标题拼音排序，重名歌曲的key后追加_<br/>
     */
    private Cursor parseCursor(Cursor cursor) {
        MatrixCursor mc = new MatrixCursor(new String[] {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                INDEX
        });

        Object mcrPutObj[];
        String key;
        // 临时存储通过验证的文件
        Map<String, Object[]> map;
        // 音乐文件时长和大小限制，超过限制的将不显示到客户端
        int durationMax = AnonymousConfigStorage.getInstance().getInt("LOCAL_MUSIC_DURATION_MAX", 3600);
        // Durations come from config in seconds and are multiplied by 1000 to compare with the
        // media store's milliseconds. Sizes are compared in bytes. Defaults are 60 to 3600 seconds
        // and 0 to 10485760 bytes.
        int durationMin = AnonymousConfigStorage.getInstance().getInt("LOCAL_MUSIC_DURATION_MIN", 60);
        int sizeMax = AnonymousConfigStorage.getInstance().getInt("LOCAL_MUSIC_SIZE_MAX", 10485760);
        int sizeMin = AnonymousConfigStorage.getInstance().getInt("LOCAL_MUSIC_SIZE_MIN", 0);

        if (null != cursor) {
            // TreeMap keeps its keys in String order, which becomes the row order of the result.
            // With a null input, an empty cursor with all columns is returned.
            map = new TreeMap<String, Object[]>();
            // Rewinds to before the first row so the loop reads every row, whatever the cursor's
            // current position.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)); // id
                String title = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)); // 标题
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)); // 歌手名
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));// 文件大小
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)); // 文件路径
                long duration = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));// 总播放时长

                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                // All bounds are inclusive and the .mp3 check ignores case. Example with the
                // defaults: a 45000 ms track is below 60 * 1000 = 60000 and is dropped. A
                // 3000000-byte .MP3 lasting 200000 ms passes.
                if (path.toLowerCase().endsWith(LOCAL_MUSIC_TYPE)
                        && size >= sizeMin && size <= sizeMax
                        && duration >= durationMin * 1000 && duration <= durationMax * 1000) {
                    String pinYin = getPinYin(title);
                    key = pinYin;
                    // Equal pinyin keys get underscores until unique: abc, abc_, abc__. A shorter
                    // prefix sorts first, so duplicates keep their arrival order relative to each
                    // other.
                    while (map.containsKey(key)) {
                        // 重名歌曲后加_
                        key = key + "_";
                    }

                    // The index is derived from the same pinyin as the sort key. Because # sorts
                    // below ASCII digits and letters, # rows lead the list.
                    mcrPutObj = new Object[] {id, artist, title, size, path, duration, getPinYinIndex(pinYin)};
                    map.put(key, mcrPutObj);
                }
            }

            // 过滤后的mp3歌曲
            Iterator<String> itor = map.keySet().iterator();
            while (itor.hasNext()) {
                key = itor.next();
                mc.addRow(map.get(key));
            }
        }

        return mc;
    }

    /**
     * 将所有字符转换成拼音.
     * 首字符不是字母或数字时返回#
     */
    private String getPinYin(String src) {
        String out = UtilPinyin.toPinyin(src);

        // An empty result, or one that starts with neither a letter nor a digit, becomes #. All
        // such titles share that key and are told apart by underscores.
        if (TextUtils.isEmpty(out)) {
            out = "#";
        } else {
            char c = out.charAt(0);
            if (!Character.isDigit(c) && !Character.isLetter(c)) {
                out = "#";
            }
        }

        return out;
    }

    private String getPinYinIndex(String pinYin) {
        String out;
        if (TextUtils.isEmpty(pinYin)) {
            out = "#";
        } else {
            char c = pinYin.charAt(0);
            // Only a letter becomes its own heading, so a pinyin starting with a digit gets #.
            // Case is kept, so a and A are separate headings.
            if (Character.isLetter(c)) {
                out = String.valueOf(c);
            } else {
                out = "#";
            }
        }

        return out;
    }
}
