/*
 * Checks how DebugSetConfig parses the key=value lines that StandInSettings.write puts in its
 * file.
 */
package com.baidu.netdisk.kernel.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.standin.StandInSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DebugSetConfigTest {

    @Test
    public void readsKeysFromItsFile() throws Exception {
        StandInSettings.write("pan_domain = http://127.0.0.1:8080/a=b", "", "no separator", "pcs_domain=x",
                "pcs_domain=y");

        DebugSetConfig config = DebugSetConfig.getInstance();
        // Only the first '=' separates key from value, and the spaces around it are trimmed, so
        // the value keeps its later '='.
        assertEquals("http://127.0.0.1:8080/a=b", config.getSetting("pan_domain"));
        // A repeated key keeps its last value.
        assertEquals("y", config.getSetting("pcs_domain"));
        // A line with no '=' yields no key, and the empty line is skipped.
        assertNull(config.getSetting("no separator"));
    }
}
