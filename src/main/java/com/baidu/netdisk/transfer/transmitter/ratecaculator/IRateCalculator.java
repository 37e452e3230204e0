package com.baidu.netdisk.transfer.transmitter.ratecaculator;

/**
 * Measures a transmitter's rate. Downloads hand it the bytes of each interval they measured
 * themselves; uploads tell it each chunk as it is sent.
 */
public interface IRateCalculator {

    /**
     * @return the rate in bytes per second after bytes took intervalMillis
     */
    long calculate(long bytes, long intervalMillis);

    /**
     * @return the rate in bytes per second since the block began, or 0 until it can be told
     */
    long onDataSent(int bytes);

    /**
     * The block being sent is done; the next one is measured anew.
     */
    void onBlockFinished();

    /**
     * Forgets what was measured, for a transfer that stopped.
     */
    void release();
}
