/*
 * Shows the themes for one video as a list backed by a CursorLoader on ThemeUri, and keeps the
 * chosen theme id in the VideoDetailInfo taken from the launching intent. ThemeListPresenter
 * fetches the lists over the network and reports through onGetThemeListFinished, which feeds
 * EmptyViewPresenter. That presenter calls onShowEmptyView, and updateListViewVisibility then
 * shows either the empty view or the list. The confirm button is enabled for an info that is not
 * valid once themes exist. For a valid info it is enabled only when the info differs from a
 * snapshot taken at the first theme change. Playback callbacks from the base class are mirrored
 * into the adapter's cover states.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.presenter.EmptyViewPresenter;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.ui.IEmptyView;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoFragment;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoItemHolder;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.File;

public class ThemeVideoListFragment extends BaseVideoFragment implements LoaderManager.LoaderCallbacks<Cursor> ,
		AdapterView.OnItemClickListener, IEmptyView,IThemeListView {

	private static final String TAG = "ThemeVideoListFragment";

	private static final int LOADER_ID_THEME = 1000;

	private ListView mThemeListView;

	private ThemeListAdapter mThemeListAdapter;

	private VideoDetailInfo mVideoDetailInfo;

	private EmptyView mEmptyView;

	EmptyViewPresenter mEmptyPresenter;
	
	/**
	 * Lets the list jump to the selected theme only on the first cursor delivery, so later reloads
	 * keep the user's scroll position.
	 */
	private boolean mIsFirstTimeLoadFinish = false;

	// 首次修改主题前的视频信息副本，用于判断编辑的视频是否有改动
	private VideoDetailInfo mOriginalVideoDetailInfo;
	
	ThemeListPresenter mPresenter;

	/**
	 * Taken from the intent; when true, isEditedVideoChanged reports a change whatever the
	 * snapshot comparison gives.
	 */
	private boolean mIsEditedVideoChanged;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mVideoDetailInfo must be set before createLoader runs, because onCreateLoader reads its
		// videoId. The confirm button starts disabled until the loader finds themes.
		mVideoDetailInfo = getActivity().getIntent().getParcelableExtra("com.baidu.netdisk.play.director.extra.VIDEO_DETAIL_INFO");
		mIsEditedVideoChanged = getActivity().getIntent().
				getBooleanExtra("com.baidu.netdisk.play.director.extra.EXTRA_EDITED_VIDEO_CHANGED", false);
		((BaseActivity)getActivity()).getTitleBar().setConfirmButtonEnabled(false);
		
		mIsAddPlayCount = false;
		createLoader();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mThemeListAdapter.stopPlay();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		destroyLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.director_pick_theme_fragment_layout, null, false);
		mFullScreenView = (ViewGroup)getActivity().findViewById(R.id.video_full_screen);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPresenter = new ThemeListPresenter(this);
		mEmptyPresenter = new EmptyViewPresenter(this);
		mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);

		// The empty view is reset before the network request is issued.
		mEmptyPresenter.reset();
		mPresenter.loadThemeList();
		mEmptyView.setRefreshListener(new RefreshClickListener(this));

		mThemeListView = (ListView)view.findViewById(R.id.listview_theme);
		mThemeListAdapter = new ThemeListAdapter(this, ThemeItemHolder.class, this, mVideoDetailInfo);
		mThemeListAdapter.setPresenter(mPresenter);
		mThemeListAdapter.setVideoListPresenter(mVideoListPresenter);
		mThemeListView.setAdapter(mThemeListAdapter);
		mThemeListView.setDividerHeight(0);
		mThemeListView.setOnItemClickListener(this);
	}

	private void createLoader() {
		getLoaderManager().initLoader(LOADER_ID_THEME, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String bduss = AccountUtils.getInstance().getBduss();
		Uri uri = ThemeUri.getThemeVideoUri(bduss, mVideoDetailInfo.videoId);
		return new CursorLoader(
				getContext(),
				uri,
				null, null, null, null
		);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		// A null cursor is ignored, which leaves the list, the empty view and the button as they
		// were.
		if (cursor == null) {
			return;
		}
		
		// An empty result disables confirm. A non-empty one enables it only for an info that is
		// not valid, leaving valid infos to onThemeSelectionChanged.
		if (cursor.getCount() <= 0) {
			mEmptyPresenter.updateState(false);
			
			((BaseActivity)getActivity()).getTitleBar().setConfirmButtonEnabled(false);
		} else {
			mEmptyPresenter.updateState(true);
			
			if (!mVideoDetailInfo.isValid()) {
				((BaseActivity)getActivity()).getTitleBar().setConfirmButtonEnabled(true);
			}
		}
		updateListViewVisibility();

		// The cursor is swapped in before getSelectedThemeId, which may call selectByCursor on the
		// adapter with this same cursor.
		mThemeListAdapter.swapCursor(cursor);
		int videoThemeId = getSelectedThemeId(cursor);
		mVideoDetailInfo.videoThemeId = videoThemeId;

		if (!mIsFirstTimeLoadFinish) {
			int position = getSelectedThemePosition(cursor, videoThemeId);
			mThemeListView.setSelection(position);
			mIsFirstTimeLoadFinish = true;
		}
		
	}
	
	/**
	 * Scans the rows in order by theme_id and returns 0 when the cursor is empty or no row
	 * matches. For example, ids 5, 7 and 9 with id 7 give 1, and with id 3 give 0. The scan leaves
	 * the cursor moved.
	 */
	private int getSelectedThemePosition(Cursor cursor, int videoThemeId) {
		if (cursor.moveToFirst()) {
			do {
				if (videoThemeId == cursor.getInt(cursor.getColumnIndex("theme_id"))) {
					return cursor.getPosition();
				}
			}while(cursor.moveToNext());
		}
		return 0;
	}

	/**
	 * For a valid info, a stored EDITED_VIDEO_SELECTED_THEME_ID replaces the info's id. Otherwise,
	 * with no stored SELECTED_THEME_ID and an id of 0 or less, the first row's theme is taken and
	 * selected in the adapter. A stored SELECTED_THEME_ID is used when present; in every other
	 * case the info keeps its own id.
	 */
	private int getSelectedThemeId(Cursor cursor) {
		int videoThemeId = mVideoDetailInfo.videoThemeId;

		if (mVideoDetailInfo.isValid()) {
			if (ConfigManager.getInstance().has("EDITED_VIDEO_SELECTED_THEME_ID")) {
				videoThemeId = ConfigManager.getInstance().getInt("EDITED_VIDEO_SELECTED_THEME_ID");
			}
		} else {
			if (!ConfigManager.getInstance().has("SELECTED_THEME_ID")
					&& videoThemeId <= 0
					&& cursor.moveToFirst()) {
					mVideoDetailInfo.videoThemeId = cursor.getInt(cursor.getColumnIndex("theme_id"));
					videoThemeId = mVideoDetailInfo.videoThemeId;
					mThemeListAdapter.selectByCursor(cursor, true);
			} else if (ConfigManager.getInstance().has("SELECTED_THEME_ID")) {
				videoThemeId = ConfigManager.getInstance().getInt("SELECTED_THEME_ID");
			}
		}
		return videoThemeId;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void destroyLoader(){
		getLoaderManager().destroyLoader(LOADER_ID_THEME);
	}
	
	@Override
	public void onLoadingPlay(long videoId, int position) {
		super.onLoadingPlay(videoId, position);
		// The position is stored before the refresh so that checkIsSelectedVideoPosition matches
		// this row while it loads.
		mThemeListAdapter.mPlayingPosition= position;
		mThemeListAdapter.refreshCoverLayout(mThemeListAdapter.mPlayingPosition,
				BaseVideoItemHolder.CoverViewStatus.LOADING);
	}
	
	@Override
	public void onStopPlay () {
		super.onStopPlay();
		if(null != mThemeListAdapter) {
			mThemeListAdapter.stopPlay();
		}
	}
	
	@Override
	public void onVideoLoadingFinish(int position) {
		mThemeListAdapter.refreshCoverLayout(position, BaseVideoItemHolder.CoverViewStatus.PLAYING);
	}
	
	@Override
	public boolean checkIsSelectedVideoPosition(int position) {
		return mThemeListAdapter.mPlayingPosition == position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NetdiskStatisticsLogForMutilFields.getInstance().logWithFields("select_theme");
		// The row id is taken as the theme id and narrowed to int. selectByCursor is then called
		// with the cursor moved to the clicked row, just as getSelectedThemeId does with the first
		// row.
		mVideoDetailInfo.videoThemeId = (int)id;
		mThemeListAdapter.notifyDataSetChanged();

		Cursor cursor = mThemeListAdapter.getCursor();
		cursor.moveToPosition(position);
		mThemeListAdapter.selectByCursor(cursor, true);
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onGetThemeListFinished(int status) {
		// Results that arrive after the activity is gone or finishing are dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// 1 表示请求成功
		if (status == 1) {
			// Status 1 passes true as the first and third arguments, and any other status passes
			// false for both. The second argument is whether the adapter already holds rows.
			mEmptyPresenter.onDataResult(true, mThemeListAdapter.getCount() > 0? true:false, true);
		} else {
			mEmptyPresenter.onDataResult(false, mThemeListAdapter.getCount() > 0? true:false, false);
		}
		updateListViewVisibility();
	}

	@Override
    public void onThemeSelectionChanged() {
		// For a valid info the snapshot is taken only on the first call, so every later call
		// compares against that one copy. For any other info, the change is recorded in
		// ConfigManager instead.
		if (mVideoDetailInfo.isValid()) {
			if (mOriginalVideoDetailInfo == null) {
				mOriginalVideoDetailInfo = mVideoDetailInfo.copy();
			}
			((BaseActivity)getActivity()).getTitleBar().setConfirmButtonEnabled(isEditedVideoChanged());
		} else {
			ConfigManager.getInstance().putBoolean("LAST_MODIFY_IS_THEME", true);
			ConfigManager.getInstance().commit();
		}
    }

	@Override
	public void onShowEmptyView(int state) {
		// State 1 shows no data, 2 shows loading, 3 shows an error with the refresh control, and 4
		// hides the view; any other value changes nothing.
		switch (state) {
		case 1:
			mEmptyView.setLoadNoData(R.string.video_list_empty);
			break;

		case 3:
			mEmptyView.setLoadError(R.string.empty_view_load_err);
			mEmptyView.setRefreshVisibility(View.VISIBLE);
			break;

		case 2:
			mEmptyView.setLoading(R.string.loading);
			break;

		case 4:
			if (mEmptyView.getVisibility() == View.VISIBLE) {
				mEmptyView.setVisibility(View.GONE);
			}
			break;

		default:
			break;

		}
	}

	private void updateListViewVisibility() {
		// Keeps the list and the empty view mutually exclusive; it runs after each step that may
		// change the empty view.
		if (mEmptyView.getVisibility() == View.VISIBLE) {
			mThemeListView.setVisibility(View.GONE);
		} else {
			mThemeListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isFlowProtect() {
		return true;
	}

	private boolean isEditedVideoChanged() {
		// Either the intent flag or any difference from the snapshot counts as a change.
		return mIsEditedVideoChanged || !mVideoDetailInfo.equals(mOriginalVideoDetailInfo);
	}

	@Override
	public String getCachePath(String videoId) {
		// Creates the theme directory when it is missing. The cache file for a video id sits
		// directly inside it and is named by that id.
		String themeDir = DirectorFileStorage.getThemeDir();
		if (!PathUtils.exists(themeDir)) {
			new File(themeDir).mkdirs();
		}
		return DirectorFileStorage.getThemeDir() + File.separator + videoId;
	}

}
