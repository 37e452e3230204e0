package com.baidu.netdisk.kernel.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DebugSetConfigTest {

    @Test
    public void readsKeysFromItsFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "netdiskdebugset");
        FileWriter writer = new FileWriter(file);
        writer.write("pan_domain = http://127.0.0.1:8080/a=b\n\nno separator\npcs_domain=x\npcs_domain=y\n");
        writer.close();

        DebugSetConfig config = DebugSetConfig.getInstance();
        assertEquals("http://127.0.0.1:8080/a=b", config.getSetting("pan_domain"));
        assertEquals("y", config.getSetting("pcs_domain"));
        assertNull(config.getSetting("no separator"));
    }
}
