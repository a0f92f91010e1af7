/*
 * When c(Task) finds task.m() true and a listener set, it posts a y to the executor, and y then
 * calls that listener's a() while holding lock b.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

final class z implements I {
    private final Executor a;
    private e c;
    private final Object b = new Object();

    static e a(z dispatcher) {
        return dispatcher.c;
    }

    static Object b(z dispatcher) {
        return dispatcher.b;
    }

    // Notifies the listener only when the completed task was canceled.
    @Override
    public final void c(Task task) {
        if (task.m()) {
            synchronized (b) {
                // The lock is released before execute, and c is not final, so y checks for null
                // again under the same lock when it runs.
                if (c == null) return;
            }
            a.execute(new y(this));
        }
    }

    public z(Executor executor, e listener) {
        this.a = executor;
        this.c = listener;
    }
}
