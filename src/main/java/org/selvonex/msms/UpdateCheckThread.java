/*
 * Runs SmsService.checkUpdate on a separate thread, so the caller returns at once while the update
 * check runs.
 */
package org.selvonex.msms;

import calrarel.CalraRel;

import unnamed.SmsService;

final class UpdateCheckThread extends Thread {

    static {
        CalraRel.classLoaded("org.selvonex.msms.i");
    }

    // Constructor
    UpdateCheckThread(MainMenu menu) {
        // Empty
    }

    public final void run() {
        SmsService.checkUpdate();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.i");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
