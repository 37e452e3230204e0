package com.baidu.netdisk.transfer.transmitter.ratecaculator.upload;

import android.os.SystemClock;

import com.baidu.netdisk.transfer.transmitter.ratecaculator.IRateCalculator;

/**
 * Rate of an upload: the bytes sent within the last two seconds, over that time. The window runs
 * on across blocks, so the rate does not drop to nothing while the next block begins.
 */
public class RateCalculator implements IRateCalculator {

    private static final long WINDOW_MILLIS = 2000L;

    /** Send times and byte counts of the chunks inside the window, oldest first. */
    private final java.util.ArrayDeque<long[]> chunks = new java.util.ArrayDeque<long[]>();

    private long windowBytes;

    @Override
    public synchronized long calculate(long bytes, long intervalMillis) {
        return intervalMillis <= 0 ? 0 : bytes * 1000L / intervalMillis;
    }

    @Override
    public synchronized long onDataSent(int bytes) {
        long now = SystemClock.elapsedRealtime();
        chunks.addLast(new long[] {now, bytes});
        windowBytes += bytes;
        while (!chunks.isEmpty() && now - chunks.peekFirst()[0] > WINDOW_MILLIS) {
            windowBytes -= chunks.removeFirst()[1];
        }
        long elapsed = chunks.isEmpty() ? 0 : now - chunks.peekFirst()[0];
        return elapsed <= 0 ? 0 : windowBytes * 1000L / elapsed;
    }

    @Override
    public void onBlockFinished() {
        // The window spans blocks.
    }

    @Override
    public synchronized void release() {
        chunks.clear();
        windowBytes = 0;
    }
}
