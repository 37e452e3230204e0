/*
 * Checks that ConfigStorage keeps values in memory until commit, and that only committed values
 * survive when a new instance opens the same name.
 */
package com.baidu.netdisk.kernel.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.netdisk.kernel.storage.config.ConfigStorage;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConfigStorageTest {

    @Test
    public void committedValuesComeBackAfterReload() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStorage store = new ConfigStorage(context, "test_config");
        store.putString("name", "value");
        store.putInt("count", 7);
        store.putBoolean("flag", true);
        store.commit();
        store.putString("uncommitted", "x");
        // An uncommitted value can still be read from the same instance.
        assertEquals("x", store.getString("uncommitted"));

        ConfigStorage reloaded = new ConfigStorage(context, "test_config");
        assertEquals("value", reloaded.getString("name"));
        assertEquals(7, reloaded.getInt("count"));
        // A value stored with putInt also reads back through getLong.
        assertEquals(7L, reloaded.getLong("count"));
        assertTrue(reloaded.getBoolean("flag"));
        assertFalse(reloaded.has("uncommitted"));

        // A removal, like a put, reaches storage only after commit.
        reloaded.remove("name");
        reloaded.commit();
        assertFalse(new ConfigStorage(context, "test_config").has("name"));
    }
}
