/*
 * Binds theme rows (cover, name image, music label and selection radio) from a cursor, and keeps
 * the shared VideoDetailInfo in step with the chosen theme. selectByCursor copies a row's theme id
 * and music choice into that info, then reports it through ThemeListPresenter.onThemeSelected when
 * the music changed or the caller forces the report. It runs when the selected row is bound, when
 * a different row starts playing, and before the change-music button opens PickMusicActivity.
 * setPresenter must be called first, because selectByCursor uses the presenter directly. Music id
 * 2147483646 marks a local file, and Integer.MAX_VALUE shows the no-music label and icon.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.ui.createmovie.pickmusic.PickMusicActivity;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoItemHolder;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoListAdapter;
import com.baidu.netdisk.play.director.ui.videolist.IVideoListView;
import com.baidu.netdisk.play.director.ui.widget.ResizeImageView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.IVideoFullScreenListener;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 专题列表视频适配器
 */
public class ThemeListAdapter extends BaseVideoListAdapter {
	
	private static final String TAG = "ThemeListAdapter";
	
	/**
	 * Size handed to ResizeImageView for every cover before its image loads.
	 */
	private static final int COVER_WIDTH = 750;
	
	private static final int COVER_HEIGHT = 422;
	
    private ThemeListPresenter mPresenter;
	private VideoDetailInfo mVideoDetailInfo;
	
	/**
	 * Force flag for the next bind of the selected row. selectByCursor sets it to whether its last
	 * reported call actually changed the info, so later binds after an unchanged forced selection
	 * report only real changes.
	 */
	boolean mIsSelectedChanged = true;
	
	public ThemeListAdapter(IVideoListView iVideoListView, Class<? extends BaseVideoItemHolder> holderClass,
			IVideoFullScreenListener videoFullScreenListener, VideoDetailInfo videoDetailInfo) {
		super(iVideoListView, holderClass, videoFullScreenListener);
		mVideoDetailInfo = videoDetailInfo;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		int theme_id = cursor.getInt(cursor.getColumnIndex("theme_id"));
		
		// 显示封面，当封面url发生变化时才进行重新加载
		String coverUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
		ResizeImageView iv = (ResizeImageView) view.findViewById(R.id.imageview_cover);
		// The tag holds the URL last requested for this view, so a reused view showing the same
		// theme skips reloading.
		if (!coverUrl.equals(iv.getTag())) {
			iv.setSize(COVER_WIDTH, COVER_HEIGHT);
			ImageLoaderManager.getInstance().displayImage(coverUrl, R.drawable.transparent, true, iv,
					new CoverImageLoadingListener(this, iv));
			iv.setTag(coverUrl);
		}
		
		// 显示名称，当名称url发生变化时才进行重新加载
		String nameUrl = cursor.getString(cursor.getColumnIndex("theme_name"));
		ImageView nameIv = (ImageView) view.findViewById(R.id.imageview_name);
		if (!nameUrl.equals(nameIv.getTag())) {
			ImageLoaderManager.getInstance().displayImage(nameUrl, R.drawable.transparent, true, nameIv, null);
			nameIv.setTag(nameUrl);
		}
		
		// 默认音乐
		int defaultMusicId = cursor.getInt(cursor.getColumnIndex("priority_default_music_id"));
		String defaultMusicName = cursor.getString(cursor.getColumnIndex("priority_default_music_name"));
		
		// 选中的本地音乐
		String localMusicName = cursor.getString(cursor.getColumnIndex("selected_local_music_title"));
		String localMusicPath = cursor.getString(cursor.getColumnIndex("selected_local_music_path"));
		
		TextView textview_default_music_name = (TextView) view.findViewById(R.id.textview_default_music_name);
		boolean isThemeSelected = theme_id == mVideoDetailInfo.videoThemeId;
		// The selected row reapplies its values to the info on every bind; the callback fires only
		// on a change or while mIsSelectedChanged is true.
		if(isThemeSelected) {
			selectByCursor(cursor,mIsSelectedChanged);
			
			// For the selected row with a local choice, the info's local title replaces the row's
			// default name.
			if (mVideoDetailInfo.videoMusicId == 2147483646) {
				defaultMusicName = mVideoDetailInfo.localMusicTitle;
			}

			if (mVideoDetailInfo.videoMusicId == Integer.MAX_VALUE) {
				defaultMusicId = Integer.MAX_VALUE;
			}
		} else {
			// For any other row whose default is local music, the row's saved local title is shown
			// when both its path and title exist; otherwise the row shows no music.
			if (defaultMusicId == 2147483646) {
				if(!TextUtils.isEmpty(localMusicPath) && !TextUtils.isEmpty(localMusicName)) {
					defaultMusicName = localMusicName;
				} else {
					defaultMusicId = Integer.MAX_VALUE;
				}
			} 
		}
		
		// 根据id设置音乐文字、图标
		if (defaultMusicId == Integer.MAX_VALUE) {
			defaultMusicName = context.getString(R.string.director_pick_music_none);
			textview_default_music_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.director_pick_theme_music_none_icon, 0, 0, 0);
		} else {
			textview_default_music_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.director_pick_theme_music_icon, 0, 0, 0);
		}
		textview_default_music_name.setText(defaultMusicName);

		View selected_layout = view.findViewById(R.id.layout_selection);
		ImageView radio = (ImageView) view.findViewById(R.id.imageview_pick_theme_radio);
		TextView textview_pick_theme = (TextView) view.findViewById(R.id.textview_pick_theme);
		
		Button button_change_music = (Button) view.findViewById(R.id.button_change_music);
		int currentPosition = cursor.getPosition();
		// The position is captured now so that the click moves the cursor back to this row even
		// after the cursor has moved on.
		button_change_music.setOnClickListener(
				new MusicButtonClickListener(this, currentPosition));
		
		boolean selected = isThemeSelected;
		radio.setSelected(selected);
		selected_layout.setSelected(selected);
		textview_pick_theme.setText(isThemeSelected ? R.string.director_pick_theme_radio_selected : R.string.director_pick_theme_radio_normal);
	}

	@Override
	public long getItemId(int position) {
		// The stable id comes from theme_id rather than the position; an invalid or missing cursor
		// gives 0.
		if (!mDataValid || mCursor == null) {
            return 0;
        }
        if (mCursor.moveToPosition(position)) {
            return mCursor.getLong(mCursor.getColumnIndex("theme_id"));
        } else {
            return 0;
        }
	}

	@Override
	public void startPlayByPosition(int position) {
		//统计在主题页点击播放按钮次数
		NetdiskStatisticsLogForMutilFields.getInstance().updateCount("play_theme");
		
		Logger.log(TAG, " DDBG startPlayByPosition position:" + position + "   mPlayingPosition:"
				+ mPlayingPosition);
		// Playing a different row first moves the theme selection to it and forces the callback;
		// replaying the current row, or passing a negative position, does not reselect.
		if(mPlayingPosition != position && position >= 0) {
			mCursor.moveToPosition(position);
			selectByCursor(mCursor, true);
		}
		super.startPlayByPosition(position);
	}
	
	@Override
	protected void startPlayerView(int currentPosition) {
		if(currentPosition >= 0) {
			Cursor cursor = getItem(currentPosition);
			if (cursor != null) {
				String videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
				if(mAllViews.get(currentPosition) != null
						&& mAllViews.get(currentPosition).getVideoPlayerView() != null) {
					// Playback starts only when a holder with a player view is registered for that
					// position; otherwise nothing happens.
					mVideoListPresenter.playVideo(mAllViews.get(currentPosition).getVideoPlayerView(), videoUrl, currentPosition);
				}
			}
		}
		
	}
	
	@Override
	protected boolean checkPlayingHolderChange(Cursor cursor) {
		return false;
	}
	
	/* package */final void onChangeMusicButtonClick(int cursorPos) {
		// Selecting first puts this row's theme and music into the info that is passed to
		// PickMusicActivity.
		mCursor.moveToPosition(cursorPos);
		selectByCursor(mCursor, true);
		
		PickMusicActivity.startActivity((Activity) mContext, mVideoDetailInfo);
	}

	public void setPresenter(ThemeListPresenter presenter) {
		mPresenter = presenter;
	}
	
	/**
	 * 带入主题id和播放列表结果到编辑VideoDetailInfo
	 * @param data
	 * @param force true当主题没有发生变化时，也强制回调
	 */
	public void selectByCursor(Cursor data,boolean force) {

		boolean isChanged = false;

		// The info is changed in place. The theme id is always overwritten, but isChanged tracks
		// only the music, so switching between themes that have the same music id does not count
		// as a change.
		mVideoDetailInfo.videoThemeId = data.getInt(data.getColumnIndex("theme_id"));
		// 读取主题默认的音乐或用户选择的本地音乐
		int musicId = data.getInt(data.getColumnIndex("priority_default_music_id"));
		
		// 本地音乐
		String local_music_title = data.getString(data.getColumnIndex("local_music_title"));
		String local_music_path = data.getString(data.getColumnIndex("local_music_path"));
		String selected_local_music_title = data.getString(data.getColumnIndex("selected_local_music_title"));
		String selected_local_music_path = data.getString(data.getColumnIndex("selected_local_music_path"));
		
		if(musicId == 2147483646) {
			//判断主题中是否有保存的自定义音乐，如果没有或者没有于当前的一致，则更换为自定义的音乐
			String title = null;
			String path = null;
			// A local track stored in this row's local_music columns wins over the
			// selected_local_music columns; a pair is used only when both its path and title are
			// non-empty.
			if(!TextUtils.isEmpty(local_music_path) && !TextUtils.isEmpty(local_music_title)) {
				title = local_music_title;
				path = local_music_path;
			} else {
				title = selected_local_music_title;
				path = selected_local_music_path;
			}
			// The file must exist on disk; otherwise the info falls back to MAX_VALUE and a change
			// is always reported, even when the id was already MAX_VALUE.
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(title)
					&& PathUtils.isFileExists(path)) {
				// The same id with the same path and title leaves the info untouched and isChanged
				// false.
				if (mVideoDetailInfo.videoMusicId != 2147483646
						|| !path.equals(mVideoDetailInfo.localMusicPath)
						|| !title.equals(mVideoDetailInfo.localMusicTitle)) {
					isChanged = true;
					mVideoDetailInfo.videoMusicId = 2147483646;
					mVideoDetailInfo.localMusicTitle = title;
					mVideoDetailInfo.localMusicPath = path;
				}
			} else {
				isChanged = true;
				mVideoDetailInfo.videoMusicId = Integer.MAX_VALUE;
			}
		} else {
			// Example: row id 5 and info id 5 gives no callback unless forced; row id 7 sets the
			// info to 7 and reports the change.
			if (mVideoDetailInfo.videoMusicId != musicId) {
				isChanged = true;
				mVideoDetailInfo.videoMusicId = musicId;
			}
		}

		if (isChanged || force) {
			// mIsSelectedChanged is updated only when the callback actually fires.
			mPresenter.onThemeSelected(mVideoDetailInfo);
			// 如果强制调用则反馈到界面此主题还保持未改变状态
			mIsSelectedChanged = isChanged;
		}
	}
}
