/*
 * Supplies a two-page pager with the published-video list and the draft list, and builds the tab
 * view for each page. It keeps references to both fragments so that callers can stop playback,
 * load, refresh or clear both lists with one call. The draft tab's TextView is also kept, so
 * setDraftCount can rewrite its label later.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.videolist.BaseMyVideoListFragment;
import com.baidu.netdisk.play.director.ui.videolist.MyDraftVideoListFragment;
import com.baidu.netdisk.play.director.ui.videolist.MyPublishVideoListFragment;
import com.baidu.netdisk.widget.pagertabstrip.PagerTabProvider;

/**
 * 我的作品和草稿页面切换适配器
 */
public class MyListPagerAdapter extends FragmentPagerAdapter implements PagerTabProvider {
    /** Log tag */
    private static final String TAG = "MineListPagerAdapter";
    /** 我的作品 */
    public static final int INDEX_PUBLISH_TAB = 0;
    /** 草稿 */
    public static final int INDEX_DRAFT_TAB = 1;;
    /** tab count */
    private final int COUNT = 2;
    /** 发布列表 */
    private BaseMyVideoListFragment mPublishFragment;
    /** 草稿列表 */
    private BaseMyVideoListFragment mDraftFragment;
    /** Context */
    private Context mContext;
    /** Draft tab view */
    private TextView mDraftTabContent;

    public MyListPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 and 1 are valid. Because getCount returns 2, the pager asks for no
        // others, and any other position throws IllegalArgumentException.
        switch (position) {
            case INDEX_PUBLISH_TAB:
                mPublishFragment = new MyPublishVideoListFragment();
                fragment = mPublishFragment;
                break;
            case INDEX_DRAFT_TAB:
                mDraftFragment = new MyDraftVideoListFragment();
                fragment = mDraftFragment;
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter returns a fragment that the FragmentManager already holds, such as
        // one restored after recreation, without calling getItem. The fields are therefore
        // refreshed from the returned item so they never point at a stale instance.
        Object item = super.instantiateItem(container, position);
        if (position == INDEX_PUBLISH_TAB) {
            mPublishFragment = (BaseMyVideoListFragment) item;
        } else if (position == INDEX_DRAFT_TAB) {
            mDraftFragment = (BaseMyVideoListFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public View getTab(int position) {
        TextView tab = new TextView(mContext);
        // Each tab is a TextView with a left icon, and any position other than 0 or 1 throws, as
        // in getItem.
        switch (position) {
            case INDEX_PUBLISH_TAB:
                tab.setText(R.string.my_video_tab_publish);
                tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_my_video_publish, 0, 0, 0);
                break;
            case INDEX_DRAFT_TAB:
                tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_my_video_draft, 0, 0, 0);
                // The view must be stored before setDraftCount runs, because that method does
                // nothing while mDraftTabContent is null. The draft label is therefore set through
                // it rather than with setText.
                mDraftTabContent = tab;
                // first init
                setDraftCount(0);
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }

        // The text is centred in a wrap-width, full-height frame, with a small gap between the
        // icon and the label.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        tab.setLayoutParams(layoutParams);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextAppearance(mContext, R.style.NetDisk_TextAppearance_Middle_White2Purple);
        tab.setCompoundDrawablePadding(DisplayUtils.dip2px(4));

        FrameLayout tabContainer = new FrameLayout(mContext);
        // The frame carries the background: the title bar colour normally, and the list-item
        // colour when the tab is pressed or selected.
        tabContainer.setBackgroundDrawable(getTabBackgroundStateListDrawable(mContext, R.color.title_bar_bg,
                R.color.listview_item_background_normal));
        tabContainer.addView(tab);
        return tabContainer;
    }

    private static StateListDrawable getTabBackgroundStateListDrawable(Context context, int normalColorResId,
            int pressedColorResId) {
        StateListDrawable drawable = new StateListDrawable();

        Drawable normalDrawable = context.getResources().getDrawable(normalColorResId);
        Drawable pressedDrawable = context.getResources().getDrawable(pressedColorResId);

        // A StateListDrawable uses the first entry that matches. The pressed and selected entries
        // must therefore come before the empty state set, which matches every view and acts as the
        // fallback.
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        drawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
        drawable.addState(new int[] {}, normalDrawable);

        return drawable;
    }

    /**
     * 设置草稿箱个数
     *
     * @param count 设置草稿箱个数
     */
    public void setDraftCount(int count) {
        if (mDraftTabContent != null) {
            // A positive count is appended inside full-width parentheses, so 3 gives （3）. Zero or
            // a negative count gives an empty suffix, which leaves only the base label.
            String c = mContext.getString(R.string.my_video_tab_draft, count > 0 ? "（" + count + "）" : "");
            mDraftTabContent.setText(c);
        }
    }

    /**
     * 停止播放
     */
    public void stopAllPlay() {
        // A fragment that the pager has not created or restored yet is skipped, here and in the methods below.
        if (null != mPublishFragment) {
            mPublishFragment.onStopPlay();
        }
        if (null != mDraftFragment) {
            mDraftFragment.onStopPlay();
        }
    }

    /**
     * 启动加载数据
     */
    public void startLoad() {
        if (null != mPublishFragment) {
            mPublishFragment.startLoad();
        }

        if (null != mDraftFragment) {
            mDraftFragment.startLoad();
        }
    }

    /**
     * The same video id is passed to both lists, and each one that exists refreshes and scrolls.
     */
    public void refreshTab(long videoId) {
        if (null != mPublishFragment) {
            mPublishFragment.refreshAndScrollByVideoId(videoId);
        }

        if (null != mDraftFragment) {
            mDraftFragment.refreshAndScrollByVideoId(videoId);
        }
    }

    /**
     * 清空缓存数据
     */
    public void clearTab() {
        if (null != mPublishFragment) {
            mPublishFragment.clear();
        }
        if (null != mDraftFragment) {
            mDraftFragment.clear();
        }
    }
}
