/*
 * Splits the time since a millisecond timestamp into days, hours, minutes and seconds and renders
 * it as Vietnamese text, leaving out days, hours and minutes that are zero.
 */
package org.selvonex.msms;

import calrarel.CalraRel;

public final class TimeAgo {
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private long elapsedSeconds;

    static {
        CalraRel.classLoaded("org.selvonex.msms.j");
    }

    public TimeAgo(long oldTime) {
        // A zero timestamp means no time was recorded: every part stays 0, and toString gives "0
        // giay".
        if (oldTime == 0) {
            elapsedSeconds = 0;
            return;
        }
        // Whole seconds elapsed. For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1
        // second after the subtractions below.
        long dif = (System.currentTimeMillis() - oldTime) / 1000L;
        elapsedSeconds = dif;
        days = (int) (dif / (24L * 3600L));
        dif -= days * (24L * 3600L);
        hours = (int) (dif / 3600L);
        dif -= hours * 3600L;
        minutes = (int) (dif / 60L);
        dif -= minutes * 60;
        seconds = (int) dif;
    }

    public final long getElapsedSeconds() {
        return elapsedSeconds;
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        if (days > 0) {
            buf.append(days + " ngay ");
        }
        if (hours > 0) {
            buf.append(hours + " gio ");
        }
        if (minutes > 0) {
            buf.append(minutes + " phut ");
        }
        if (minutes >= 0) {
            buf.append(seconds + " giay");
        }

        return buf.toString();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.j");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
