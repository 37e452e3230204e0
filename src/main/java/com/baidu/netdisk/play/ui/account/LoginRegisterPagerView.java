package com.baidu.netdisk.play.ui.account;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * The login page of the login/register pager: the login view, with the register view laid over
 * it on demand. The login page's right button opens the register view; the register page's back
 * button (or the end of its flow) returns to the login view.
 */
public class LoginRegisterPagerView extends FrameLayout {

    /**
     * Told whether the pager may be swiped: yes while the login view shows, no on the register
     * view.
     */
    public interface OnLoginRegisterViewSwitchOverListenner {
        void LoginRegisterViewSwich(boolean allowScroll);
    }

    final View mLoginView;

    final View mRegisterView;

    final LoginViewManager mLoginViewManager;

    final RegisterViewManager mRegisterViewManager;

    private OnLoginRegisterViewSwitchOverListenner mSwitchListener;

    private boolean mRegisterViewShow;

    public LoginRegisterPagerView(Context context, LoginViewManager loginViewManager,
            RegisterViewManager registerViewManager) {
        super(context);
        mLoginViewManager = loginViewManager;
        mRegisterViewManager = registerViewManager;

        loginViewManager.initViews();
        mLoginView = loginViewManager.getView();
        addView(mLoginView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        registerViewManager.initViews();
        mRegisterView = registerViewManager.getView();
        mRegisterView.setVisibility(View.GONE);
        addView(mRegisterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loginViewManager.setOnRightClickListener(new RegisterClickListener(this));
        registerViewManager.setOnLeftClickListener(new RegisterViewClickListener(this));
        registerViewManager.setFinishCallback(new LoginFinishCallback(this));
    }

    /**
     * The login page's left (back) button.
     */
    public void setOnBackClickListenner(View.OnClickListener listener) {
        mLoginViewManager.setOnLeftClickListener(listener);
    }

    public void setOnSwichListenner(OnLoginRegisterViewSwitchOverListenner listener) {
        mSwitchListener = listener;
    }

    public boolean isRegisterViewShow() {
        return mRegisterViewShow;
    }

    public void showRegisterView() {
        if (mRegisterViewShow) {
            return;
        }
        hideSoftKeyboard();
        mRegisterViewShow = true;
        mRegisterView.setVisibility(View.VISIBLE);
        mRegisterView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        mLoginView.setVisibility(View.GONE);
        if (mSwitchListener != null) {
            mSwitchListener.LoginRegisterViewSwich(false);
        }
    }

    public void showLoginView() {
        if (!mRegisterViewShow) {
            return;
        }
        hideSoftKeyboard();
        mRegisterViewShow = false;
        mRegisterView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        // The listener shows the login view as the slide starts; it is shown here too, since a host
        // that draws nothing never starts the animation.
        animation.setAnimationListener(new LoginViewAnimationListener(this));
        mLoginView.startAnimation(animation);
        mLoginView.setVisibility(View.VISIBLE);
        if (mSwitchListener != null) {
            mSwitchListener.LoginRegisterViewSwich(true);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
