/*
 * Runs under Robolectric with BaseApplication as the application and checks that
 * LocalFileManager.getMimeType maps a full path or a bare file name to a MIME type by its
 * extension.
 */
package com.baidu.netdisk.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocalFileManagerTest {

    @Test
    public void mimeTypesComeFromTheRegistryShippedWithTheApp() {
        // A full path works as well as a bare name: the directories before the file name play no
        // part in the lookup.
        assertEquals("application/x-bittorrent", LocalFileManager.getMimeType("/sdcard/Download/seed.torrent"));
        assertEquals("video/rmvb", LocalFileManager.getMimeType("clip.rmvb"));
        // The extension's case is ignored, only the last one counts, and unknown names give null.
        assertEquals("image/jpeg", LocalFileManager.getMimeType("/sdcard/DCIM/IMG_0001.JPG"));
        assertEquals("application/gzip", LocalFileManager.getMimeType("logs.tar.Gz"));
        assertNull(LocalFileManager.getMimeType("/sdcard/README"));
        assertNull(LocalFileManager.getMimeType("data.qqq"));
    }
}
