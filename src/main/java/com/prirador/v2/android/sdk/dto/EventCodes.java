/*
 * Singleton exposing a fixed list of two event code strings.
 */
package com.prirador.v2.android.sdk.dto;

public final class EventCodes {
    public static final EventCodes INSTANCE = new EventCodes();
    private static final String[] eventCodes = {"7160", "7161"};

    private EventCodes() {
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public final String[] getEventCodes() {
        return eventCodes;
    }
}
