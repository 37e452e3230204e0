/*
 * Runs the cloud-image preview end to end under Robolectric. A PNG is placed in the server's file
 * tree, the user signs in, and the test waits for the sync to write the image into the cloud image
 * rows. It then starts the preview the way the timeline does, builds ImagePagerActivity from the
 * recorded intent and waits for the page image to load. Next it downloads the image and compares
 * bytes, then deletes it through the confirm dialog and checks the server file is gone. Sync,
 * load, download and delete each finish asynchronously, so every step is followed by a
 * host.waitFor poll.
 */
package com.baidu.netdisk.play.ui.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.cloudfile.storage.db.FileWrapperCursor;
import com.baidu.netdisk.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageUri;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.FileTree;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The preview of a cloud image as the image timeline opens it, and its toolbar's download and
 * delete, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        // Storage is marked mounted before the host starts, so code that checks the storage state
        // sees it available when the download writes its local copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        // Logs out after each test so the next one starts with no account.
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void previewsDownloadsAndDeletesACloudImage() throws Exception {
        byte[] image = png(Color.BLUE);
        // The tree is opened under "bduss-preview-user", which has to match the bduss signIn
        // returns for "preview-user" below, or the wait for one synced image would never end.
        FileTree tree = host.server.tree("bduss-preview-user");
        tree.putFile("/photos/sea.png", image);
        String bduss = host.signIn("preview-user").bduss;
        // The cloud image sync the app starts at sign-in.
        host.waitFor(() -> cloudImages(bduss).size() == 1);
        // The user lets transfers use the (mobile) network the device has.
        NetworkUtils.setWifiOnly(false);
        // Read after the wait, so the list holds the synced row in the same form the timeline
        // passes to the launcher.
        ArrayList<FileWrapper> images = cloudImages(bduss);

        // What the image timeline does on a tap on its first image.
        Uri files = CloudImageUri.buildFilesUri(bduss);
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(files,
                CloudImageContract.CloudImageFileQuery.PROJECTION, null, 0, 2);
        // A window from 0 to the list size covers every listed image, here just the one.
        params.setWindow(0, images.size());
        ImagePreviewLauncher.getInstance().startPreview(host.app, params, images);
        // The launcher is given the application context, so its start is read from the
        // application's shadow, not from an activity.
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // The page shows the image once its load ends well (the view is then tagged with its page).
        ViewPager pager = activity.findViewById(R.id.pager);
        // A child count of one alone is not enough, because the page view exists before its image
        // has loaded.
        host.waitFor(() -> pager.getChildCount() == 1
                && Integer.valueOf(0).equals(pager.getChildAt(0).findViewById(R.id.image).getTag()));
        // The title shows the file name without its folder.
        assertEquals("sea.png", ((TextView) activity.findViewById(R.id.imagepage_title)).getText().toString());

        activity.findViewById(R.id.button_download).performClick();
        host.waitFor(() -> activity.getCurrentBean().isDownloaded());
        // After the download the preview URL points at the local file, so its path is the
        // downloaded copy, compared byte for byte with the uploaded PNG.
        File local = new File(Uri.parse(activity.getCurrentBean().getPreviewUrl()).getPath());
        assertArrayEquals(image, Files.readAllBytes(local.toPath()));

        activity.findViewById(R.id.button_delete).performClick();
        // Delete asks first; the dialog's OK button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        host.waitFor(() -> activity.isFinishing());
        assertNull(tree.get("/photos/sea.png"));
    }

    /** The cloud images as the timeline's list reads them. */
    private ArrayList<FileWrapper> cloudImages(String bduss) {
        // Each row goes through FileWrapperCursor with the cloud image factory, the same wrapping
        // the timeline's list uses; an empty table gives an empty list.
        ArrayList<FileWrapper> images = new ArrayList<FileWrapper>();
        Cursor cursor = host.app.getContentResolver().query(CloudImageUri.buildFilesUri(bduss),
                CloudImageContract.CloudImageFileQuery.PROJECTION, null, null, null);
        while (cursor.moveToNext()) {
            images.add(new FileWrapperCursor<CloudImageFileWrapper>(cursor, CloudImageFileWrapper.FACTORY).getWrapper());
        }
        cursor.close();
        return images;
    }

    /**
     * A 40 by 30 image of one colour, encoded as lossless PNG, gives small fixed bytes that the
     * downloaded copy must match exactly.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
