/*
 * Callbacks a(), b(Exception) and onSuccess call the handler's t, r and s directly on the caller's
 * thread, while c(Task) posts a w holding this object and the task to the executor; d and e expose
 * the delegate and handler within the package.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

final class x implements g, f, e, I {
    private final Executor a;
    private final c b;
    private final N c;

    static c d(x forwarder) {
        return forwarder.b;
    }

    static N e(x forwarder) {
        return forwarder.c;
    }

    @Override
    public final void a() {
        // Here c resolves to the N field, not type c, because a variable obscures a type of the
        // same simple name.
        c.t();
    }

    @Override
    public final void b(Exception e) {
        c.r(e);
    }

    @Override
    public final void c(Task task) {
        a.execute(new w(this, task));
    }

    @Override
    public final void onSuccess(Object obj) {
        c.s(obj);
    }

    public x(Executor executor, c delegate, N handler) {
        this.a = executor;
        this.b = delegate;
        this.c = handler;
    }
}
