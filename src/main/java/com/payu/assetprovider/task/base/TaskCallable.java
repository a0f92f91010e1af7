/*
 * Acts as the body of a task's future. It marks the BaseTask as running, calls fetchDetails with
 * the stored params, and hands the result, or null on failure, to postResult. Setting the task's
 * cancelled flag on entry tells TaskFuture.done that this callable already ran and posted, so done
 * does not post a second time.
 */
package com.payu.assetprovider.task.base;

import android.os.Binder;

import java.net.MalformedURLException;
import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final BaseTask task;
    /**
     * These must be assigned before the future runs, because call passes them unchanged to
     * fetchDetails.
     */
    public Object[] params;

    public TaskCallable(BaseTask asyncTask) {
        this.task = asyncTask;
    }

    @Override
    public final Object call() throws MalformedURLException {
        BaseTask asyncTask = this.task;
        asyncTask.cancelled.set(true);
        Object result = null;
        if (Thread.currentThread().isAlive()) {
            try {
                asyncTask.state = 2;
                result = asyncTask.fetchDetails(this.params);
                Binder.flushPendingCommands();
            } catch (Throwable throwable) {
                // On failure, result is still null: started records the failure, the finally block
                // posts null, and the throwable is rethrown so the future completes exceptionally.
                try {
                    asyncTask.started.set(true);
                    throw throwable;
                } finally {
                    asyncTask.postResult(result);
                }
            }
            asyncTask.postResult(result);
            return result;
        }
        return null;
    }
}
