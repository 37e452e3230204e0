/*
 * Lists the signed-in user's draft videos and wires draft-only actions. Pages come from the
 * network through the presenter with query type 2, while the visible rows come from a CursorLoader
 * on the same people-video-list URI filtered by uk and that query type. Edit, publish, re-create
 * and re-upload go to presenters or a choice dialog, and most actions also bump a statistics
 * counter. The local row count is passed to the host activity when it is an IDirectorMainView.
 * When playback finishes in the foreground a DraftAddTask runs, and an OK result under request
 * code 101 shows the publish guide dialog once.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.IDirectorMainView;
import com.baidu.netdisk.play.director.ui.createmovie.picktheme.IPickThemeView;
import com.baidu.netdisk.play.director.ui.createmovie.picktheme.PickThemePresenter;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.ListItem;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的草稿视频列表
 */
public class MyDraftVideoListFragment extends BaseMyVideoListFragment implements IPickThemeView {

    private static final String TAG = "MineDraftVideoListFragment";

    // 草稿调查
    private static final int REQUEST_CODE_DRAFT_INQUIRE = 101;

    /**
     * Inflated without a parent; fills the base-class fields mListView and mEmptyView that the
     * shared list logic uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.director_personal_list_fragment_layout, null, false);
        mListView = (VideoScrollListView) view.findViewById(R.id.video_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setNoDataImage(R.drawable.empty_no_data2);
        return view;
    }

    @Override
    public void onGetNextPage(int startIndex, int fetchLimit) {
        // Query type 2 here must match the loader's query_type argument, or fetched pages would
        // not appear in the cursor.
        mVideoListPresenter.getMineVideoList(AccountUtils.getInstance().getUk(), startIndex, fetchLimit, 2);
    }

    @Override
    public Loader<Cursor> getVideoListLoader() {
        // Rows with status 1000 are excluded. Pinned rows (is_sort_top) come first; then rows
        // whose status is 2000 or 2100 rank before all others. Within that group they sort by
        // descending _id (0 - _id ascending), and the rest by ascending _id. For example, with ids
        // 3 and 7 at status 2000 and id 5 at another status, the order is 7, 3, 5.
        return new CursorLoader(getActivity(), VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss()),
                null, "uk= ? and query_type = ? and status <> ? ",
                new String[] { String.valueOf(AccountUtils.getInstance().getUk()), String.valueOf(2),
                               String.valueOf(1000)},
                "is_sort_top DESC ,  ( CASE WHEN status = 2000 OR status = 2100 THEN  0 ELSE 1 END ) ASC ,"
                        + "( CASE WHEN status = 2000 OR status = 2100 THEN  0 - _id ELSE _id END ) ASC");
    }

    @Override
    public Class<? extends BaseVideoItemHolder> getVideoItemHolderClass() {
        return DraftVideoItemHolder.class;
    }

    @Override
    public void onVideoEdit(final VideoDetailInfo videoInfo, boolean directEdit) {
        // directEdit skips the chooser and opens the editor at once. Otherwise a list dialog
        // offers two items with ids 0 (cover) and 1 (video), and DraftVideoItemClickListener
        // receives the choice together with videoInfo.
        if (directEdit) {
            // 点击编辑按钮直接进入编辑页面
            mVideoListPresenter.editVideo(getActivity(), videoInfo);
            // 视频编辑--草稿数
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_edit_count");
        } else {
            CommonDialogManager commonDialogManager = new CommonDialogManager();
            List<ListItem> list = new ArrayList<ListItem>();
            list.add(new ListItem(0L, -1, getResources().getString(R.string.edit_cover), false));
            list.add(new ListItem(1L, -1, getResources().getString(R.string.edit_video), false));
            DraftVideoItemClickListener clickListener = new DraftVideoItemClickListener(this, videoInfo);
            commonDialogManager.showListDialog(getActivity(), -1, -1, -1, list, -1, clickListener, true);
        }
    }

    @Override
    public void onVideoPublish(long videoId) {
        mVideoListPresenter.publishVideo(getActivity(), videoId);
        // 视频发布--草稿数
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_publish_count");
    }

    @Override
    public void onVideoReCreate(long videoId, String theme) {
        mVideoListPresenter.reCreateVideo(videoId, theme);
    }

    @Override
    public void onVideoReUpload(VideoDetailInfo videoInfo){
        // Re-upload goes through theme selection, with this fragment acting as the IPickThemeView
        // callback.
        PickThemePresenter presenter = new PickThemePresenter(this);
        presenter.selectTheme(videoInfo);
    }

    @Override
    public void onVideoCreateFinish() {
        // Reloads the list, then jumps to the first row so the top of the refreshed list is in
        // view.
        refresh();
        mListView.setSelection(0);
    }
    @Override
    public void onLocalVideoListFinish(Cursor data) {
        super.onLocalVideoListFinish(data);
        // The draft count is reported only when the host implements IDirectorMainView; other hosts
        // get nothing.
        if (getActivity() != null && getActivity() instanceof IDirectorMainView) {
            ((IDirectorMainView) getActivity()).onGetDraftCountFinish(data.getCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide shows only on an OK result for request code 101 and only while the stored flag
        // is true (its default). The flag is set to false and committed right after showing, so
        // later OK results skip the dialog.
        if (requestCode == REQUEST_CODE_DRAFT_INQUIRE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.info(TAG, " DDBG onActivityResult REQUEST_CODE_DRAFT_INQUIRE ok");
                if (AnonymousConfigStorage.getInstance().getBoolean("SHOW_PUBLISH_VIDEO_GUIDE_DIALOG", true)) {
                    CommonDialogManager commonDialogManager = new CommonDialogManager();
                    Dialog publishGuideDialog = commonDialogManager.createCustomLayoutDialog(getActivity(), -1, -1, -1,
                            R.layout.dialog_publish_guide_layout);
                    View closeView = publishGuideDialog.findViewById(R.id.publish_guide_close);
                    DialogDismissClickListener clickListener = new DialogDismissClickListener(this, publishGuideDialog);
                    closeView.setOnClickListener(clickListener);
                    publishGuideDialog.show();

                    AnonymousConfigStorage.getInstance().putBoolean("SHOW_PUBLISH_VIDEO_GUIDE_DIALOG", false);
                    AnonymousConfigStorage.getInstance().commit();
                }
            }
        }
    }

    @Override
    public void onStartPlay(long vid, int postion) {
        super.onStartPlay(vid, postion);
        // 草稿视频播放--右上角草稿数
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_draft_play_count");
    }

    @Override
    public void onCompletionPlay(long position) {
        // Positions of 0 or below are ignored. The task also does not start if another activity is
        // on top, so a finish that happens in the background adds nothing.
        if(position > 0){
            // 仅在当前页面位于前台时处理
            Activity currentActivity = BaseActivity.getTopActivity();
            if (currentActivity != getActivity()) {
                return;
            }
            DraftAddTask queryCursor = new DraftAddTask(this, position);
            // AsyncTask.execute takes a varargs array; a single null Void fills it.
            queryCursor.execute(new Void[] { null });
        }
    }

    @Override
    public void onVideoDeleteFinish(boolean successed) {
        super.onVideoDeleteFinish(successed);
        // Counted after the base handling, whatever the value of successed.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_delete_at_draft_page_count");
    }

    @Override
    public void forwardToDraftListView() {
    }
}
