package com.baidu.netdisk.play.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.account.AccountChangeHandler;
import com.baidu.netdisk.play.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.play.ui.widget.CustomViewPager;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.widget.PageIndexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The pager of the login screen (ViewPagerManager): its pages, the swipe lock while the register
 * form shows, and the pager as the screen is made again (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerManagerTest {

    /** Whether the pager takes a drag. */
    private static boolean swipes(CustomViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        boolean taken = pager.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 60, 10, 0));
        return taken;
    }

    @Test
    public void loginPagerPagesAndIsMadeAgain() {
        AppHost host = AppHost.start();
        // Logged out: with an account the screen closes at once.
        AccountChangeHandler.logout(null, true, 0);
        // The style the app always opens it in.
        Intent intent = new Intent(host.app, LoginRegisterActivity.class)
                .putExtra(LoginRegisterActivity.KEY_STYLE, LoginRegisterActivity.ANONYMOUS_OPEN_STYLE);
        ActivityController<LoginRegisterActivity> controller =
                Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup();
        LoginRegisterActivity activity = controller.get();

        // One page, the login page: no dots, no bottom buttons.
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, ((PageIndexView) activity.findViewById(R.id.pageIndexView)).getPagerCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loginBtn).getVisibility());
        // The page holds the login form and, over it, the register form.
        ViewGroup page = (ViewGroup) pager.getChildAt(0);

        // The register form locks the swipe; back on the login form it is free again.
        assertTrue(swipes(pager));
        page.getChildAt(0).findViewById(R.id.title_bar_right_button).performClick();
        assertFalse(swipes(pager));
        page.getChildAt(1).findViewById(R.id.title_bar_left_button).performClick();
        assertTrue(swipes(pager));
        assertFalse(activity.isFinishing());

        controller.recreate();
        LoginRegisterActivity again = controller.get();
        CustomViewPager newPager = (CustomViewPager) again.findViewById(R.id.viewPager);
        assertEquals(1, newPager.getAdapter().getCount());
        WebView form = (WebView) newPager.getChildAt(0).findViewById(R.id.sapi_webview);
        assertTrue(shadowOf(form).getLastLoadDataWithBaseURL().data.contains("Sign in"));
        assertFalse(again.isFinishing());
    }
}
