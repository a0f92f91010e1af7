/*
 * Runs on z's executor and, holding z's lock, calls a() on z's listener only if one is set.
 */
package com.google.android.gms.tasks;

final class y implements Runnable {
    final z a;

    @Override
    public final void run() {
        synchronized (z.b(a)) {
            e listener = z.a(a);
            if (listener != null) listener.a();
        }
    }

    y(z owner) {
        this.a = owner;
    }
}
