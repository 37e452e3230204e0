/*
 * Shows another user's published videos, with a profile header above the list. onInit reads uk,
 * nickname, avatar and user type from the activity intent, then reads the auto-play setting. The
 * header is inflated on its own and added to the list, and refreshInfoView fills it. Pages are
 * fetched for that uk with query type 1, and the CursorLoader reads matching rows. A network
 * result with loadDirection 1 carries the publish count, which updates only the count line of the
 * header.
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
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;
import com.baidu.netdisk.play.ui.widget.CircleImageView;
import com.baidu.netdisk.play.ui.widget.EmptyView;
import com.baidu.netdisk.play.util.imageloader.AvatarImageLoader;

/**
 * 其他人的视频列表
 */
public class PersonalVideoListFragment extends BaseVideoListFragment {

    private static final String TAG = "PersonalVideoListFragment";

    private View mInfoView;

    private CircleImageView mInfoAvatarView;

    private TextView mInfoNicknameView;

    private TextView mInfoPublishCountView;

    private ImageView mStarIcon;

    private long mUK = 0;

    private String mNickname = "";

    private String mAvatar = "";

    /**
     * Defaults to 1; only the value 2 shows the star icon.
     */
    private int mUserType = 1;

    // 当前发布数
    private int mPublishCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.director_personal_list_fragment_layout, null, false);
        mListView = (VideoScrollListView) view.findViewById(R.id.video_list);
        mInfoView = inflater.inflate(R.layout.director_personal_info_item, null, false);
        mInfoAvatarView = (CircleImageView) mInfoView.findViewById(R.id.info_avatar);
        mInfoNicknameView = (TextView) mInfoView.findViewById(R.id.info_nickname);
        mInfoPublishCountView = (TextView) mInfoView.findViewById(R.id.info_publish_count);
        mStarIcon = (ImageView) mInfoView.findViewById(R.id.info_star_icon);

        // Border width 8 is passed straight to CircleImageView.
        mInfoAvatarView.setBorderWidth(8);

        // Fills the header from the current fields. An empty avatar or nickname is skipped, and a
        // count of 0 still shows.
        refreshInfoView(mAvatar, mNickname, mPublishCount);
        mListView.addHeaderView(mInfoView);

        mEmptyView = (EmptyView )view.findViewById(R.id.empty_view);
        // Looked up in the activity's layout, not this fragment's view, so it is null if the
        // activity has no video_full_screen view.
        mFullScreenView = (ViewGroup) getActivity().findViewById(R.id.video_full_screen);
        return view;
    }

    @Override
    public void onInit() {
        // A missing uk extra gives 0, and the loader and page requests then use uk 0.
        mUK = getActivity().getIntent().getLongExtra(PersonalVideoListActivity.VIDEO_LIST_UK, 0);
        mNickname = getActivity().getIntent().getStringExtra(PersonalVideoListActivity.VIDEO_LIST_NICKNAME);
        mAvatar = getActivity().getIntent().getStringExtra(PersonalVideoListActivity.VIDEO_LIST_AVATAR);
        mUserType = getActivity().getIntent().getIntExtra(PersonalVideoListActivity.VIDEO_LIST_USER_TYPE,
                1);

        // Drops this avatar URL from the loader cache before the base init runs.
        AvatarImageLoader.getInstance().removeFromCache(mAvatar);

        // mAutoStatus is read after super.onInit, so this stored value, defaulting to 0, is the
        // one that stays.
        super.onInit();
        // 读取自动播放设置，默认为0
        mAutoStatus = AnonymousConfigStorage.getInstance().getInt("IS_AUTO_PLAY", 0);
    }

    @Override
    public void onGetNextPage(int startIndex, int fetchLimit) {
        mVideoListPresenter.getPersonalVideoList(mUK, startIndex, fetchLimit, 1);
    }

    @Override
    public Class<? extends BaseVideoItemHolder> getVideoItemHolderClass() {
        return PersonalVideoItemHolder.class;
    }

    @Override
    public Loader<Cursor> getVideoListLoader() {
        // Filters by the viewed user's uk, while the URI is built from the signed-in account's
        // bduss.
        return new CursorLoader(getActivity(), VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss()),
                null, "uk= ? and query_type = ? ", new String[] { String.valueOf(mUK), String.valueOf(1) }, null);
    }

    /**
     * Each argument is applied only when usable: null or empty strings and negative counts leave
     * the current view text unchanged. The star icon depends on mUserType, not on the arguments.
     */
    private void refreshInfoView(String avatar, String nickname, int publishCount) {
        if (!TextUtils.isEmpty(avatar)) {
            AvatarImageLoader.getInstance()
                    .displayImage(avatar, R.drawable.default_user_head_icon, mInfoAvatarView);
        }
        if (!TextUtils.isEmpty(nickname)) {
            mInfoNicknameView.setText(nickname);
        }
        if (mUserType == 2) {
            mStarIcon.setVisibility(View.VISIBLE);
        } else {
            mStarIcon.setVisibility(View.GONE);
        }
        if (publishCount >= 0) {
            mInfoPublishCountView.setText(getResources().getString(R.string.personal_info_publish_count,
                            publishCount));
        }
    }

    @Override
    public void onNetworkVideoListFinish(int loadDirection, boolean successed, Bundle parcelableData) {
        switch (loadDirection) {
            case 1:
                // A missing key yields 0, so the header then shows a publish count of 0.
                int publishCount = parcelableData
                        .getInt("com.baidu.netdisk.play.director.extra.EXTRA_PUBLISH_COUNT", 0);
                try {
                    // getResources needs the fragment attached, so a result that arrives after
                    // detaching is dropped; any other exception is only logged.
                    if (isAdded()) {
                        refreshInfoView(null, null, publishCount);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, e.getMessage(), e);
                }
                break;
            default:
                break;
        }
    }
}
