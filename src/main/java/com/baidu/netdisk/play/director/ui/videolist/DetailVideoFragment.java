/*
 * Shows and plays a single video. onCreate reads the id and auto-play flag from the activity's
 * intent, starts a CursorLoader filtered by video_id and asks the presenter for the video's info.
 * onLoadFinished binds the first row into the holder and auto-plays once when allowed. startPlay
 * only goes ahead after the flow-protection and network checks. The presenter's playback callbacks
 * change the holder's cover from LOADING to PLAYING to STOP.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.settings.WifiPlayChecker;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * 视频详情
 * 
 */
public class DetailVideoFragment extends BaseVideoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "DetailVideoFragment";

    /** 详情通道ID **/
    private static final int ID_LOADER_VIDEO_DETAIL = 0x01;

    private DetailVideoViewHolder mViewHolder;

    protected EmptyView mEmptyView;

    private long mVideoId = -1;

    protected VideoPlayerView mPlayerView;

    /**
     * Last loaded cursor, positioned on its first row. startPlay passes it to the presenter.
     */
    Cursor mCursor;

    /**
     * 是否执行过自动播放
     */
    private boolean mIsPlayOnce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoId = getActivity().getIntent().getLongExtra("video_id", 0);
        // Auto-play is on when the extra is missing.
        boolean isAutoPlay = getActivity().getIntent().getBooleanExtra(DetailVideoActivity.IS_AUTO_PLAY, true);

        if(isAutoPlay){
            // With auto-play allowed, mAutoStatus comes from stored config with a default of 0.
            // Otherwise it is 2.
            mAutoStatus = AnonymousConfigStorage.getInstance().getInt(DetailVideoActivity.IS_AUTO_PLAY, 0);
        }else{
            mAutoStatus = 2;
        }
        getLoaderManager().initLoader(ID_LOADER_VIDEO_DETAIL, null, this);
        // Asks for info on this one video.
        mVideoListPresenter.getVideoInfo(new long[] { mVideoId });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.director_detail_video_fragment_layout, null, false);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // Full-screen container taken from the activity's layout.
        mFullScreenView = (ViewGroup) (getActivity().findViewById(R.id.video_full_screen));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewHolder = new DetailVideoViewHolder();
        mViewHolder.initViews(view);
        mViewHolder.setVideoListView(this);
        mViewHolder.setCanPlay(false);
        mPlayerView = mViewHolder.getVideoPlayerView();
        mPlayerView.setOnVideoFullScreenListener(this);
        if (mViewHolder.getPlayButton() != null) {
            mViewHolder.getPlayButton().setOnClickListener(new DetailPlayClickListener(this));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (id) {
            case ID_LOADER_VIDEO_DETAIL:
                // Query on the detail URI for the current account's getBduss value, filtered to
                // this video's id.
                loader = new CursorLoader(getActivity(), VideoUri.getDetailVideoUri(AccountUtils.getInstance()
                        .getBduss()), null, "video_id= ? ", new String[] { String
                        .valueOf(mVideoId) }, null);
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case ID_LOADER_VIDEO_DETAIL:
                // An empty cursor shows the load error with a retry button.
                if (cursor.moveToFirst()) {
                    if (null != mViewHolder) {
                        mViewHolder.bindItemInfo(getActivity(), cursor);
                    }
                    mCursor = cursor;
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    // Status 4 shows a toast and skips auto-play.
                    if (status == 4) {
                        ToastUtil.showToast(R.string.my_video_list_creating_err_server_file);
                        return;
                    }
                    // mIsPlayOnce limits auto-play to the first delivery, even if the loader
                    // delivers again later.
                    if(isCanAutoPlay() && !mIsPlayOnce){
                        startPlay();
                        mIsPlayOnce = true;
                    }
                } else {
                    mEmptyView.setRefreshVisibility(View.VISIBLE);
                    mEmptyView.setLoadError(R.string.empty_view_load_err);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    final void startPlay() {
        // With flow protection off the video plays at once. Otherwise checkNetCondition must pass.
        // Position 0 is used because there is only one item.
        if (!isFlowProtect() || checkNetCondition(new DetailPlayDialogListener(this))) {
            mVideoListPresenter.playVideoFromCursor(mCursor, mPlayerView, 0);
        }
    }

    public void stopPlay() {
        if(mPlayerView != null){
            // The cover is set to STOP before prepare is called on the player.
            mViewHolder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.STOP);
            mPlayerView.prepare();
        }
    }

    @Override
    public void onLoadingPlay(long videoId, int position) {
        super.onLoadingPlay(videoId, position);
        mViewHolder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.LOADING);
    }

    @Override
    public void onStopPlay() {
        super.onStopPlay();
        stopPlay();
    }

    @Override
    public void onVideoLoadingFinish(int position) {
        mViewHolder.setCoverViewStatus(BaseVideoItemHolder.CoverViewStatus.PLAYING);
    }

    @Override
    public boolean checkIsSelectedVideoPosition(int position) {
        // There is only one video, so every position counts as selected.
        return true;
    }

    /**
     * 
     * @descrption 当Network不可用时，显示错误提示，返回false，如果wifi情况下不能播放同样返回false
     *             <p>
     *             </p>
     * @param listener
     * @return 网络可用返回true
     */
    private boolean checkNetCondition(DialogCtrListener listener) {
        boolean bSucess = false;
        // 当Network不可用时，显示错误提示
        NetworkChecker checker = new NetworkChecker(NetDiskPlayApplication.getInstance());

        // With no network this shows a toast and returns false. Otherwise WifiPlayChecker decides
        // and is given the listener for its dialog.
        if (!checker.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.network_exception_message);
        } else if (new WifiPlayChecker().checkNetwork(listener)) {
            bSucess = true;
        }
        return bSucess;
    }

}
