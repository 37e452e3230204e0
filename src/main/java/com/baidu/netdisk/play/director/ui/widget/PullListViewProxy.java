/*
 * Adds a pull-to-refresh header and a load-more footer to an IPullListView and drives both from
 * the touch and scroll events the list forwards here. Touch moves walk the header through the
 * states DONE, PULL_To_REFRESH and RELEASE_To_REFRESH. The header's top padding tracks half the
 * drag distance. Releasing past the header height enters REFRESHING and calls the listeners, and
 * the host must later call onRefreshComplete to return to DONE. On success that call saves a
 * timestamp in config storage. Reaching the list end, or dragging upward there, calls loadMore,
 * which the footer's error state blocks.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.storage.config.ConfigStorage;
import com.baidu.netdisk.play.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PullListViewProxy implements AbsListView.OnScrollListener {
    private static final String TAG = "PullListViewProxy";
    protected LinearLayout mHeadView;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;

    /**
     * Measured once in init; the header is hidden by a negative top padding of exactly this
     * height, so every padding formula below is relative to it.
     */
    private int mHeadContentHeight;

    private int mState;

    /**
     * Header states live in mState and load-more states in mLoadMoreState, so the overlapping
     * values (1, 2, 3) never meet.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOAD_MORE_PROCESSING = 1;
    private static final int LOAD_MORE_FINISHED = 2;
    private static final int LOAD_MORE_ERROR = 3;

    /**
     * Divisor for the raw drag distance: the finger must travel twice the header height, for
     * example 240px for a 120px header, to reach the release state.
     */
    private static final int RATIO = 2;
    private ProgressBar mLoadMoreProgress;
    private TextView mLoadMoreText;
    private PullProgressView mPullProgressView;
    /**
     * Set at most once per gesture, when the list first reports it can be pulled, and cleared on
     * ACTION_UP; moves are ignored until it is set.
     */
    private boolean mIsRecorded;

    private int mStartY;
    /**
     * Starts at 0, which is none of the load-more constants, so loadMore is allowed until
     * setLoadingMoreFailed is called.
     */
    int mLoadMoreState;
    private boolean mIsPullUpEnable;
    private boolean mIsPullUpReady;
    private boolean mIsBack;

    private Context mContext;

    private IOnPullDownListener mDownListener;
    private boolean mPullDownEable;
    private IPullListener mPullListener;

    /**
     * Config key for the last successful refresh time; when empty, nothing is saved or shown.
     */
    public String mKeyOfRefreshTime;

    private View mFooterView;

    /**
     * Chooses which storage getConfig returns; reads and writes both go through it, so they stay
     * in the same store.
     */
    private boolean mKeyIsPersonal = false;
    private IPullListView mView;

    private boolean mIsShowUpdateTime = false;
    private boolean mIsReachBottom;
    private int mScrollState;

    public PullListViewProxy(Context context, IPullListView pullListView){
        mView = pullListView;
        init(context);
    }
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so its layout params may be null; measureView supplies defaults
		// in that case.
		mHeadView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);

        mPullProgressView = (PullProgressView) mHeadView.findViewById(R.id.progress_view);
        mTipsTextView = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
        mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_updated_at);
        // Measuring before the header is attached gives its natural height, which the padding
        // below uses to slide it fully above the list.
        measureView(mHeadView);
        mHeadContentHeight = mHeadView.getMeasuredHeight();

        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
        mHeadView.invalidate();
        mView.addHeaderView(mHeadView);

        View view = inflater.inflate(R.layout.load_more_footer_view, null);
        mFooterView = view.findViewById(R.id.footer_content);
        mLoadMoreText = (TextView) view.findViewById(R.id.load_more_text);
        mLoadMoreProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        // Hidden until setOnPullListener turns on pull-up loading.
        mFooterView.setVisibility(View.GONE);
        mView.addFooterView(view);

        // Touch handling stays off until a listener is set or setIsRefreshable(true) is called.
        mState = DONE;
        mPullDownEable = false;
    }

    private void setPullProgress(int precent) {
        if (mPullProgressView != null) {
            mPullProgressView.setVisibility(View.VISIBLE);
            mPullProgressView.setProgress(precent);
        }
    }

    /**
     * The host must forward its touch events here. DOWN and MOVE both try to record the start Y,
     * so a pull that becomes possible only mid-gesture measures from that point.
     */
    public void onTouchEvent( MotionEvent event) {
        if (!mPullDownEable) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = (int) event.getY();
                startYRecored(event);
                break;

            case MotionEvent.ACTION_UP:
                handleActionUp();
                break;

            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                startYRecored(event);
                handleActionMove(tempY);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the refreshing header without calling any listener; a call while already refreshing
     * does nothing.
     */
    public void showHeaderRefreshing() {
        if (mState != REFRESHING) {
            mState = REFRESHING;
            changeHeaderViewByState();
        }
    }

    /**
     * Enables both pull-down refresh and pull-up loading, and makes the footer visible and
     * clickable.
     */
    public void setOnPullListener(IPullListener pullListener) {
        mPullListener = pullListener;
        mPullDownEable = true;
        mIsPullUpEnable = true;

        mFooterView.setVisibility(View.VISIBLE);
        mFooterView.setOnClickListener(new LoadMoreClickListener(this));
    }

    private ConfigStorage getConfig() {
        return mKeyIsPersonal ? ConfigManager.getInstance() : AnonymousConfigStorage.getInstance();
    }

    /**
     * Fills the last-updated label from the stored string, or with a "no time yet" text when the
     * key is missing; does nothing when no key is set.
     */
    private void initLastUpdateTime() {
        if (!TextUtils.isEmpty(mKeyOfRefreshTime)) {
            if (getConfig().contains(mKeyOfRefreshTime)) {
                String tmp = getConfig().getString(mKeyOfRefreshTime);
                String lastUpdatedText = String.format(getStringByRes(R.string.pull_to_refresh_last_update_time), tmp);
                mLastUpdatedTextView.setText(lastUpdatedText);
            } else {
                mLastUpdatedTextView.setText(R.string.pull_to_refresh_no_last_update_time);
            }
        }
    }

    /**
     * update the header state and the pull up readiness while the touch moves
     * @param tempY current y of the touch
     */
    private void handleActionMove(int tempY) {
        // Half the drag distance. For a 120px header, a 180px drag gives margin 90 and progress
        // 90*100/120 = 75; a 240px drag reaches 120 and switches to RELEASE_To_REFRESH.
        int margin = (tempY - mStartY) / RATIO;
        // Header state is frozen while refreshing, but pull-up readiness below is still computed
        // on every move.
        if (mState != REFRESHING) {
            if (mIsRecorded) {
                if (mState == RELEASE_To_REFRESH) { // 松开刷新状态下往回推，退回下拉状态
                    mView.setFirstSelection();
                    // Dragging back under the threshold but still below the start point returns to
                    // the pull state; moving at or above the start point hides the header.
                    if (((tempY - mStartY) / RATIO < mHeadContentHeight)
                            && (tempY - mStartY) > 0) {
                        mState = PULL_To_REFRESH;
                        setPullProgress(margin * 100 / mHeadContentHeight);
                        changeHeaderViewByState();
                    } else if (tempY - mStartY <= 0) {
                        mState = DONE;
                        changeHeaderViewByState();
                    }
                }
                // The state checks are separate ifs rather than else-ifs, so a state entered in
                // one block is handled by later blocks in the same move; for example, DONE turning
                // into PULL still gets its padding set below.
                if (mState == PULL_To_REFRESH) {
                    mView.setFirstSelection();
                    setPullProgress(margin * 100 / mHeadContentHeight);
                    if ((tempY - mStartY) / RATIO >= mHeadContentHeight) {
                        mState = RELEASE_To_REFRESH;
                        mIsBack = true;
                        changeHeaderViewByState();
                    } else if (tempY - mStartY <= 0) {
                        mState = DONE;
                        changeHeaderViewByState();
                    }
                }
                // Any downward movement from the resting state starts a pull.
                if (mState == DONE) {
                    if (tempY - mStartY > 0) {
                        mState = PULL_To_REFRESH;
                        changeHeaderViewByState();
                    }
                }
                if (mState == PULL_To_REFRESH) {
                    // Padding of -height + margin reveals the header gradually: a 120px header
                    // with margin 60 gets -60, so half of it shows.
                    mHeadView.setPadding(0, -1 * mHeadContentHeight + (tempY - mStartY) / RATIO, 0, 0);
                }
                if (mState == RELEASE_To_REFRESH) {
                    // Same formula as the pull state; once margin exceeds the height the padding
                    // turns positive and leaves a gap above the header.
                    mHeadView.setPadding(0, (tempY - mStartY) / RATIO - mHeadContentHeight, 0, 0);
                }
            }
        }

        // An upward drag while the last item is visible arms load-more for the coming ACTION_UP.
        if (margin < 0 && mIsReachBottom) {
            mIsPullUpReady = true;
        } else {
            mIsPullUpReady = false;
        }
    }

    /**
     * Releasing in the pull state snaps the header back; only a release past the threshold starts
     * a refresh. Record flags are reset so the next gesture measures afresh.
     */
    private void handleActionUp() {
        if (mState != REFRESHING) {
            if (mState == PULL_To_REFRESH) {
                mState = DONE;
                changeHeaderViewByState();
            }
            if (mState == RELEASE_To_REFRESH) {
                mState = REFRESHING;
                changeHeaderViewByState();
                onRefresh();
            }
        }
        if (mIsPullUpReady && mIsPullUpEnable) {
            loadMore();
        }

        mIsRecorded = false;
        mIsBack = false;
    }

    /**
     * Only the error state blocks this. The processing and finished states still reach onPullUp,
     * so repeated scroll callbacks at the end call it again.
     */
    final void loadMore() {
        if (mLoadMoreState == LOAD_MORE_ERROR) {
            return;
        }

        if (mPullListener != null) {
            mPullListener.onPullUp();
        }
    }

    /**
     * mStartY is overwritten only on the first event in a gesture for which the list reports
     * recordPull.
     */
    private void startYRecored(MotionEvent event) {
        if (mView.recordPull() && !mIsRecorded) {
            mIsRecorded = true;
            mStartY = (int) event.getY();
        }
    }

    /**
     * Applies the visible side of each state. Only REFRESHING (padding 0, header fully shown) and
     * DONE (hidden) set padding here; the two pull states leave padding to handleActionMove.
     */
    private void changeHeaderViewByState() {
        switch (mState) {
            case RELEASE_To_REFRESH:
                mTipsTextView.setVisibility(View.VISIBLE);
                if (mIsShowUpdateTime) {
                    mLastUpdatedTextView.setVisibility(View.VISIBLE);
                } else {
                    mLastUpdatedTextView.setVisibility(View.GONE);
                }

                mTipsTextView.setText(getStringByRes(R.string.pull_to_refresh_unlash_to_refresh));
                break;

            case PULL_To_REFRESH:
                mTipsTextView.setVisibility(View.VISIBLE);
                if (mIsShowUpdateTime) {
                    mLastUpdatedTextView.setVisibility(View.VISIBLE);
                } else {
                    mLastUpdatedTextView.setVisibility(View.GONE);
                }

                if (mIsBack) {
                    mIsBack = false;
                    mTipsTextView.setText(getStringByRes(R.string.pull_to_refresh_pull_to_refresh));
                } else {
                    mTipsTextView.setText(getStringByRes(R.string.pull_to_refresh_pull_to_refresh));
                }
                break;

            case REFRESHING:
                mHeadView.setPadding(0, 0, 0, 0);
                setPullProgress(0);
                mTipsTextView.setText(getStringByRes(R.string.pull_to_refresh_refreshing));
                if (mIsShowUpdateTime) {
                    mLastUpdatedTextView.setVisibility(View.VISIBLE);
                } else {
                    mLastUpdatedTextView.setVisibility(View.GONE);
                }
                // Starts the loading animation, which DONE stops.
                mPullProgressView.setLoading(true);
                break;

            case DONE:
                mPullProgressView.setLoading(false);
                mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
                mTipsTextView.setText(getStringByRes(R.string.pull_to_refresh_pull_to_refresh));
                if (mIsShowUpdateTime) {
                    mLastUpdatedTextView.setVisibility(View.VISIBLE);
                } else {
                    mLastUpdatedTextView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private String getStringByRes(int id) {
        return mContext.getResources().getString(id);
    }
    /**
     * Enables pull-down refresh only; the footer and pull-up loading stay off.
     */
    public void setOnRefreshListener(IOnPullDownListener onPullDownListener) {
        mDownListener = onPullDownListener;
        mPullDownEable = true;
    }

    /**
     * Sets the storage choice before the key so the immediate label refresh reads from the right
     * store.
     */
    public void setKeyOfRefreshCompleteTime(String key, boolean isPersonal) {
        mKeyIsPersonal = isPersonal;
        this.mKeyOfRefreshTime = key;
        initLastUpdateTime();

    }

    /**
     * Ignored unless refreshing. On success the current minute is saved, and the label is
     * refreshed before the header hides.
     */
    public void onRefreshComplete(boolean success) {
        if (mState == REFRESHING) {
            mState = DONE;
            if (success) {
                saveUpdateTime(getMinuteTime());
            }
            changeHeaderViewByState();
        }
    }

    /**
     * Formats the current time down to the minute in "yyyy-MM-dd HH:mm".
     */
    public static String getMinuteTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);

        return sdf.format(new Date(time));
    }

    /**
     * Commits, then re-reads through initLastUpdateTime so the label shows exactly what was
     * stored.
     */
    private void saveUpdateTime(String time) {
        if (!TextUtils.isEmpty(mKeyOfRefreshTime)) {
            getConfig().putString(mKeyOfRefreshTime, time);
            getConfig().commit();
            initLastUpdateTime();
        }
    }

    /**
     * Both listener kinds may be set, and both are called, IPullListener first.
     */
    private void onRefresh() {
        if (mPullListener != null) {
            mPullListener.onPullDown();
        }

        if (mDownListener != null) {
            mDownListener.onRefresh();
        }
    }

    /**
     * Measures with no parent limit: the width comes from getChildMeasureSpec with a zero
     * unspecified parent spec, and the height is exact only for a fixed positive height, otherwise
     * unspecified, so the view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;

        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    /**
     * Can switch pull-down handling off or back on after a listener has enabled it.
     */
    public void setIsRefreshable(boolean isRefreshable) {
        mPullDownEable = isRefreshable;
    }

    /**
     * Takes effect at the next header state change, not immediately.
     */
    public void setIsShowUpdateTime(boolean isShow) {
        mIsShowUpdateTime = isShow;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getScrollState returns this last value, or 0 before the first callback.
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts meeting means the last item is visible, for example first 10 plus visible 5
        // equals total 15. An empty list (0 + 0 == 0) also counts, and loadMore runs on every such
        // scroll callback.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            mIsReachBottom = true;
            loadMore();
        } else if (firstVisibleItem + visibleItemCount < totalItemCount) {
            mIsReachBottom = false;
        }
    }

    /**
     * set the state of pulllistview when list is loading data out of list when pull up
     */
    public void setLoadingMore(){
        // The footer text and progress show the state that loadMore checks; only the failed state
        // stops further onPullUp calls.
        mLoadMoreState = LOAD_MORE_PROCESSING;
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreText.setText(R.string.loading_more);
    }

    public void setLoadingMoreFinished(){
        mLoadMoreState = LOAD_MORE_FINISHED;
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText(R.string.load_more_finished);
    }

    public void setLoadingMoreFailed(){
        mLoadMoreState = LOAD_MORE_ERROR;
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText(R.string.load_more_failed);
    }

    public void setFooterMarginBottom(int bottomMargin){
        // Casts to RelativeLayout params, so the footer's parent in the footer layout must be a
        // RelativeLayout. The same value is written to the margin (in place) and to the bottom
        // padding.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFooterView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        mFooterView.setPadding(mFooterView.getPaddingLeft(), mFooterView.getPaddingTop(), mFooterView.getPaddingRight(), bottomMargin);
        mFooterView.invalidate();
    }

    public int getScrollState(){
        return mScrollState;
    }

    /**
     * Refresh-only callback, set through setOnRefreshListener.
     */
    public interface IOnPullDownListener {

        public void onRefresh();

    }

    /**
     * Combined callback for both directions, set through setOnPullListener.
     */
    public interface IPullListener {
        public void onPullUp();
        public void onPullDown();
    }
}
