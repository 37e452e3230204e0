package com.baidu.netdisk.kernel.net;

/**
 * A NetAsyncTask under the name some callers use for work that runs off the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends NetAsyncTask<Params, Progress, Result> {
}
