/*
 * Enumerates the identity kinds phone, email, OAuth and WebAuthn, and getEntries returns them in
 * declaration order as a list built once.
 */
package com.prirador.v2.android.sdk.dto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum IdentityType {
    PHONE,
    EMAIL,
    OAUTH,
    WEB_AUTHN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
