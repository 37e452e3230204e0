package com.baidu.netdisk.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.play.NetdiskPlayBinder;
import com.baidu.netdisk.play.NetdiskPlayService;
import com.baidu.netdisk.play.base.PlayAppInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android for the app under Robolectric: Robolectric records startService and
 * bindService calls but runs no service, so this runs the app's NetdiskPlayService and hands it
 * every intent the app starts, as the system would. The app reaches the stand-in server through
 * its debug settings.
 */
public final class AppHost {

    public final Application app;
    public final StandInServer server;
    public final NetdiskPlayService service;
    /** Every intent the app started on its service, in order, for a test to look at. */
    public final List<Intent> started = new ArrayList<Intent>();

    private AppHost() {
        app = RuntimeEnvironment.getApplication();
        nextProcess();
        server = StandInSettings.apply();
        service = Robolectric.buildService(NetdiskPlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NetdiskPlayService.class), new NetdiskPlayBinder(service));
    }

    /**
     * Android starts the application once per process, and PlayAppInitializer (which registers
     * the account listeners on the application) runs once per process. Robolectric makes a new
     * application for each test in the same JVM: the flag is cleared here so that the next test's
     * application is set up in full too.
     */
    private static void nextProcess() {
        try {
            Field initialized = PlayAppInitializer.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** Hands the started intents to the service and runs what the main looper has due. */
    public void pump() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            if (NetdiskPlayService.class.getName().equals(
                    intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, started.size());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps until the condition holds; fails after ten seconds. */
    public void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        pump();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            pump();
        }
    }
}
