package com.baidu.netdisk.standin;

import android.os.Environment;

import com.baidu.netdisk.kernel.a.DebugSetConfig;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Points the app at the stand-in server the way a developer would: through the debug settings
 * file that DebugSetConfig reads.
 */
public final class StandInSettings {

    private StandInSettings() {
    }

    /**
     * Starts the shared stand-in server and writes the *_domain settings that name it. The
     * network state an earlier test left in NetWorkStatus is forgotten too.
     */
    public static StandInServer apply() {
        StandInServer server = StandInServer.shared();
        write("pan_domain=" + server.domain(), "pcs_domain=" + server.domain(),
                "dss_domain=" + server.domain(), "report_domain=" + server.domain(),
                "yun_domain=" + server.domain());
        forgetNetworkAnswer();
        return server;
    }

    /**
     * NetWorkStatus keeps its last answer for ten seconds of real time, across tests: drop it, so
     * the network state a test sets is the one the app sees.
     */
    public static void forgetNetworkAnswer() {
        try {
            for (String name : new String[] {"lastConnectedCheckTime", "lastWifiCheckTime"}) {
                Field field = NetWorkStatus.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the settings file. DebugSetConfig reads it once per process, so the instance it
     * keeps is dropped here for the next getInstance to read the new file.
     */
    public static void write(String... lines) {
        File file = new File(Environment.getExternalStorageDirectory(), "netdiskdebugset");
        try {
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(file);
            for (String line : lines) {
                writer.write(line + "\n");
            }
            writer.close();
            Field instance = DebugSetConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
