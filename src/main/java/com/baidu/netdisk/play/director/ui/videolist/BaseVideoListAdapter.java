/*
 * Backs a scrolling video list in which at most one row plays at a time, turning cursor rows into
 * reflectively created item holders. newView builds a holder from the configured class, inflates
 * its layout and stores it as the view's tag. bindView then files that holder in mAllViews under
 * the row's cursor position, and every later lookup goes through that map. Playback state is kept
 * in mPlayingPosition, mLoadingPosition and mPlayingVideoId. startPlayByPosition changes the
 * playing row, and refreshCoverLayout works out each row's cover from those fields.
 * setVideoListPresenter must be called before any row is started, because startPlayerView uses the
 * presenter without checking it.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.presenter.VideoListPresenter;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;

import java.util.HashMap;

/**
 * 视频卡片的Adapter
 * <p>
 * 方便各种列表继承
 */
public class BaseVideoListAdapter extends CursorAdapter {

    private static final String TAG = "BaseVideoListAdapter";

    /**
     * Presenter that startPlayerView asks to play a row. It is null until setVideoListPresenter is
     * called.
     */
    protected VideoListPresenter mVideoListPresenter;

    /**
     * 列表项Holder的类
     */
    @SuppressWarnings("rawtypes")
    private Class<? extends BaseVideoItemHolder> mHolderClass;

    
    /**
     * Holders keyed by the cursor position they were last bound to. A recycled holder's entry for
     * its earlier position is removed when it is bound to a new position.
     */
    protected HashMap<Integer, BaseVideoItemHolder> mAllViews = new HashMap<Integer, BaseVideoItemHolder>();
    /**
     * 当前播放视频的position
     */
    public int mPlayingPosition = -1;

    /**
     * 正在loading视频的position
     */
    private int mLoadingPosition = -1;

    /**
     * 当前播放视频的videoId,只在绑定cursor时有效
     */
    public long mPlayingVideoId = -1;
    
    
    private LayoutInflater mInflater;

    private IVideoListView mVideoView;

    private VideoPlayerView.IVideoFullScreenListener mIVideoFullScreenListener;
    /**
     * 是否已经绑定数据后的回调
     */
    private boolean mIsFirstTimeBindOk = false;

    /**
     * 首次绑定数据后的回调
     */
    private VideoScrollListView.IFirstTimeBindListener mFirstTimeBindListener;

    public BaseVideoListAdapter(IVideoListView videoView, Class<? extends BaseVideoItemHolder> holderClass,
                                VideoPlayerView.IVideoFullScreenListener videoFullScreenListener) {
        // The adapter starts with no cursor and with auto-requery off, so rows only appear after a
        // cursor is swapped in.
        super(videoView.getContext(), null, false);
        mVideoView = videoView;
        mInflater = LayoutInflater.from(videoView.getContext());
        mIVideoFullScreenListener = videoFullScreenListener;
        mHolderClass = holderClass;
    }

    public void setVideoListPresenter(VideoListPresenter videoListPresenter) {
        mVideoListPresenter = videoListPresenter;
    }

    @Override
    public Cursor getItem(int position) {
        return (Cursor) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's video_id column, or -1 when there is no row. getItemPositionByVideoId
        // matches ids through this method.
        Cursor cursor = getItem(position);
        return cursor != null ? cursor.getLong(cursor.getColumnIndex("video_id")) : -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        // The holder class needs an accessible no-argument constructor. If instantiation fails,
        // the exception is logged and a null view is returned.
        BaseVideoItemHolder holder = null;
        try {
            holder = mHolderClass.newInstance();
            holder.setVideoListView(mVideoView);
        } catch (InstantiationException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Logger.d(TAG, e.getMessage(), e);
        }

        View view = null;
        if (holder != null) {
            int layoutId = holder.getLayoutId();
            view = mInflater.inflate(layoutId, null);

            holder.initViews(view);
            // Every row's player reports full-screen changes to the listener passed to the
            // constructor.
            holder.getVideoPlayerView().setOnVideoFullScreenListener(mIVideoFullScreenListener);

            // The holder rides on the view's tag so that bindView can get it back when the view is
            // recycled.
            view.setTag(holder);
        }

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (view != null) {
            // The cursor position is the key for mAllViews and for every playing or loading
            // position.
            final int position = cursor.getPosition();
            @SuppressWarnings("rawtypes")
            BaseVideoItemHolder holder = (BaseVideoItemHolder) view.getTag();

            if (holder != null) {
                // A recycled holder that still holds the playing video stops it before it shows
                // another row, as stopPlay can no longer find it once its entry is removed.
                if (mPlayingPosition != position && mAllViews.get(mPlayingPosition) == holder) {
                    stopPlay();
                }
                // Dropping the holder's old entry keeps each holder under one position only. A row
                // that scrolls away then has no holder, so refreshCoverLayout and startPlayerView
                // skip it.
                mAllViews.values().remove(holder);
                mAllViews.put(position, holder);
                // Fires once: when row 0 is bound while it is the only mapped holder and the flag
                // is still clear.
                if(position == 0 && mFirstTimeBindListener != null && mAllViews.size() == 1 && !mIsFirstTimeBindOk){
                    // 首次绑定数据，cursor位置为0则表示是第一条
                    mFirstTimeBindListener.onFirstTimeBind();
                    mIsFirstTimeBindOk = true;
                }
                // If the playing slot now holds a different video_id, for example after a
                // pull-to-refresh reorders rows, playback restarts at the same position with the
                // new row's video.
                if(mPlayingPosition == position && checkPlayingHolderChange(cursor)){
                    // 正在播放的位置有变化
                    reloadAndPlayByPosition(position);
                }
                holder.bindItemInfo(context, cursor);

                if (holder.getPlayButton() != null) {
                    // A new listener is made on each bind so that it carries the current position,
                    // since the holder may have served another row before.
                    holder.getPlayButton().setOnClickListener(new VideoPositionClickListener(this, position));
                }

                // DOT_CARE lets adapter state decide the cover: the playing row gets LOADING or
                // PLAYING and every other row gets STOP.
                refreshCoverLayout(position, BaseVideoItemHolder.CoverViewStatus.DOT_CARE);
            }
        }
    }

    /**
     * 
     * @descrption 是否是正在播放的holder发生了变化，比如下拉刷新后，要播放的变化了
     * @param cursor
     * @return
     */
    protected boolean checkPlayingHolderChange(Cursor cursor) {
        // mPlayingVideoId is set by the fragment's onLoadingPlay, so this compares the row's id
        // with the video last sent to loading.
        return cursor.getLong(cursor.getColumnIndex("video_id")) != mPlayingVideoId;
    }

    /**
     * 刷新指定Cover的状态
     */
    public void refreshCoverLayout(int position, BaseVideoItemHolder.CoverViewStatus coverViewStatus) {

        Logger.log(TAG,
                " DDBG refreshCoverLayout position:" + position
                        + "  mPlayingPosition:" + mPlayingPosition + "  status:"
                        + coverViewStatus + "  mLoadingPosition:"
                        + mLoadingPosition);

        // A negative position, such as -1 for "nothing playing", changes neither the state nor any
        // cover.
        if (position < 0) {
            return;
        }

        // Loading is tracked even when the row has no bound holder. Example: LOADING at playing
        // position 3 sets mLoadingPosition to 3, so a later DOT_CARE bind of row 3 shows LOADING.
        // PLAYING at 3 then resets it to -1.
        if (position == mPlayingPosition) {
            switch (coverViewStatus) {
                case LOADING:
                    mLoadingPosition = position;
                    break;
                case PLAYING:
                    if (mLoadingPosition == position) {
                        mLoadingPosition = -1;
                    }
                    break;
                case STOP:
                    break;
                default:
                    break;
            }
        }

        // Rows that are not bound at the moment have no holder to update.
        if (mAllViews.get(position) == null) {
            return;
        }

        BaseVideoItemHolder holder = mAllViews.get(position);

        if (position == mPlayingPosition) {
            switch (coverViewStatus) {
                case LOADING:
                    holder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.LOADING);
                    break;
                case PLAYING:
                    holder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.PLAYING);
                    break;
                // STOP on the playing row leaves its cover as it is. Stopped rows get their cover
                // through the else branch once mPlayingPosition has moved.
                case STOP:
                    break;
                case DOT_CARE:
                    if (mLoadingPosition == position) {
                        holder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.LOADING);
                    } else {
                        holder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.PLAYING);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any row that is not the playing one is shown as STOP, whatever status was asked for.
            holder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.STOP);
        }
    }

    /**
     * 根据位置开始播放某个位置的视频
     * 
     * @param position
     */
    public void startPlayByPosition(int position) {

        Logger.log(TAG, " DDBG startPlayByPosition position:" + position + "   mPlayingPosition:" + mPlayingPosition);

        // Asking for the current position does nothing. mPlayingPosition is updated before the old
        // row is refreshed, so that refresh sees the row as not playing and sets STOP. Example:
        // with row 2 playing, a call with 5 sets row 2's cover to STOP, prepares row 2's player
        // and asks the presenter to play row 5.
        if (mPlayingPosition != position) {
            int tmpPosition = mPlayingPosition;
            mPlayingPosition = position;

            refreshCoverLayout(tmpPosition, BaseVideoItemHolder.CoverViewStatus.DOT_CARE);
            preparePlayerView(tmpPosition);

            if (position >= 0) {
                startPlayerView(position);
            }
        }
    }

    /**
     * 
     * @descrption 停止当前播放视频
     * 
     */
    public void stopPlay() {
        // -1 means no row, so only the old row is reset and nothing new starts.
        startPlayByPosition(-1);
    }

    /**
     * 释放播放器与控制器，并按照新的position加载重新其，实现切换
     * 
     * @param position
     */
    public void reloadAndPlayByPosition(int position) {

        Logger.log(TAG, " DDBG reloadAndPlayByPosition position:" + position + "   mPlayingPosition:" + mPlayingPosition);

        // stopPlay first sets mPlayingPosition to -1, so the next call is not ignored by the
        // same-position check even when the position is unchanged.
        stopPlay();
        startPlayByPosition(position);
    }

    /**
     * 加载指定位置上的VideoPlayerView
     * 
     * @param position
     */
    private void preparePlayerView(int position) {
        // Skips -1 and rows without a holder, so stopping a row that has scrolled away leaves its
        // player alone.
        if (position >= 0 && mAllViews.get(position) != null) {
            VideoPlayerView playerView = mAllViews.get(position).getVideoPlayerView();
            if (playerView != null) {
                playerView.prepare();
            }
        }
    }

    /**
     * 开始播放某个VideoPlayerView
     * 
     * @param position
     */
    protected void startPlayerView(int position) {
        // getItem moves the cursor to the row before it is passed on. The presenter gets that
        // cursor, the row's player view and the position.
        if (position >= 0 && mAllViews.get(position) != null && mAllViews.get(position).getVideoPlayerView() != null) {
            mVideoListPresenter.playVideoFromCursor(getItem(position),
                    mAllViews.get(Integer.valueOf(position)).getVideoPlayerView(),
                    position);
        }
    }

    /**
     * 
     * @description 设置第一次绑定数据后成功的回调
     * @param firstTimeBindListener
     */
    public void setFirstTimeBindListener(VideoScrollListView.IFirstTimeBindListener firstTimeBindListener) {
        mFirstTimeBindListener = firstTimeBindListener;
    }

    /**
     * 
     * @descrption 根据videoId获取position
     * 
     * @param videoId
     * @return
     */
    public int getItemPositionByVideoId(long videoId) {
        // Linear scan where the first match wins. A videoId of 0 or less never matches, so the
        // result is -1.
        int returnValue = -1;
        for (int i = 0; i < getCount(); i++) {
            if (videoId > 0 && getItemId(i) == videoId) {
                returnValue = i;
                break;
            }
        }
        return returnValue;
    }

    /**
     * 
     * @descrption 根据videoId获取VideoHolder
     * 
     * @param videoId
     * @return
     */
    public BaseVideoItemHolder getItemHolderByVideoId(long videoId) {
        // A position of -1, or a row with no bound holder, gives null.
        int pos = getItemPositionByVideoId(videoId);
        return mAllViews.get(pos);
    }

}
