package com.prirador.v2.android.sdk.main;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Two-state readiness flag, NOT_READY or READY, and getEntries returns both in declaration order
 * from a list built once.
 */
public enum SdkState {
    NOT_READY,
    READY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
