/*
 * Lists the signed-in user's published videos. Network pages are fetched with query type 1, and
 * the CursorLoader reads the rows with the same uk and query type from the people-video-list URI,
 * with no status filter and no explicit sort order. Share and delete follow the base behaviour and
 * then bump counters specific to this page.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 我的发布视频列表
 */
public class MyPublishVideoListFragment extends BaseMyVideoListFragment {

    private static final String TAG = "MinePublisVideoListFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the base-class list and empty-view fields that the shared list logic uses.
        View view = inflater.inflate(R.layout.director_personal_list_fragment_layout, null, false);
        mListView = (VideoScrollListView) view.findViewById(R.id.video_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setNoDataImage(R.drawable.empty_no_data2);
        return view;
    }

    @Override
    public void onGetNextPage(int startIndex, int fetchLimit) {
        // Query type 1 must match the loader's query_type argument so fetched pages show up in the
        // cursor.
        mVideoListPresenter.getMineVideoList(AccountUtils.getInstance().getUk(), startIndex, fetchLimit, 1);
    }

    @Override
    public Class<? extends BaseVideoItemHolder> getVideoItemHolderClass() {
        return MyPublishVideoItemHolder.class;
    }

    @Override
    public Loader<Cursor> getVideoListLoader() {
        // A null sort order leaves row order to the content provider.
        return new CursorLoader(getActivity(), VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss()),
                null, "uk= ? and query_type = ? ",
                new String[] { String.valueOf(AccountUtils.getInstance().getUk()), String.valueOf(1)}, null);
    }

    @Override
    public void onVideoShare(long position, String videoShareTitle, String videoShareDesc,
            String videoShareImagePath, String url) {
        // The base share runs first; the counter records shares made from this page.
        super.onVideoShare(position, videoShareTitle, videoShareDesc, videoShareImagePath, url);
        // 我的发布页面的视频分享数
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_share_at_my_list_count");
    }

    @Override
    public void onVideoDeleteFinish(boolean successed) {
        super.onVideoDeleteFinish(successed);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_delete_at_publish_page_count");
    }
}
