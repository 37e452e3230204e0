package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.play.R;

/**
 * A page built from a layout that includes the title bar (title, a left and a right text
 * button). initViews inflates it; getView gives it to the container that shows the page.
 */
public abstract class TitleViewManager {

    protected final Activity activity;

    private View mView;

    private View mLeftBackButton;

    private TextView mLeftButton;

    private TextView mTitleText;

    private TextView mRightButton;

    public TitleViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The page's layout; it must include layout/title_bar.
     */
    protected abstract int getLayoutId();

    public void initViews() {
        mView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        mLeftBackButton = mView.findViewById(R.id.title_bar_left_back);
        mLeftButton = (TextView) mView.findViewById(R.id.title_bar_left_button);
        mTitleText = (TextView) mView.findViewById(R.id.title_bar_title);
        mRightButton = (TextView) mView.findViewById(R.id.title_bar_right_button);
        // The pages use text buttons on both sides.
        mLeftBackButton.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }

    protected View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    /**
     * Texts of the left and the right button of the title bar.
     */
    protected void setRightButtonText(int leftResId, int rightResId) {
        mLeftButton.setText(leftResId);
        mRightButton.setText(rightResId);
    }

    /**
     * Visibilities (View.VISIBLE, GONE...) of the left and the right button.
     */
    protected void setLeftAndRightState(int leftVisibility, int rightVisibility) {
        mLeftButton.setVisibility(leftVisibility);
        mRightButton.setVisibility(rightVisibility);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
