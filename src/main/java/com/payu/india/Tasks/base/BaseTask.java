package com.payu.india.Tasks.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * What the tasks need of AsyncTask: doInBackground runs on a worker thread, onPreExecute before it
 * and onPostExecute with its result on the main thread; a cancelled task delivers no result.
 */
public abstract class BaseTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "payu-task");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Object doInBackground(Object[] params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    public final BaseTask execute(Object... params) {
        onPreExecute();
        future = EXECUTOR.submit(() -> {
            Object result = cancelled ? null : doInBackground(params);
            mainHandler.post(() -> {
                if (!cancelled) onPostExecute(result);
            });
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
