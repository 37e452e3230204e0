package com.baidu.netdisk.kernel.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AsyncTask of the app's own: doInBackground runs on one shared worker thread, so tasks run one
 * after another in the order they were executed, as AsyncTask.execute does, and onPostExecute runs
 * on the main thread unless the task was cancelled.
 *
 * @param <Params>   type of the values passed to execute
 * @param <Progress> type of the progress values (kept for AsyncTask-style declarations)
 * @param <Result>   type of the background result
 */
public abstract class NetAsyncTask<Params, Progress, Result> {

    private static final String TAG = "NetAsyncTask";

    private static final Executor EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, TAG + " #" + count.getAndIncrement());
                    }
                });
        // The idle worker ends after 30 s, so an idle app keeps no thread.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    private final AtomicBoolean executed = new AtomicBoolean();

    private final AtomicBoolean cancelled = new AtomicBoolean();

    private volatile Params[] params;

    private final FutureTask<Result> future;

    public NetAsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result;
                try {
                    result = get();
                } catch (CancellationException e) {
                    // Cancelled before or while running: no onPostExecute.
                    return;
                } catch (InterruptedException e) {
                    Logger.warn(TAG, "interrupted", e);
                    return;
                } catch (ExecutionException e) {
                    // Like AsyncTask, a failure in doInBackground is not hidden: it ends the worker.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                }
                postResult(result);
            }
        };
    }

    /**
     * Runs on a worker thread. Long work should check isCancelled() now and then.
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with the result of doInBackground, unless the task was cancelled.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Starts the task; a task runs only once.
     *
     * @throws IllegalStateException when the task was already executed
     */
    public final NetAsyncTask<Params, Progress, Result> execute(Params... params) {
        if (!executed.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        this.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    /**
     * Stops the task: doInBackground is not started if it has not yet, and onPostExecute is not
     * called. A running doInBackground is interrupted only if mayInterruptIfRunning is true.
     *
     * @return false if the task had already finished or been cancelled
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private void postResult(final Result result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancel that comes after doInBackground returned still skips onPostExecute.
                if (!isCancelled()) {
                    onPostExecute(result);
                }
            }
        });
    }
}
