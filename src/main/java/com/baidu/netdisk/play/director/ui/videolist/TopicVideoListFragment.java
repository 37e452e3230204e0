/*
 * Shows the videos of one topic, named by a tag passed in the launching intent. Intent extras give
 * the tag, the description and the header image URL. The tag drives both network paging through
 * the presenter and the local CursorLoader query on the title column. When a network page
 * finishes, a header with the description and image is built once, and handlerImage adds it to the
 * list or removes it depending on what is visible. Rows use DetailVideoViewHolder, and plays from
 * this list are counted in statistics.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

public class TopicVideoListFragment extends BaseVideoListFragment {
    private static final String TAG = "TopicVideoListFragment";

    /**
     * Starts as an empty string so it is non-null before onInit, although getStringExtra returns
     * null when the extra is absent.
     */
    private String mListTag = "";
    private String mListDesc;
    private String mListImageUrl;
    private View mHeaderView;
    private ImageView mTopicDescImage;
    private TextView mTopicDescInfo;

    @Override
    public void onInit() {
        // Extras are read before super.onInit, so the fields are already set when base
        // initialization runs.
        mListTag = getActivity().getIntent().getStringExtra("topic_video_list_tag");
        mListDesc = getActivity().getIntent().getStringExtra("topic_video_list_desc");
        mListImageUrl = getActivity().getIntent().getStringExtra("topic_video_list_iamge");

        Logger.log(TAG, "title : " + mListTag);
        Logger.log(TAG, "desc : " + mListDesc);
        Logger.log(TAG, "image url :" + mListImageUrl);
        super.onInit();
        // Reads the auto-play setting from IS_AUTO_PLAY, defaulting to 0 when it is unset.
        mAutoStatus = AnonymousConfigStorage.getInstance().getInt("IS_AUTO_PLAY", 0);
    }

    @Override
    public void onGetNextPage(int start, int limit) {
        // Pages are requested by topic tag with the given start offset and page size.
        mVideoListPresenter.getTopicVideoList(mListTag, start, limit);
    }

    @Override
    public Class<? extends BaseVideoItemHolder> getVideoItemHolderClass() {
        return DetailVideoViewHolder.class;
    }

    @Override
    public Loader<Cursor> getVideoListLoader() {
        // Rows are filtered on title equal to the tag, which is bound as a selection argument
        // rather than concatenated into the SQL.
        return new CursorLoader(getActivity(),
                VideoUri.getTopicVideoListUri(AccountUtils.getInstance().getBduss()), null, "title= ? ",
                new String[] { mListTag }, null);
    }

    @Override
    public void onNetworkVideoListFinish(int start, boolean isEmpty, Bundle bundle) {
        LayoutInflater inflater = getLayoutInflater(null);
        // The header is inflated only once and reused on later pages, but the child lookups below
        // run on every call.
        if (mHeaderView == null) {
            mHeaderView = inflater.inflate(R.layout.header_view_topic_list, null, false);
        }
        mTopicDescImage = (ImageView) mHeaderView.findViewById(R.id.topic_desc_image);
        mTopicDescInfo = (TextView) mHeaderView.findViewById(R.id.topic_desc_info);
        if (!TextUtils.isEmpty(mListDesc)) {
            mTopicDescInfo.setVisibility(View.VISIBLE);
            // Turns each literal backslash-n pair in the extra into a real line break, so the text
            // a\nb shows on two lines.
            mTopicDescInfo.setText(mListDesc.replace("\\n", "\n"));
        } else {
            mTopicDescInfo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mListImageUrl)) {
            // The image loads asynchronously, and TopicVideoImageListener receives the outcome of
            // the load.
            ImageLoaderManager.getInstance().displayImage(mListImageUrl, 0, true, mTopicDescImage, new TopicVideoImageListener(this));
        } else {
            // With no URL, the image is hidden and the header is updated right away.
            handlerImage(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View videoListLayout = inflater.inflate(R.layout.director_topic_list_fragment_layout, null, false);
        mListView = (VideoScrollListView) videoListLayout.findViewById(R.id.video_list);
        mEmptyView = (EmptyView) videoListLayout.findViewById(R.id.empty_view);
        // The full-screen container is taken from the activity's layout, not from this fragment's.
        mFullScreenView = (ViewGroup) getActivity().findViewById(R.id.video_full_screen);
        return videoListLayout;
    }

    /**
     * Needs mHeaderView and its children from onNetworkVideoListFinish; if called before that, it
     * throws NullPointerException.
     */
    final void handlerImage(boolean result) {
        Logger.log(TAG, "hanler image " + result);
        mTopicDescImage.setVisibility(result ? View.VISIBLE : View.GONE);
        mHeaderView.setClickable(false);
        // If neither the description nor the image is visible, the header is removed. Otherwise it
        // is added only when the list reports exactly one header, and isSelectable is false so it
        // cannot be clicked as an item.
        if(mTopicDescInfo.getVisibility()!=View.VISIBLE && mTopicDescImage.getVisibility() != View.VISIBLE){
            mListView.removeHeaderView(mHeaderView);
        } else if(mListView.getHeaderViewsCount()==1){
            mListView.addHeaderView(mHeaderView,null,false);
        }
    }

    @Override
    public void onStartPlay(long videoId, int position) {
        super.onStartPlay(videoId, position);
        // Counted after the base start-play handling.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_play_at_topic_list");
    }
}
