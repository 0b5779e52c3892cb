/*
 * Runs the account check for a SendMessageForm's account on a separate thread, so the command
 * handler returns at once while SmsService.checkAccount does its work.
 */
package org.selvonex.msms;

import calrarel.CalraRel;

import unnamed.SmsService;

final class CheckAccountThread extends Thread {
    private final SendMessageForm form;

    static {
        CalraRel.classLoaded("org.selvonex.msms.d");
    }

    // Constructor
    CheckAccountThread(SendMessageForm form) {
        this.form = form;
    }

    public final void run() {
        SmsService.checkAccount(SendMessageForm.accountOf(form));
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.d");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
