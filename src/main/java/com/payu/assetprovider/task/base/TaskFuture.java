/*
 * A FutureTask around a TaskCallable that decides, once it finishes, whether the result still
 * needs posting to its BaseTask. The callable sets cancelled as soon as it starts, so done posts
 * only when the callable never ran. After a cancel, that means posting null, so the task always
 * reaches its finished state exactly once.
 */
package com.payu.assetprovider.task.base;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask {
    public final BaseTask task;

    public TaskFuture(BaseTask asyncTask, TaskCallable taskCallable) {
        super(taskCallable);
        this.task = asyncTask;
    }

    @Override
    public final void done() {
        try {
            BaseTask asyncTask = this.task;
            // FutureTask calls done only after completion, so get returns at once. An exception
            // thrown by the callable reaches this point as an ExecutionException.
            Object result = get();
            if (!asyncTask.cancelled.get()) {
                asyncTask.postResult(result);
            }
        } catch (InterruptedException interruptedException) {
        } catch (ExecutionException executionException) {
            // This rethrows the callable's original cause unchecked, on whatever thread completed
            // the future.
            throw new RuntimeException("An error occurred while executing doInBackground()", executionException.getCause());
        } catch (CancellationException cancellationException) {
            // A cancel that arrives before the callable starts leaves cancelled false, so null is
            // posted here instead.
            BaseTask asyncTask = this.task;
            if (!asyncTask.cancelled.get()) {
                asyncTask.postResult(null);
            }
        }
    }
}
