/*
 * Shows the online music list with a no-music header row, plays the tapped track and saves the
 * chosen music id into the video info from the intent. onCreate reads that info, runs the base
 * setup, then calls createLoader, which the local page overrides. The left title button swaps to
 * the local page, whose back handling returns here.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 在线音乐资源选择页面.
 */
public class PickMusicActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ICommonTitleBarClickListener {
    private static final String TAG = "PickMusicActivity";
    private static final int LOADER_ID_MUSIC = 1000;

    protected static final String EXTRA_VIDEO_DETAIL_INFO = "com.baidu.netdisk.play.director.extra.VIDEO_DETAIL_INFO";

    protected PickMusicPresenter mPresenter;
    protected VideoDetailInfo mVideoDetailInfo;
    protected ListView mMusicListView;
    MusicListAdapter mMusicListAdapter;
    private View mNoMusicHeaderView;

    public static void startActivity(Activity activity, VideoDetailInfo info) {
        Intent starter = new Intent(activity, PickMusicActivity.class);
        starter.putExtra(EXTRA_VIDEO_DETAIL_INFO, info);

        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set for any setup that call runs.
        mVideoDetailInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_DETAIL_INFO);

        super.onCreate(savedInstanceState);

        // Called after the base setup. Subclasses override it to start their own loader.
        createLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter follows the activity lifecycle: it is resumed here, paused in onPause and
        // released in onDestroy after the loader is destroyed.
        mPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLoader();

        mPresenter.release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.director_pick_music_activity;
    }

    @Override
    protected void initView() {
        initTitleBar();

        mPresenter = new PickMusicPresenter();

        mMusicListView = (ListView) findViewById(R.id.listview_music);
        mMusicListAdapter = new MusicListAdapter(this);
        // Selection is keyed by music id, matching MusicListAdapter.getItemId.
        mMusicListAdapter.setSelectedMusicId(mVideoDetailInfo.videoMusicId);

        initNoMusicHeaderView();
        // Integer.MAX_VALUE表示无配乐
        if (mVideoDetailInfo.videoMusicId == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE equals the 2147483647 that NoMusicClickListener sends, so a saved
            // no-music choice highlights the header.
            setNoMusicHeaderViewSelected(true);
        } else {
            setNoMusicHeaderViewSelected(false);
            mPresenter.loadMusicById(mVideoDetailInfo.videoMusicId);
        }
        mMusicListView.addHeaderView(mNoMusicHeaderView);
        mMusicListView.setAdapter(mMusicListAdapter);
        mMusicListView.setOnItemClickListener(this);
    }

    private void initTitleBar() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftBackButtonVisible(false);
        mTitleBar.setLeftButtonText(R.string.director_pick_music_title_bar_left);
        mTitleBar.setTitleRes(R.string.director_pick_music_title_bar_center);
        mTitleBar.setRightButtonText(R.string.director_pick_music_title_bar_right);
        mTitleBar.setRightButtonTagVisible(false);
        mTitleBar.setClickListener(this);
    }

    private void initNoMusicHeaderView() {
        mNoMusicHeaderView = LayoutInflater.from(this).inflate(R.layout.director_pick_music_item, null, false);
        mNoMusicHeaderView.setOnClickListener(new NoMusicClickListener(this));
        TextView titleView = (TextView) mNoMusicHeaderView.findViewById(R.id.textview_music_name);
        titleView.setText(R.string.director_pick_music_none);

        ImageView iconView = (ImageView) mNoMusicHeaderView.findViewById(R.id.imageview_music_icon);
        iconView.setImageResource(R.drawable.director_pick_music_icon_none);

        ImageView playingView = (ImageView) mNoMusicHeaderView.findViewById(R.id.imageview_music_playing);
        playingView.setVisibility(View.GONE);
    }


    protected void createLoader() {
        getSupportLoaderManager().initLoader(LOADER_ID_MUSIC, null, new PickMusicLoaderCallbacks(this));
    }

    private void destroyLoader() {
        getSupportLoaderManager().destroyLoader(LOADER_ID_MUSIC);
    }

    @Override
    public void onRightButtonClicked() {
        // Saves whatever id is selected, including Integer.MAX_VALUE for no music. It then leaves
        // through onBackPressed, which this class does not override.
        mVideoDetailInfo.videoMusicId = mMusicListAdapter.getSelectedMusicId();

        mPresenter.saveVideoDetail(mVideoDetailInfo);

        onBackPressed();
    }

    @Override
    public void onLeftButtonClicked() {
        // The local page reopens this page when it goes back, so the two pages replace each other
        // instead of stacking.
        PickLocalMusicActivity.startActivity(this, mVideoDetailInfo);

        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the adapter's music_id for list rows, or 2147483647 from the header listener.
        // Repeating the current selection does nothing.
        if (id != mMusicListAdapter.getSelectedMusicId()) {
            // 信息收集
            NetdiskStatisticsLogForMutilFields.getInstance().log("select_music");
            if (id == 2147483647L) {
                // 点击无配乐
                mPresenter.stop();
                setNoMusicHeaderViewSelected(true);
            } else {
                setNoMusicHeaderViewSelected(false);

                Cursor cursor = mMusicListAdapter.getCursor();
                String url = cursor.getString(cursor.getColumnIndex("music_url"));
                mPresenter.playMusic(url, false);
            }
            // The cast loses nothing: 2147483647L becomes Integer.MAX_VALUE, and row ids were read
            // with getInt.
            mMusicListAdapter.setSelectedMusicId((int) id);
            mMusicListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Changes only the header title's selected state, which drives the header's selected look.
     */
    private void setNoMusicHeaderViewSelected(boolean selected) {
        TextView textView = (TextView) mNoMusicHeaderView.findViewById(R.id.textview_music_name);
        textView.setSelected(selected);
    }
}
