package com.baidu.netdisk.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudimage.service.CloudImageService;
import com.baidu.netdisk.play.NetdiskPlayBinder;
import com.baidu.netdisk.play.NetdiskPlayService;
import com.baidu.netdisk.play.ui.account.LoginPresenter;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android for the app under Robolectric: Robolectric records startService and
 * bindService calls but runs no service, so this runs the app's services (NetdiskPlayService and
 * CloudImageService) and hands them every intent the app starts, as the system would. The app
 * reaches the stand-in server through its debug settings.
 */
public final class AppHost {

    public final Application app;
    public final StandInServer server;
    public final NetdiskPlayService service;
    /** Every intent the app started on its services, in order, for a test to look at. */
    public final List<Intent> started = new ArrayList<Intent>();

    /** Made on the first intent for it; an IntentService works its intents one after another. */
    private CloudImageService cloudImageService;

    /** The screens opened through open, for closeScreens. */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    private AppHost() {
        app = RuntimeEnvironment.getApplication();
        server = StandInSettings.apply();
        service = Robolectric.buildService(NetdiskPlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetdiskPlayService.class), new NetdiskPlayBinder(service));
    }

    /** Runs the app's service against the stand-in server. */
    public static AppHost start() {
        return new AppHost();
    }

    /** Signs in through the app's account store, as its login screen does once the SDK answers. */
    public AuthBean signIn(String name) {
        AuthBean bean = new AuthBean();
        bean.bduid = String.valueOf(Math.abs(name.hashCode()) % 1000000 + 1000);
        bean.bduss = "bduss-" + name;
        bean.passportUname = name;
        AccountUtils.getInstance().login(bean);
        return bean;
    }

    /**
     * Signs in as the login screen does: the passport form takes the user's name and a password,
     * then the app's LoginPresenter fetches the user's info (uk, names) and stores the account with
     * it. Returns the account's BDUSS.
     */
    public String signInWithInfo(String name) {
        SapiWebView page = new SapiWebView(app);
        page.loadLogin();
        page.submitLogin(name, "secret");
        String bduss = SapiAccountManager.getInstance().getSession().bduss;
        new LoginPresenter().login(null);
        waitFor(() -> bduss.equals(AccountUtils.getInstance().getBduss()) && AccountUtils.getInstance().getUk() != 0);
        return bduss;
    }

    /** Hands the started intents to the services and runs what the main looper has due. */
    public void pump() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (NetdiskPlayService.class.getName().equals(name)) {
                service.onStartCommand(intent, 0, started.size());
            } else if (CloudImageService.class.getName().equals(name)) {
                if (cloudImageService == null) {
                    cloudImageService = Robolectric.buildService(CloudImageService.class).create().get();
                }
                cloudImageService.onStartCommand(intent, 0, started.size());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pumps, then lets the main looper's clock run on by the given time, as it does on a device
     * while the app works: short delays, throttled loaders and layout passes run.
     */
    public void pumpFor(long millis) {
        pump();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Pumps until the condition holds, the main looper's clock running on one frame (16 ms) a
     * round; fails after 40 seconds, as jobs on a loaded machine take their time.
     */
    public void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 40000;
        pump();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            pumpFor(16);
        }
    }

    /** Opens a screen as Android does when it is started: created, started, resumed and shown. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes the screens opened through open, newest first, as Android does when they are left. */
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
        pump();
    }
}
