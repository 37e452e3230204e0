/*
 * Drives the login screen under Robolectric against the server AppHost starts. Each test builds
 * LoginRegisterActivity in the anonymous-open style from a logged-out state and acts on the
 * SapiWebView form, found by id inside a page or inside another activity's decor view. It then
 * checks the result code, the account state or the next started activity. Account state lives in
 * singletons (AccountUtils, SapiAccountManager), so setUp and tearDown both log out. Screens the
 * login page starts are built by hand from the recorded intent, and their result is fed back with
 * receiveResult.
 */
package com.baidu.netdisk.play.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.storage.AccountDataManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen as the app opens it: the passport form (the sign-in stand-in) signs in, the
 * app asks the server for the user's info and comes back logged in; the register, third-party and
 * forget-password pages open from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    /**
     * Started fresh in each setUp; its server is also asked which uk belongs to the bduss the
     * login produced.
     */
    private AppHost host;
    private LoginRegisterActivity activity;

    @Before
    public void setUp() {
        // Must come first, because the logout and the intent below both rely on the application
        // that start() provides.
        host = AppHost.start();
        // Logged out, as another test may have left an account signed in.
        AccountChangeHandler.logout(null, true, 0);
        // The style the app always opens it in.
        Intent intent = new Intent(host.app, LoginRegisterActivity.class)
                .putExtra(LoginRegisterActivity.KEY_STYLE, LoginRegisterActivity.ANONYMOUS_OPEN_STYLE);
        // setup() runs create, start and resume, so the pager and both its login and register
        // pages exist before any test acts on them.
        activity = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Logs out again after each test, because a successful login leaves the singletons signed
        // in for whichever test runs next.
        AccountChangeHandler.logout(null, true, 0);
    }

    /**
     * Looks the form up by R.id.sapi_webview under the given view; passing a decor view lets the
     * same helper reach the forms in OtherLoginActivity and ForgetPwdActivity.
     */
    private static SapiWebView form(View page) {
        return (SapiWebView) page.findViewById(R.id.sapi_webview);
    }

    @Test
    public void loginStoresAccountAndUserInfo() {
        form(activity.mLoginRegisterPagerView.mLoginView).submitLogin("login-screen-user", "secret");
        // The login finishes asynchronously, so the test polls isFinishing instead of asserting
        // straight after the submit.
        host.waitFor(() -> activity.isFinishing());

        SapiAccount session = SapiAccountManager.getInstance().getSession();
        AccountUtils account = AccountUtils.getInstance();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(account.isLoggedIn());
        assertEquals(session.bduss, account.getBduss());
        // The expected uk is read from the server's own share records for this bduss, so the check
        // proves the app stored the value the server hands out.
        long uk = host.server.shares.uk(session.bduss);
        assertEquals(uk, account.getUk());
        // The user info row is keyed by the session uid, not the bduss; moveToFirst fails the test
        // if no row was written.
        Cursor info = new AccountDataManager().queryUserInfo(session.uid);
        assertTrue(info.moveToFirst());
        assertEquals(uk, info.getLong(info.getColumnIndex("uk")));
        info.close();
    }

    @Test
    public void registerSwitchesPageAndForm() {
        LoginRegisterPagerView pager = activity.mLoginRegisterPagerView;
        // The right title-bar button of the login page switches to the register form; the checks
        // cover both the pager's flag and the visibility of each page.
        pager.mLoginView.findViewById(R.id.title_bar_right_button).performClick();

        assertTrue(pager.isRegisterViewShow());
        assertEquals(View.VISIBLE, pager.mRegisterView.getVisibility());
        assertEquals(View.GONE, pager.mLoginView.getVisibility());
        // Matching a fragment of the loaded HTML shows the register form loaded its own content
        // rather than keeping the login form's.
        assertTrue(shadowOf(form(pager.mRegisterView)).getLastLoadDataWithBaseURL().data
                .contains("Create an account"));

        // The register page's back button returns to the login form.
        pager.mRegisterView.findViewById(R.id.title_bar_left_button).performClick();
        assertFalse(pager.isRegisterViewShow());
        assertEquals(View.VISIBLE, pager.mLoginView.getVisibility());
        // Back from the register form must switch pages, not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherLoginReturnsThirdPartyAccount() {
        form(activity.mLoginRegisterPagerView.mLoginView).clickSocialLogin(SocialType.QQ);
        // clickSocialLogin leaves work queued; pump runs it so the start of OtherLoginActivity is
        // recorded before it is read.
        host.pump();
        // This call takes the recorded start off Robolectric's queue, so it can be read only once.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OtherLoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric records the start but does not run the new activity, so the test builds it
        // from the recorded intent.
        OtherLoginActivity other = Robolectric.buildActivity(OtherLoginActivity.class, started.intent)
                .setup().get();
        form(other.getWindow().getDecorView()).submitLogin("qq-user", "secret");
        host.waitFor(() -> other.isFinishing());
        assertEquals(OtherLoginActivity.RESULT_AUTH_SUCCESS, shadowOf(other).getResultCode());

        Intent result = shadowOf(other).getResultIntent();
        // Hands the third-party screen's code and intent back as an activity result, after which
        // the login screen must finish logged in.
        shadowOf(activity).receiveResult(started.intent, shadowOf(other).getResultCode(), result);
        host.waitFor(() -> activity.isFinishing());
        AuthBean bean = (AuthBean) result.getSerializableExtra(OtherLoginActivity.KEY_AUTHSERIALIZABLE);
        // osType holds the social type's numeric code as a string.
        assertEquals(String.valueOf(SocialType.QQ.getType()), bean.osType);
        assertTrue(AccountUtils.getInstance().isLoggedIn());
        // The display name is the one typed into the third-party form.
        assertEquals("qq-user", AccountUtils.getInstance().getDisplayUserName());
    }

    @Test
    public void thirdPartyPageEndsThroughItsCallbacks() {
        form(activity.mLoginRegisterPagerView.mLoginView).clickSocialLogin(SocialType.SINA_WEIBO);
        host.pump();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        OtherLoginActivity other = Robolectric.buildActivity(OtherLoginActivity.class, intent).setup().get();
        // The form's finish callback closes the page at once, with no wait needed.
        form(other.getWindow().getDecorView()).finish();
        assertTrue(other.isFinishing());

        // An empty form fails the sign-in: the screen returns the failure to the login page.
        OtherLoginActivity failed = Robolectric.buildActivity(OtherLoginActivity.class, intent).setup().get();
        form(failed.getWindow().getDecorView()).submitLogin("weibo-user", "");
        // No waitFor here: the empty password is turned down before the assertion runs.
        assertTrue(failed.isFinishing());
        assertEquals(OtherLoginActivity.RESULT_AUTH_FAILURE, shadowOf(failed).getResultCode());
    }

    @Test
    public void forgetPasswordOpensAndFinishes() {
        form(activity.mLoginRegisterPagerView.mLoginView).clickForgetPwd();
        // Forget-password is started without asking for a result, so it is read with
        // getNextStartedActivity rather than the for-result variant.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        form(forget.getWindow().getDecorView()).submitChangePwd("login-screen-user", "new-secret");
        assertTrue(forget.isFinishing());
        // The success toast is compared with the string resource, so the check holds whatever text
        // the resource carries.
        assertEquals(forget.getString(R.string.retrieve_pwd_success), ShadowToast.getTextOfLatestToast());
    }
}
