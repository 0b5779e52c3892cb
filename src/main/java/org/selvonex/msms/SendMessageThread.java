/*
 * Sends the compose form's message on its own thread. It reads the recipient and content from the
 * form, skips the send if either is empty, passes "fee" for the paid type or "free" otherwise to
 * SmsService.sendSms, and then records the recipient in the recent-numbers list.
 */
package org.selvonex.msms;

import calrarel.CalraRel;

import unnamed.SmsService;

final class SendMessageThread extends Thread {
    private final SendMessageForm form;

    static {
        CalraRel.classLoaded("org.selvonex.msms.f");
    }

    // Constructor
    SendMessageThread(SendMessageForm form) {
        this.form = form;
    }

    public final void run() {
        String recipient = SendMessageForm.recipientFieldOf(form).getString();
        String content = SendMessageForm.contentFieldOf(form).getString();
        if (recipient.length() > 0 && content.length() > 0) {
            if (form.typeGroup.getSelectedIndex() == 1) {
                SmsService.sendSms(SendMessageForm.accountOf(form), recipient, content, "fee");
            } else {
                SmsService.sendSms(SendMessageForm.accountOf(form), recipient, content, "free");
            }
            // Runs after sendSms returns, and only when a send was made. addNumber does not
            // refresh the list rows.
            PhoneNumberList.getInstance().addNumber(recipient);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.f");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
