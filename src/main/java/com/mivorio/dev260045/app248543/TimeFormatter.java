package com.mivorio.dev260045.app248543;

/**
 * Formats a playback position for the time counter.
 */
final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on; the part of a second is dropped. Example:
     * 0 gives "0:00", 65000 gives "1:05", 3723000 gives "1:02:03".
     */
    static String format(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append(':');
            if (minutes < 10) {
                text.append('0');
            }
        }
        text.append(minutes).append(':');
        if (seconds % 60 < 10) {
            text.append('0');
        }
        return text.append(seconds % 60).toString();
    }
}
