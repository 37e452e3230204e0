/*
 * Shows the "my videos" screen: a profile header with avatar, nickname, VIP and star icons and the
 * publish count, above a tabbed pager that cannot be swiped. When the user is not logged in, a
 * login prompt replaces the pager. Login state is checked when the view is built and again on
 * every onResume. Login, logout and VIP-check local broadcasts go to receivers that are registered
 * in onCreate and unregistered in onDestroy. Avatar and nickname changes go through their
 * presenters, which call back through ISetAvatarView and ISetNickNameView.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.DirectorUserConfig;
import com.baidu.netdisk.play.director.presenter.SetNicknamePresenter;
import com.baidu.netdisk.play.director.ui.widget.AnonymousEmptyView;
import com.baidu.netdisk.play.director.ui.widget.CustomScrollViewPager;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.widget.CircleImageView;
import com.baidu.netdisk.play.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * 该类为我的视频主界面Fragment
 *
 */
public class MyListFragment extends BaseFragment implements ISetAvatarView, ISetNickNameView {
    private static final String TAG = "MineVideoMainFragment";

    private AnonymousEmptyView mEmptyView;

    /**
     * Receives every onActivityResult, so avatar pick and crop results reach it.
     */
    SetAvatarPresenter mSetAvatarPresenter;

    SetNicknamePresenter mSetNicknamePresenter;

    /**
     * Created in initViewPager but attached to the pager only by the posted runnable; it is null
     * before onViewCreated, hence the null checks in later callers.
     */
    MyListPagerAdapter mPageAdapter;

    private CustomScrollViewPager mViewPager;

    private PagerFixedTabStrip mPagerTabStrip;

    private CircleImageView mInfoAvatarView;
    private ImageView mInfoVipIcon;
    private TextView mInfoNicknameView;
    private TextView mInfoPublishCountView;
    private ImageView mStarIcon;

    /**
     * Holds this fragment. Registered in onCreate and unregistered in onDestroy, so it lives as
     * long as the fragment, not just its view.
     */
    private AccountChangeReceiver mAccountChangeListener;

    private VipStatusReceiver mCheckVipBroadcastReceiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetAvatarPresenter = new SetAvatarPresenter(this);
        mSetNicknamePresenter = new SetNicknamePresenter(this);
        // The avatar cache is cleared each time the fragment is created, before refreshInfoView
        // first shows the avatar.
        AvatarImageLoader.getInstance().clearAvatarCache();
        mAccountChangeListener = new AccountChangeReceiver(this);
        // 注册广播接收账号登陆登出
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.ACTION_LOGIN");
        filter.addAction("com.baidu.netdisk.ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mAccountChangeListener, filter);

        mCheckVipBroadcastReceiver = new VipStatusReceiver(this);
        IntentFilter vipfilter = new IntentFilter();
        vipfilter.addAction("com.baidu.netdisk.ACTION_CHECK_VIP");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCheckVipBroadcastReceiver, vipfilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.director_my_main_fragment_layout,
                null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mInfoAvatarView = (CircleImageView) view.findViewById(R.id.info_avatar);
        mInfoVipIcon = (ImageView) view.findViewById(R.id.info_vip);
        mInfoNicknameView = (TextView) view.findViewById(R.id.info_nickname);
        mInfoPublishCountView = (TextView) view.findViewById(R.id.info_publish_count);
        mViewPager = (CustomScrollViewPager) view.findViewById(R.id.view_pager);
        mPagerTabStrip = (PagerFixedTabStrip) view.findViewById(R.id.pager_tab_strip);
        mEmptyView = (AnonymousEmptyView) view.findViewById(R.id.empty_view);
        mStarIcon = (ImageView) view.findViewById(R.id.info_star_icon);
        mInfoAvatarView.setBorderWidth(8);
        // The VIP icon is always shown; refreshIsVipView picks a gold or dark image.
        mInfoVipIcon.setVisibility(View.VISIBLE);

        ImageView setNicknameView = (ImageView) view.findViewById(R.id.info_nickname_edit);
        setNicknameView.setVisibility(View.VISIBLE);
        setNicknameView.setOnClickListener(new NicknameClickListener(MyListFragment.this));

        // Swiping is off, so pages change only through the tab strip.
        mViewPager.setCanScroll(false);
        initViewPager();
        // Only the logged-in case is filled here; the anonymous layout is set by checkLogin in
        // onResume.
        if (isLogin()) {
            initDataWhenLogin();
        }
        mInfoAvatarView.setOnClickListener(new AvatarClickListener(MyListFragment.this));
    }

    private void initUserInfo() {
        refreshInfoView();
        refreshCount(ConfigManager.getInstance().getInt("MY_VIDEO_COUNT", 0));
        refreshIsVipView(AccountUtils.getInstance().isVip());
    }


    private boolean isLogin() {
        // A logged-in account whose uk is 0 still counts as anonymous.
        return AccountUtils.getInstance().isLoggedIn() && AccountUtils.getInstance().getUk() != 0L;
    }

    private void initViewPager() {
        // Pages are managed by the activity's fragment manager, not a child manager.
        mPageAdapter = new MyListPagerAdapter(getContext(), getActivity().getSupportFragmentManager());
        // This view is made while that manager runs the main pager's transaction, and it can't
        // run another inside it: the pages are added once it is done.
        new Handler().post(new SetPagerAdapterRunnable(this));
    }

    final void setPagerAdapter() {
        mViewPager.setAdapter(mPageAdapter);
        // The tab strip is bound after the adapter so it reads the pages the pager now has.
        mPagerTabStrip.setViewPager(mViewPager);
        mPagerTabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that login changes made elsewhere are reflected.
        checkLogin();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mAccountChangeListener);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCheckVipBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result; the presenter decides which request codes are its own.
        if (mSetAvatarPresenter != null) {
            mSetAvatarPresenter.onResult(requestCode, resultCode, data);
        }
    }

    private void refreshViewPagerList() {
        if (mPageAdapter != null) {
            mPageAdapter.startLoad();
        }
    }

    /**
     * 判断登陆状态，显示不同的UI    如果未登陆，展示EmptyView
     */
    private void checkLogin() {
        if (!isLogin()) {
            showAnonymousLayout();
        } else {
            showNormalLayout();
            refreshInfoView();
            refreshIsVipView(AccountUtils.getInstance().isVip());
        }
    }

    /*
     * 用户未登录，则显示EmptyView，并添加登录按钮
     */
    private void showAnonymousLayout() {
        mViewPager.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadNoDataWithForwardButton(R.string.my_video_un_login,
                R.string.login);
        mEmptyView.setForwardListener(new LoginClickListener(MyListFragment.this));
    }

    /*
     * 用户已登录，隐藏EmptyView，显示正常内容
     */
    private void showNormalLayout() {
        mEmptyView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void refreshInfoView() {
        String avatarUrl = AccountUtils.getInstance().getAvatarUrl();
        AvatarImageLoader.getInstance().displayImage(avatarUrl, R.drawable.default_user_head_icon,
                mInfoAvatarView);

        String nickname = AccountUtils.getInstance().getNickName();
        // The star icon follows the director-user flag on every refresh.
        if (DirectorUserConfig.isDirectorUser()) {
            mStarIcon.setVisibility(View.VISIBLE);
        } else {
            mStarIcon.setVisibility(View.GONE);
        }
        // A null or empty nickname shows an input prompt instead.
        if (!TextUtils.isEmpty(nickname)) {
            mInfoNicknameView.setText(nickname);
        } else {
            mInfoNicknameView.setText(getResources().getString(R.string.my_video_list_input_nickname));
        }
    }


    public void refreshCount(int count) {
        if (count >= 0) {
            mInfoPublishCountView.setText(getResources().getString(R.string.personal_info_publish_count, count));
        }
    }

    public void refreshDraftCount(int count) {
        if (mPageAdapter != null) {
            mPageAdapter.setDraftCount(count);
        }
    }


    final void refreshIsVipView(boolean isVip) {
        if (isVip) {
            mInfoVipIcon.setImageResource(R.drawable.icon_vip_gold);
        } else {
            mInfoVipIcon.setImageResource(R.drawable.icon_vip_dark);
        }
    }

    /**
     * Shows the normal layout, fills the header from stored account data, then starts the pager
     * load if the adapter exists.
     */
    public void initDataWhenLogin() {
        showNormalLayout();
        initUserInfo();
        refreshViewPagerList();
    }

    public void stopPlay() {
        // StopPlayRunnable runs 150 ms later on the calling thread's looper, which the Handler
        // constructor requires.
        new Handler().postDelayed(new StopPlayRunnable(this), 150);
    }


    @Override
    public void onSetNickNameFinished(String nickname) {
        mInfoNicknameView.setText(nickname);
    }

    public void setMyTabItem(int currentItem, long currentVideoId) {
        // Does nothing until the view and the adapter both exist.
        if (mViewPager != null && mPageAdapter != null) {
            mViewPager.setCurrentItem(currentItem);
            mPageAdapter.refreshTab(currentVideoId);

        }

    }


}
