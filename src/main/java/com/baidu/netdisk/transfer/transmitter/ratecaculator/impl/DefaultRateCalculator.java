package com.baidu.netdisk.transfer.transmitter.ratecaculator.impl;

import android.os.SystemClock;

import com.baidu.netdisk.transfer.transmitter.ratecaculator.IRateCalculator;

/**
 * Rate of a download: each measured interval is blended into the rate shown so far (a quarter
 * weight), so one slow read does not make the shown rate jump. Chunks told through onDataSent are
 * measured from the start of their block.
 */
public class DefaultRateCalculator implements IRateCalculator {

    private long smoothedRate;

    private long blockStart;

    private long blockBytes;

    @Override
    public synchronized long calculate(long bytes, long intervalMillis) {
        if (intervalMillis <= 0) {
            return smoothedRate;
        }
        long rate = bytes * 1000L / intervalMillis;
        smoothedRate = smoothedRate == 0 ? rate : (smoothedRate * 3 + rate) / 4;
        return smoothedRate;
    }

    @Override
    public synchronized long onDataSent(int bytes) {
        long now = SystemClock.elapsedRealtime();
        if (blockStart == 0) {
            blockStart = now;
        }
        blockBytes += bytes;
        long elapsed = now - blockStart;
        return elapsed <= 0 ? 0 : blockBytes * 1000L / elapsed;
    }

    @Override
    public synchronized void onBlockFinished() {
        blockStart = 0;
        blockBytes = 0;
    }

    @Override
    public synchronized void release() {
        smoothedRate = 0;
        onBlockFinished();
    }
}
