/*
 * Editor for the signature text kept in AccountStore, which SendMessageForm appends to messages.
 * It loads the stored signature into a 50-character text box. Save writes the text back and Back
 * discards it, and both return to the main menu.
 */
package org.selvonex.msms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

import unnamed.AccountStore;

public final class SignatureBox extends TextBox implements CommandListener {

    private static Command saveCommand;
    private static Command backCommand;

    static {
        CalraRel.classLoaded("org.selvonex.msms.g");
        saveCommand = new Command("Luu", Command.OK, 0);
        backCommand = new Command("Quay lai", Command.BACK, 1);
    }

    // Constructor
    public SignatureBox() {
        super("Chu ky", "", 50, TextField.ANY);
        setString(AccountStore.loadSign());
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (CalraRel.previewCommandAction(this, c, d))
                return;if (c == saveCommand) {
            AccountStore.saveSign(getString());
            MSMS.setCurrent(MainMenu.getInstance());
        } else if (c == backCommand) {
            MSMS.setCurrent(MainMenu.getInstance());
        }
    }

    /**
     * Repeats the static initializer's steps, recreating the shared commands.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("org.selvonex.msms.g");
        saveCommand = new Command("Luu", Command.OK, 0);
        backCommand = new Command("Quay lai", Command.BACK, 1);
    }

    public static void staticSuperCleaningRoutine() {
    }
}
