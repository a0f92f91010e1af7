/*
 * Enumerates the SDK event kinds: initiation, verification, one-tap, OTP auto-read, fallback,
 * failure, readiness, delivery status and termination.
 */
package com.prirador.v2.android.sdk.dto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EventType {
    INITIATE,
    VERIFY,
    ONETAP,
    OTP_AUTO_READ,
    FALLBACK_TRIGGERED,
    FAILED,
    SDK_READY,
    DELIVERY_STATUS,
    AUTH_TERMINATED;
    
    /**
     * Built once from values(), so getEntries returns the same list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
