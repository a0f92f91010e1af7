/*
 * Keeps one shared, weakly held module reference, so storing a module here does not by itself stop
 * it from being garbage collected.
 */
package com.telranix;

import java.lang.ref.WeakReference;

public final class ModuleHolder {
    public static final ModuleHolder instance = new ModuleHolder();
    private static WeakReference moduleRef;

    private ModuleHolder() {
    }

    public final void setModule(TelraNixModule module) {
        moduleRef = new WeakReference(module);
    }
}
