/*
 * Base for tasks whose fetchDetails produces ImageDetails. It pairs a TaskCallable with a
 * TaskFuture and holds the flags both of them read. state starts at 1 and the callable sets it to
 * 2 before fetching. postResult sets it to 3 through the main looper's Handler, so the finished
 * state always changes on the main thread.
 */
package com.payu.assetprovider.task.base;

import android.os.Handler;
import android.os.Looper;

import com.payu.assetprovider.model.ImageDetails;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask {
    /**
     * Fields initialise in textual order, and the future's constructor reads this.callable, so
     * this line must stay above the future's. If the two were swapped, the future would be given
     * null.
     */
    public final TaskCallable callable = new TaskCallable(this);

    public final AtomicBoolean cancelled = new AtomicBoolean();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final TaskFuture future = new TaskFuture(this, this.callable);
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicBoolean started = new AtomicBoolean();

    /**
     * volatile, because the callable writes 2 on a worker thread while markFinished writes 3 on
     * the main thread.
     */
    public volatile int state = 1;

    public BaseTask() {
        this(0);
    }

    public BaseTask(int i) {
    }

    public abstract ImageDetails fetchDetails(Object... params) throws MalformedURLException;

    public final void postResult(Object result) {
        // This returns at once; the state changes only when the main looper runs the posted
        // lambda, so state may still read 2 right after the call.
        this.handler.post(() -> markFinished(result));
    }

    private void markFinished(Object result) {
        this.state = 3;
    }
}
