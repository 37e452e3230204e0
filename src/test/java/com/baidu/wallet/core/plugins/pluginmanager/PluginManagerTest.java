package com.baidu.wallet.core.plugins.pluginmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.baidu.wallet.api.BaiduWalletPluginManagerProxy;
import com.baidu.wallet.core.download.DownloadInfo;
import com.baidu.wallet.core.utils.PhoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The wallet plug-in as PluginManager finds it in files/plugins/<package>.apk and has
 * WalletPluginService (its own ":plugin" process on a device) unpack and try it. Under Robolectric
 * the service's Process.killProcess only records the pid. The try ends at DexClassLoader: the JVM
 * has no dex runtime, so no class of a plug-in file can be defined and every load is reported
 * as a failure; what the test checks up to there is the finding, the unpacking and the reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    private static final String PLUGIN = BaiduWalletPluginManagerProxy.BAIDU_WALLET_PACKAGE_NAME;

    private Application app;
    private File plugins;

    /**
     * Each test is a new app process with its own files folder, while the manager keeps the
     * folder it was made with: the one of an earlier test is dropped.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        plugins = new File(app.getFilesDir(), "plugins");
        plugins.mkdirs();
        Field instance = PluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void findsThePluginFileAndUnpacksItForLoading() throws Exception {
        String abi = PhoneUtils.getSystemCPUInfo().getCpuPath();
        writeZip(new File(plugins, PLUGIN + ".apk"), "classes.dex", "AndroidManifest.xml",
                "assets/wallet.cfg", "lib/" + abi + "/libwallet.so", "lib/other-abi/libwallet.so");

        Heard heard = new Heard();
        PluginManager.getInstance(app).loadPlugin(PLUGIN, heard);
        assertTrue(heard.events.contains("loading"));

        runLoadService();
        File unpacked = new File(plugins, PLUGIN);
        assertTrue(new File(unpacked, "classes.dex").isFile());
        assertTrue(new File(unpacked, "AndroidManifest.xml").isFile());
        assertTrue(new File(unpacked, "assets/wallet.cfg").isFile());
        assertTrue(new File(unpacked, "libwallet.so").isFile());
        assertEquals(4, unpacked.list().length);
        // The dex cannot be run on the JVM, so the try ends here as a failed load.
        assertEquals("failure", heard.last());
        assertNull(PluginManager.getInstance(app).getPlugin(PLUGIN));
    }

    @Test
    public void reportsAMissingOrBrokenPlugin() throws Exception {
        Heard missing = new Heard();
        PluginManager.getInstance(app).loadPlugin(PLUGIN, missing);
        assertEquals("[missing]", missing.events.toString());
        assertFalse(startedLoadService());

        String broken = "com.baidu.wallet.broken";
        FileOutputStream out = new FileOutputStream(new File(plugins, broken + ".apk"));
        out.write("not a plug-in".getBytes("UTF-8"));
        out.close();
        Heard heard = new Heard();
        PluginManager.getInstance(app).loadPlugin(broken, heard);
        runLoadService();
        assertEquals("failure", heard.last());
    }

    private boolean startedLoadService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (WalletPluginService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the service on the intent the plug-in entry started, as Android would. */
    private void runLoadService() throws InterruptedException {
        Intent load = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (WalletPluginService.class.getName().equals(intent.getComponent().getClassName())) {
                load = intent;
            }
        }
        assertNotNull("no load service started", load);
        ShadowProcess.clearKilledProcesses();
        ServiceController<WalletPluginService> service =
                Robolectric.buildService(WalletPluginService.class, load).create().startCommand(0, 1);
        // The service works on its own thread, answers through the entry's ResultReceiver, then
        // ends its process.
        long deadline = System.currentTimeMillis() + 10000;
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        service.destroy();
    }

    private static void writeZip(File file, String... names) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
    }

    private static class Heard implements PluginLoadListener {
        final List<String> events = new CopyOnWriteArrayList<String>();

        String last() {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        @Override
        public void onDownloadOngoing(DownloadInfo downloadInfo) {
            events.add("downloading");
        }

        @Override
        public void onLoadOngoing() {
            events.add("loading");
        }

        @Override
        public void onLoadFailure() {
            events.add("failure");
        }

        @Override
        public void onLoadSuccess() {
            events.add("success");
        }

        @Override
        public void onDownloadFailure() {
            events.add("missing");
        }
    }
}
