/*
 * Checks that FileType.getFileType takes its type from the extension after the last dot of the
 * last path segment, in any letter case, that the directory flag wins over the name, and that the
 * isApk, isAudio, isDocument and isImage helpers judge a whole file name, not a bare extension.
 */
package com.baidu.netdisk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileTypeTest {

    @Test
    public void typeComesFromTheExtensionOfTheLastPathSegment() {
        // The earlier dot in a.b.JPG is ignored, and only JPG after the last dot counts, upper
        // case included.
        assertEquals(3, FileTypeUtils.getTypeCode(FileType.getFileType("/sdcard/DCIM/a.b.JPG", false)));
        assertEquals(1, FileTypeUtils.getTypeCode(FileType.getFileType("clip.mp4", false)));
        assertEquals(7, FileTypeUtils.getTypeCode(FileType.getFileType("x.torrent", false)));
        // A directory is a directory whatever its name.
        assertEquals(8, FileTypeUtils.getTypeCode(FileType.getFileType("movies.mp4", true)));
        // No extension: a dot only in a parent folder, a trailing dot, or none at all.
        assertEquals(6, FileTypeUtils.getTypeCode(FileType.getFileType("/a.mp4/readme", false)));
        // A trailing dot leaves an empty extension, and a null path gives the same code 6 as no
        // extension instead of throwing.
        assertEquals(6, FileTypeUtils.getTypeCode(FileType.getFileType("photo.", false)));
        assertEquals(6, FileTypeUtils.getTypeCode(FileType.getFileType(null, false)));

        assertTrue(FileType.isApk("/sdcard/download/app.APK"));
        assertTrue(FileType.isAudio("song.flac"));
        assertTrue(FileType.isDocument("paper.pdf"));
        // A bare "jpg" has no dot, so it is not taken as an image name.
        assertFalse(FileType.isImage("jpg"));
    }
}
