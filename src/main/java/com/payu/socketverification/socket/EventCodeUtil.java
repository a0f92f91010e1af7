package com.payu.socketverification.socket;

public abstract class EventCodeUtil {

    // Maps a 1-based event code to its 0-based index; 0 is not a valid code.
    public static int toIndex(int eventCode) {
        // For example, 5 maps to 4.
        if (eventCode != 0) {
            return eventCode - 1;
        }

        // throw null raises a NullPointerException.
        throw null;
    }
}
