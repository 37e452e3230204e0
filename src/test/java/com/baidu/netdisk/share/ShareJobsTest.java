/*
 * Runs share jobs through ShareService on a started PriorityScheduler. Each job is an intent with
 * service type 9 and an action, plus the bduss for account requests and a Results receiver the
 * test awaits. The test shares one folder of a fresh account's server tree and takes uk and
 * shareid from the returned link. It then lists that share without any bduss, first at its root
 * and then inside the shared folder.
 */
package com.baidu.netdisk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisk.account.AccountTestApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.service.constant.BaseExtras;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.share.job.ShareService;
import com.baidu.netdisk.standin.FileTree;
import com.baidu.netdisk.standin.Results;
import com.baidu.netdisk.standin.StandInSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Share requests run as NetdiskPlayService runs them (service type 9 on ShareService), against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApplication.class)
public class ShareJobsTest {

    private Application app;
    private FileTree tree;
    private String bduss;
    private ShareService scheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A bduss unique to each run keeps this account's server tree apart from any other test's.
        bduss = "bduss-share-" + System.nanoTime();
        tree = StandInSettings.apply().tree(bduss);
        AuthBean bean = new AuthBean();
        bean.bduid = "5003";
        bean.bduss = bduss;
        AccountUtils.getInstance().login(bean);
        // Clears services the login started, so they do not mix with the jobs under test.
        shadowOf(app).clearStartedServices();
        PriorityScheduler jobs = new PriorityScheduler();
        // Started before the service wraps it and before any job is scheduled on it.
        jobs.start();
        scheduler = new ShareService(jobs);
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void aSharedFolderIsListedThroughItsLink() throws Exception {
        tree.putFile("/trip/day1.jpg", new byte[] {1});
        tree.putFile("/trip/day2.jpg", new byte[] {2});
        // /private.txt sits outside the shared folder, so its absence from both listings shows the
        // share covers only /trip.
        tree.putFile("/private.txt", new byte[] {3});

        Intent share = request("com.baidu.netdisk.ACTION_SHARE", bduss)
                .putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", new ArrayList<String>(Arrays.asList("/trip")));
        // Code 1 marks success; the RESULT flag comes back false for this share, and the link
        // arrives as EXTRA_TEXT.
        Results.Result shared = run(share).await();
        assertEquals(1, shared.code);
        assertFalse(shared.data.getBoolean("com.baidu.netdisk.RESULT"));
        // The link is parsed only for its uk and shareid query parameters, which name the share to
        // the list requests.
        Uri link = Uri.parse(shared.data.getString(Intent.EXTRA_TEXT));

        // Anyone holding the link lists the share, signed in or not.
        Intent top = request("com.baidu.netdisk.ACTION_GET_SHARE_LIST", null)
                .putExtra("com.baidu.netdisk.EXTRA_UK", link.getQueryParameter("uk"))
                .putExtra("com.baidu.netdisk.EXTRA_SHARE_ID", link.getQueryParameter("shareid"));
        Results.Result root = run(top).await();
        assertEquals(1, root.code);
        // At the share's root the listing holds just the shared folder itself.
        assertEquals(Arrays.asList("/trip"), paths(root));

        // Copies the root request, keeping uk and shareid, and adds the folder to list; run then
        // swaps in a new receiver.
        Intent folder = new Intent(top).putExtra("com.baidu.netdisk.EXTRA_DIRECTORY", "/trip");
        Results.Result inside = run(folder).await();
        assertEquals(1, inside.code);
        assertEquals(Arrays.asList("/trip/day1.jpg", "/trip/day2.jpg"), paths(inside));
    }

    private Intent request(String action, String account) {
        Intent intent = new Intent(app, AccountTestApplication.RequestService.class).setAction(action)
                .putExtra(BaseExtras.SERVICE_TYPE, 9);
        // A null account leaves out the BDUSS extra, so the request runs signed out.
        return account == null ? intent : intent.putExtra(BaseExtras.BDUSS, account);
    }

    private Results run(Intent intent) {
        // A new receiver for each request, so each await sees only the result of its own request.
        Results results = new Results();
        intent.putExtra(BaseExtras.RESULT_RECEIVER, results);
        scheduler.schedule(intent, app);
        return results;
    }

    /**
     * Reads the CloudFile list from the RESULT extra and keeps only the paths, in the order they
     * were sent.
     */
    private static List<String> paths(Results.Result result) {
        List<String> paths = new ArrayList<String>();
        ArrayList<CloudFile> files = result.data.getParcelableArrayList("com.baidu.netdisk.RESULT");
        for (CloudFile file : files) {
            paths.add(file.path);
        }
        return paths;
    }
}
