/*
 * Shows a captcha image with a text field and hands the typed answer back into the account. It
 * then works through SendMessageForm's singleton, so that singleton and its action field must be
 * set before OK is pressed. Back returns to the screen passed in as previous.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

import unnamed.AccountRecord;

/**
 * Captcha entry screen. On OK it stores the answer in the account and repeats whichever request
 * SendMessageForm.action last named.
 */
public final class CaptchaForm extends Form implements CommandListener {

    private Command okCommand;
    private Command backCommand;
    private AccountRecord account;
    private TextField captchaField;
    /**
     * Screen to return to on Back; it is shown again as it was.
     */
    private Displayable previous;

    static {
        CalraRel.classLoaded("org.selvonex.msms.a");
    }

    // Constructor
    public CaptchaForm(AccountRecord account, Image captchaImage, Displayable previous) {
        super("Nhap Captcha");
        captchaField = new TextField("Nhap chu trong anh: ", "", 20, TextField.ANY);
        append(captchaField);
        append(captchaImage);
        okCommand = new Command("Dong y", Command.OK, 1);
        backCommand = new Command("Quay lai", Command.BACK, 2);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
        this.account = account;
        this.previous = previous;
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;if (c == backCommand) {
            MSMS.setCurrent(previous);
        } else if (c == okCommand) {
            // Answers shorter than three characters are ignored and the form stays shown; for
            // example, "ab" does nothing.
            if (captchaField.getString().length() >= 3) {
                account.setCaptcha(captchaField.getString());
                // action must already have been set by SendMessageForm.commandAction. Any value
                // other than check or send repeats nothing.
                if (SendMessageForm.getInstance().action.equals("check")) {
                    SendMessageForm.getInstance().checkAccount();
                } else if (SendMessageForm.getInstance().action.equals("send")) {
                    SendMessageForm.getInstance().sendMessage();
                }
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.a");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
