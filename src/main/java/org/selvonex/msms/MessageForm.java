/*
 * Message screen with a single Back command that returns to a chosen screen.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import calrarel.CalraRel;

public final class MessageForm extends Form implements CommandListener {

    private Displayable returnTo;
    private Command backCommand;
    private StringItem messageItem;

    static {
        CalraRel.classLoaded("org.selvonex.msms.h");
    }

    // Constructor
    public MessageForm(String t, String m) {
        // Reads the current screen before this form exists, so Back returns to whatever was
        // showing when the message was built, as long as that happens before this form is made
        // current.
        this(t, m, MSMS.getDisplay().getCurrent());
    }

    public MessageForm(String t, String m, Displayable d) {
        super(t);
        backCommand = new Command("Quay lai", Command.BACK, 1);
        // Created empty and filled by setMessage, so the text can be replaced later while the form
        // is shown.
        messageItem = new StringItem("", "");
        append(messageItem);
        addCommand(backCommand);
        setCommandListener(this);
        setMessage(m);
        returnTo = d;
    }

    public final void setMessage(String message) {
        messageItem.setText(message);
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;if (c == backCommand) {
            MSMS.setCurrent(returnTo);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.h");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
