/*
 * Tests BaseService's gate with a small subclass. EchoService turns each action into a
 * high-priority job on a real PriorityScheduler, and the job answers SUCCESS with "action/bduss"
 * through the intent's ResultReceiver. Three requests are sent. The signed-in one without a bduss
 * is expected to be dropped, and a latch of two waits for the other two answers.
 */
package com.baidu.netdisk.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.service.constant.BaseExtras;
import com.baidu.netdisk.base.service.constant.BaseStatus;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseServiceTest {

    /**
     * Only this action is declared anonymous by isAnonymousAction; SIGNED_IN needs a bduss.
     */
    private static final String ANONYMOUS = "test.ANONYMOUS";

    private static final String SIGNED_IN = "test.SIGNED_IN";

    /** A service like the app's: each action becomes a job that answers SUCCESS with the account. */
    private static class EchoService extends BaseService {

        EchoService(PriorityScheduler scheduler) {
            super(scheduler);
        }

        @Override
        protected boolean isAnonymousAction(String action) {
            return ANONYMOUS.equals(action);
        }

        @Override
        protected void handleAction(Intent intent, final String bduss, final String action,
                final ResultReceiver receiver, Context context) {
            scheduler.addHigh(new BaseJob(action) {
                @Override
                protected void doWork() {
                    Bundle result = new Bundle();
                    // For an anonymous action with no account, bduss is null and string
                    // concatenation writes "null", for example "test.ANONYMOUS/null".
                    result.putString(BaseExtras.RESULT, action + "/" + bduss);
                    receiver.send(BaseStatus.SUCCESS, result);
                }
            });
        }
    }

    /**
     * Shared by the result receivers and guarded by its own lock, because jobs can answer from
     * scheduler threads.
     */
    private final List<String> answers = new ArrayList<String>();

    private void schedule(ISchedulerService service, String action, String bduss, final CountDownLatch done) {
        // With a null handler, onReceiveResult runs on the thread that calls send, here the job's
        // thread.
        Intent intent = new Intent(action).putExtra(BaseExtras.RESULT_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                synchronized (answers) {
                    answers.add(resultCode + ":" + resultData.getString(BaseExtras.RESULT));
                }
                done.countDown();
            }
        });
        // The BDUSS extra is put only when one is given, so a null leaves the request without an
        // account.
        if (bduss != null) {
            intent.putExtra(BaseExtras.BDUSS, bduss);
        }
        service.schedule(intent, BaseApplication.getInstance());
    }

    @Test
    public void actionsRunAsJobsAndOnlyAnonymousOnesRunWithoutAnAccount() throws Exception {
        PriorityScheduler scheduler = new PriorityScheduler();
        // Started before any job is added, so the service's jobs get run.
        scheduler.start();
        EchoService service = new EchoService(scheduler);
        // The count is two, one for each request expected to become a job.
        CountDownLatch done = new CountDownLatch(2);

        schedule(service, SIGNED_IN, null, done);
        schedule(service, ANONYMOUS, null, done);
        schedule(service, SIGNED_IN, "bduss1", done);

        // await returns false if fewer than two answers arrive within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The request without an account was dropped in schedule(), before it became a job.
        assertEquals(2, answers.size());
        // The "1:" prefix is the result code these asserts expect BaseStatus.SUCCESS to have.
        assertTrue(answers.contains("1:" + ANONYMOUS + "/null"));
        assertTrue(answers.contains("1:" + SIGNED_IN + "/bduss1"));
    }
}
