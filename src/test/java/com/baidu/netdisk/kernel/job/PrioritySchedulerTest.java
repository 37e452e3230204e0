/*
 * Checks PriorityScheduler ordering and concurrency using jobs that record their names in ran and
 * detect overlapping runs through inFlight. Jobs from the high, middle and low queues must never
 * overlap and must take turns by priority. Concurrent jobs must run side by side, and a job
 * removed by name must end up cancelled without running.
 */
package com.baidu.netdisk.kernel.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PrioritySchedulerTest {

    /**
     * Guarded by its own lock, since jobs may run on different threads.
     */
    private final List<String> ran = new ArrayList<String>();
    private final AtomicInteger inFlight = new AtomicInteger();
    /**
     * Counts the runs that began while another run was still in flight, so it stays 0 if the
     * serial jobs never overlap.
     */
    private final AtomicInteger overlap = new AtomicInteger();

    private BaseJob job(final String name, final CountDownLatch done) {
        return new BaseJob(name) {
            @Override
            protected void doWork() {
                if (inFlight.incrementAndGet() > 1) {
                    overlap.incrementAndGet();
                }
                synchronized (ran) {
                    ran.add(name);
                }
                inFlight.decrementAndGet();
                done.countDown();
            }
        };
    }

    @Test
    public void serialQueuesRunOneAtATimeInPriorityTurns() throws Exception {
        // Eight jobs in all: six high, one middle and one low.
        CountDownLatch done = new CountDownLatch(8);
        PriorityScheduler scheduler = new PriorityScheduler();
        for (int i = 1; i <= 6; i++) {
            scheduler.addHigh(job("h" + i, done));
        }
        scheduler.addMiddle(job("m1", done));
        scheduler.addLow(job("l1", done));
        scheduler.start();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // High runs four in a row, then middle and low take their turns before high goes on.
        assertEquals(Arrays.asList("h1", "h2", "h3", "h4", "m1", "l1", "h5", "h6"), ran);
        // No two jobs from the three queues ran at the same time.
        assertEquals(0, overlap.get());
    }

    @Test
    public void removedJobIsCancelledAndConcurrentJobsRunTogether() throws Exception {
        final CyclicBarrier together = new CyclicBarrier(2);
        final CountDownLatch done = new CountDownLatch(2);
        PriorityScheduler scheduler = new PriorityScheduler();
        // This job gets its own latch, since it must never run and count down done.
        BaseJob removed = job("gone", new CountDownLatch(1));
        scheduler.addLow(removed);
        // The job is removed before start, so it must be cancelled and must not run, which ran
        // staying empty confirms.
        scheduler.removeByName("gone");
        for (int i = 0; i < 2; i++) {
            scheduler.addConcurrent(new BaseJob("c" + i) {
                @Override
                protected void doWork() {
                    try {
                        // Both must be inFlight at once to pass the barrier.
                        together.await(5, TimeUnit.SECONDS);
                        done.countDown();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        scheduler.start();

        // Both concurrent jobs passing the barrier proves they ran at once. Run one after the
        // other, the first would time out after 5 s and throw.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(removed.isCancelled());
        assertTrue(ran.isEmpty());
    }

    @Test
    public void aJobAddedJustAfterStartRuns() throws Exception {
        // Added before the queue's thread is under way, each job must still wake the dispatcher.
        for (int i = 0; i < 200; i++) {
            CountDownLatch done = new CountDownLatch(1);
            PriorityScheduler scheduler = new PriorityScheduler();
            // start comes before addLow here, the reverse of the other tests, and the 200 rounds
            // give the race a chance to show.
            scheduler.start();
            scheduler.addLow(job("l" + i, done));
            assertTrue("job " + i, done.await(5, TimeUnit.SECONDS));
        }
    }
}
