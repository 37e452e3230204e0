package com.baidu.netdisk.play.ui.widget.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.play.R;

/**
 * The title bar of a screen: a back arrow or a text button on the left, the title, and a text or
 * image button on the right. It drives the title_bar views of the activity's layout; a layout
 * without them gets the bar put above its content.
 */
public class TitleBar implements View.OnClickListener {

    private View mRootView;

    private View mLeftBackButton;

    private Button mLeftButton;

    private TextView mTitleText;

    private Button mRightButton;

    private ImageButton mRightImageButton;

    private View mRightTag;

    private ICommonTitleBarClickListener mClickListener;

    public TitleBar(Activity activity) {
        mRootView = activity.findViewById(R.id.title_bar_root_view);
        if (mRootView == null) {
            mRootView = attach(activity);
        }
        mLeftBackButton = mRootView.findViewById(R.id.title_bar_left_back);
        mLeftButton = (Button) mRootView.findViewById(R.id.title_bar_left_button);
        mTitleText = (TextView) mRootView.findViewById(R.id.title_bar_title);
        mRightButton = (Button) mRootView.findViewById(R.id.title_bar_right_button);
        mRightImageButton = (ImageButton) mRootView.findViewById(R.id.title_bar_right_image);
        mRightTag = mRootView.findViewById(R.id.title_bar_right_tag);

        mLeftBackButton.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mRightImageButton.setOnClickListener(this);
    }

    /**
     * Puts the bar above the activity's content view.
     */
    private static View attach(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        View bar = LayoutInflater.from(activity).inflate(R.layout.title_bar, wrapper, false);
        wrapper.addView(bar);
        if (content.getChildCount() > 0) {
            View page = content.getChildAt(0);
            content.removeView(page);
            wrapper.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return bar;
    }

    public void setClickListener(ICommonTitleBarClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Same as setClickListener; the name used by the top-level (main) screen.
     */
    public void setTopTitleBarClickListener(ICommonTitleBarClickListener listener) {
        setClickListener(listener);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setTitleRes(int resId) {
        mTitleText.setText(resId);
    }

    public void setTitleVisible(boolean visible) {
        mTitleText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows or hides the whole left side: the arrow, and the text button when it has a text.
     */
    public void setLeftVisible(boolean visible) {
        mLeftBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        boolean hasText = mLeftButton.getText() != null && mLeftButton.getText().length() > 0;
        mLeftButton.setVisibility(visible && hasText ? View.VISIBLE : View.GONE);
    }

    public void setLeftBackButtonVisible(boolean visible) {
        mLeftBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the left text button; callers hide the arrow it would sit on.
     */
    public void setLeftButtonText(int resId) {
        mLeftButton.setText(resId);
        mLeftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right text button in place of the image button.
     */
    public void setRightButtonText(int resId) {
        mRightButton.setText(resId);
        mRightButton.setVisibility(View.VISIBLE);
        mRightImageButton.setVisibility(View.GONE);
    }

    /**
     * Shows the right image button in place of the text button.
     */
    public void setRightImage(int resId) {
        mRightImageButton.setImageResource(resId);
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.GONE);
    }

    /**
     * The "new" mark on the right button.
     */
    public void setRightButtonTagVisible(boolean visible) {
        mRightTag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonEnabled(boolean enabled) {
        mRightButton.setEnabled(enabled);
        mRightImageButton.setEnabled(enabled);
    }

    /**
     * The right button confirms the screen's choice; same as setRightButtonEnabled.
     */
    public void setConfirmButtonEnabled(boolean enabled) {
        setRightButtonEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (mClickListener == null) {
            return;
        }
        if (v == mLeftBackButton || v == mLeftButton) {
            mClickListener.onLeftButtonClicked();
        } else if (v == mRightButton || v == mRightImageButton) {
            mClickListener.onRightButtonClicked();
        }
    }

    /**
     * Drops the listener (usually the activity) when the screen is destroyed.
     */
    public void release() {
        mClickListener = null;
        mLeftBackButton.setOnClickListener(null);
        mLeftButton.setOnClickListener(null);
        mRightButton.setOnClickListener(null);
        mRightImageButton.setOnClickListener(null);
    }
}
