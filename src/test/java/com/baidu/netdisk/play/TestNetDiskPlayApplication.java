package com.baidu.netdisk.play;

import com.baidu.netdisk.play.base.PlayAppInitializer;

import java.lang.reflect.Field;

/**
 * The manifest's application as each test runs it: Robolectric takes a class named Test + the
 * manifest's application class, in its package, in place of that class. Android starts the
 * application once per process, and PlayAppInitializer (which registers the account listeners on
 * the application) runs once per process; Robolectric makes a new application for each test in
 * one JVM. The flag is cleared before onCreate, so that every test's application is set up in
 * full, whatever test ran before.
 */
public class TestNetDiskPlayApplication extends NetDiskPlayApplication {

    @Override
    public void onCreate() {
        try {
            Field initialized = PlayAppInitializer.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
